/*
 * Lists domain suggestions from the latest CustomFilter result and reports a tapped one to the
 * listener given at construction. onFilterComplete replaces the list with each new result and
 * clear empties it, each followed by a full refresh.
 */
package com.tallavex.consumer.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Adapter.filters.CustomFilter;

import java.util.ArrayList;
import java.util.List;

public class DomainSuggestionAdapter extends RecyclerView.Adapter<DomainSuggestionAdapter.ViewHolder> implements CustomFilter.FilterResultListner<String> {

    private final OnDomainSelectedListener onDomainSelectedListener;
    /**
     * The only data that binding and the item count read; it starts empty, so the count is 0
     * before the first result.
     */
    private ArrayList <String> filteredData = new ArrayList<>();


    public DomainSuggestionAdapter(final OnDomainSelectedListener onDomainSelectedListener) {
        this.onDomainSelectedListener = onDomainSelectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.email_suggestion_item, null);
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.emailSuggestion.setText(getItem(position));
    }

    private String getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public int getItemCount() {
        return filteredData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView emailSuggestion;

        public ViewHolder(View itemView) {
            super(itemView);
            this.emailSuggestion = (TextView) itemView.findViewById(R.id.email_suggestion);

            // Set once per holder, with the position read at tap time so it matches the current
            // binding. Taps are skipped while the holder has no adapter position, such as right
            // after a refresh.
            emailSuggestion.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onDomainSelectedListener.onDomainSelected(getItem(position));
                }
            });
        }
    }

    public void clear() {
        filteredData.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onFilterComplete(final List <String>filterData) {
        // Copies the result into this adapter's own list instead of keeping the passed reference.
        filteredData.clear();
        filteredData.addAll(filterData);
        notifyDataSetChanged();
    }

    public interface OnDomainSelectedListener {
        void onDomainSelected(String domain);
    }
}
