/*
 * Lists the applied makeover steps as history rows, each with a visibility toggle, and the
 * selected row also gets edit and delete buttons. Binding reads each step's on or off state from
 * the shared MakeOverComponentsModel, or from the SingleBitmapInstance blemish flag. It then
 * attaches new click listeners to the row that toggle, edit or delete the step. The last row is
 * the clear-all entry: tapping it calls onAllDeleted instead of selecting it. The selected
 * position is static, so every HistoryAdapter instance shares it.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansRegular;
import com.tallavex.virtualmakeovertool.listener.OnElementsDeletedListener;
import com.tallavex.virtualmakeovertool.listener.SyncImageInterface;
import com.tallavex.virtualmakeovertool.models.ComponentViewModel;
import com.tallavex.virtualmakeovertool.models.MakeOverComponentsModel;
import com.tallavex.virtualmakeovertool.ui.activities.MakeOverActivity;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    /**
     * These fields are package-private so the history click listener classes in this package can
     * read and change them directly.
     */
    List<ComponentViewModel> items = new ArrayList<>();
    MakeOverComponentsModel components;
    MakeOverActivity activity;
    SyncImageInterface imageSync;
    OnElementsDeletedListener deleteListener;

    /**
     * -1 means no row is selected; a row tap sets it to that row's layout position.
     */
    private static int selectedPosition = -1;

    /**
     * items is kept by reference, so a row removed by HistoryDeleteClickListener also disappears
     * from the caller's list.
     */
    public HistoryAdapter(MakeOverActivity activity,
                          List<ComponentViewModel> items, MakeOverComponentsModel components,
                          SyncImageInterface imageSync, List<String> list, OnElementsDeletedListener deleteListener) {
        this.items = items;
        this.components = components;
        this.activity = activity;
        this.imageSync = imageSync;
        this.deleteListener = deleteListener;
    }

    public static int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_popup_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, final int position) {


        // Rows are recycled, so each branch sets the background, visibility and clickability. A
        // selected row that is not last shows delete, and also edit unless the step is infected.
        // The last row gets its own background and no buttons. Every other row gets the default
        // background with both buttons hidden and not clickable.
        if (position == selectedPosition && position != getItemCount() - 1) {
            holder.rowView.setBackgroundColor(Color.parseColor("#20bb28"));
            holder.deleteIcon.setVisibility(View.VISIBLE);
            if (!items.get(holder.getLayoutPosition()).isInfected()) {
                holder.editIcon.setVisibility(View.VISIBLE);
            } else {
                holder.editIcon.setVisibility(View.GONE);
            }
            holder.deleteIcon.setClickable(true);
            holder.editIcon.setClickable(true);
        } else if (position == getItemCount() - 1) {
            holder.rowView.setBackgroundColor(Color.parseColor("#ccd83333"));
            holder.deleteIcon.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.GONE);
            holder.deleteIcon.setClickable(false);
            holder.editIcon.setClickable(false);
        } else {
            holder.rowView.setBackgroundColor(Color.parseColor("#cc000000"));
            holder.deleteIcon.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.GONE);
            holder.deleteIcon.setClickable(false);
            holder.editIcon.setClickable(false);
        }

        if (position == selectedPosition && position != getItemCount() - 1) {
            if (!items.get(holder.getLayoutPosition()).isInfected()) {
                holder.editIcon.setVisibility(View.VISIBLE);
            } else {
                holder.editIcon.setVisibility(View.GONE);
            }
        }

        holder.nameText.setText(items.get(position).getTitleRes());
        // The clear-all entry has no visibility toggle.
        holder.visibilityIcon.setVisibility(items.get(holder.getLayoutPosition()).getTitleRes() == R.string.clearAll ? View.GONE : View.VISIBLE);


        final int titleRes = items.get(holder.getLayoutPosition()).getTitleRes();

        // For blemish fix, a false isEnableBlemishNull means the step is shown. A shown step gets
        // the hide icon and white text, and a hidden step gets the unhide icon and gray text; the
        // earring branches below follow the same rule.
        if (titleRes == R.string.blemishFix) {
            holder.visibilityIcon.setImageResource(!SingleBitmapInstance.getInstance().isEnableBlemishNull() ?
                    R.drawable.hide : R.drawable.unhide);
            holder.nameText.setTextColor(!SingleBitmapInstance.getInstance().isEnableBlemishNull() ?
                    Color.WHITE : Color.GRAY);

        } else if (titleRes == R.string.rightEarring) {
            holder.visibilityIcon.setImageResource(components.isRightEarringEnabled() ?
                    R.drawable.hide : R.drawable.unhide);
            holder.nameText.setTextColor(components.isRightEarringEnabled() ?
                    Color.WHITE : Color.GRAY);

        } else if (titleRes == R.string.leftEarring) {
            holder.visibilityIcon.setImageResource(components.isLeftEarringEnabled() ?
                    R.drawable.hide : R.drawable.unhide);
            holder.nameText.setTextColor(components.isLeftEarringEnabled() ?
                    Color.WHITE : Color.GRAY);

        } else if (position != getItemCount() - 1) {
            // Reads the "is<ProductType>Enabled" flag of the components model by reflection
            try {
                // The capitalized product type is put into "is" + type + "Enabled", and that
                // getter is called on the components model. A missing getter or a non-boolean
                // result is rethrown as a RuntimeException from the bind.
                String productType = Utility.capitalize(items.get(holder.getLayoutPosition()).getProductType());
                boolean enabled = (boolean) components.getClass().getMethod("is" + productType + "Enabled").invoke(components);
                holder.visibilityIcon.setImageResource(enabled ? R.drawable.hide : R.drawable.unhide);
                holder.nameText.setTextColor(enabled ? Color.WHITE : Color.GRAY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // An infected step always shows as hidden in gray, overriding the state read above, and
        // gets no visibility listener below.
        if (items.get(holder.getLayoutPosition()).isInfected()) {
            holder.visibilityIcon.setImageResource(R.drawable.unhide);
            holder.nameText.setTextColor(Color.GRAY);
        }

        if (!items.get(holder.getLayoutPosition()).isInfected()) {
            holder.visibilityIcon.setOnClickListener(HistoryVisibilityClickListener.create(this, holder, titleRes, position));
        } else {
            holder.visibilityIcon.setOnClickListener(null);
        }

        // Listeners are created again on each bind so they hold this bind's title resource and
        // position.
        holder.editIcon.setOnClickListener(HistoryEditClickListener.create(this, holder));

        holder.deleteIcon.setOnClickListener(HistoryDeleteClickListener.create(this, holder, titleRes, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OpenSansRegular nameText;
        private View rowView;
        private ImageView visibilityIcon;
        private ImageView editIcon;
        private ImageView deleteIcon;

        public HistoryViewHolder(View view) {
            super(view);
            nameText = (OpenSansRegular) view.findViewById(R.id.historyName);
            rowView = view.findViewById(R.id.toGreen);
            rowView.setOnClickListener(this);
            visibilityIcon = (ImageView) view.findViewById(R.id.visiblityIcon);
            editIcon = (ImageView) view.findViewById(R.id.editIcon);
            deleteIcon = (ImageView) view.findViewById(R.id.deleteIcon);
        }

        @Override
        public void onClick(View v) {

            // The last row stands for clear-all and calls onAllDeleted without rebinding. Any
            // other row rebinds the whole list so the old selection loses its buttons and the new
            // one gets them.
            selectedPosition = getLayoutPosition();

            if (selectedPosition == getItemCount() - 1) {
                deleteListener.onAllDeleted();

            } else {
                notifyDataSetChanged();
            }
        }
    }

}
