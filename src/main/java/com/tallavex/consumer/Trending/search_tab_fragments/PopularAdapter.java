/*
 * Binds a list of tag strings to PopularViewHolder rows built from listitem_tag, giving each
 * created holder one of six rounded backgrounds picked at random. The pick is redrawn until it
 * differs from the previous holder's, so consecutive holders differ. The strings are copied into
 * the adapter's own list by the constructor and by newItems. maxLinesPerItem is only stored and
 * returned, and showMeta is applied to each holder as it is created.
 */
package com.tallavex.consumer.Trending.search_tab_fragments;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tallavex.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PopularAdapter extends RecyclerView.Adapter<PopularViewHolder> {

	/**
	 * Background index of the last created holder; it starts at 0, so the first holder never gets
	 * the case 0 drawable.
	 */
	private int previous;
	private int number;

	private Context mContext;

	/**
	 * Read only when a holder is created, so changing it affects only holders made afterwards.
	 */
	private boolean showMeta = false;
	List<String> items = new LinkedList<>();
	private int maxLinesPerItem = 1;

	public PopularAdapter() {}

	public PopularAdapter(int maxLines, List<String> items, Context mContext) {
		this();
		// Copies the elements, so later changes to the caller's list do not reach this adapter.
		this.items.addAll(items);
		this.maxLinesPerItem = maxLines;
		this.mContext =mContext;
	}


	@Override
	public PopularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final PopularViewHolder viewHolder = new PopularViewHolder(
				LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_tag, parent, false));
		viewHolder.setShowMeta(showMeta);

		int rand, av = 0;

		// Pick a background different from the previous one
		do {
			av++;
			// rand is 0 to 5. The loop retries until it differs from previous, so two holders
			// created one after another never get the same value.
			rand = new Random().nextInt(6 );
		} while(previous == rand);

		// Each index maps to one drawable; API 21 and up use the getDrawable overload taking a
		// theme, passed null, and older versions use the single-argument form.
		switch (rand) {
			case 0:

				if (Build.VERSION.SDK_INT >= 21) {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner,null));
				}else {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner));
				}


				break;
			case 1:
				if (Build.VERSION.SDK_INT >= 21) {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_two,null));
				}else {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_two));
				}
				break;
			case 2:
				if (Build.VERSION.SDK_INT >= 21) {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_three,null));
				}else {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_three));
				}
				break;
			case 3:
				if (Build.VERSION.SDK_INT >= 21) {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_four,null));
				}else {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_four));
				}
				break;
			case 4:
				if (Build.VERSION.SDK_INT >= 21) {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_five,null));
				}else {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_five));
				}
				break;
			case 5:
				if (Build.VERSION.SDK_INT >= 21) {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_six,null));
				}else {
					viewHolder.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_corner_six));
				}
				break;
		}

		// Kept after the switch so the next holder's loop can compare against this pick.
		number= rand;
		previous = rand;

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(PopularViewHolder holder, int position) {

		// Both child views are made non-clickable after setting the text, so a tap is not consumed
		// by either of them.
		holder.setTagText(items.get(position));
		holder.tagSize.setClickable(false);
		holder.tagText.setClickable(false);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Replaces the contents in place but does not notify the view, so the caller must trigger a
	 * refresh.
	 */
	public void newItems(int maxLinesPerItem, List<String> items) {
		this.maxLinesPerItem = maxLinesPerItem;
		this.items.clear();
		this.items.addAll(items);
	}

	public int getMaxLinesPerItem() {
		return maxLinesPerItem;
	}

	public void setShowMeta(boolean showMeta) {
		this.showMeta = showMeta;
	}
}
