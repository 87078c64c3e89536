/*
 * Flips whether one history step is applied when its visibility icon is tapped. Blemish fix flips
 * the SingleBitmapInstance flag, and the earrings flip their own flags on the components model.
 * Other steps flip through reflection, and the clear-all position changes nothing. It then asks
 * imageSync to redraw and refreshes the list, so HistoryAdapter rebinds the icon and text color
 * from the new state.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.view.View;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;

final class HistoryVisibilityClickListener implements View.OnClickListener {

    private final HistoryAdapter adapter;
    private final HistoryAdapter.HistoryViewHolder holder;
    private final int titleRes;
    private final int position;

    private HistoryVisibilityClickListener(HistoryAdapter adapter, HistoryAdapter.HistoryViewHolder holder, int titleRes, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.titleRes = titleRes;
        this.position = position;
    }

    public static View.OnClickListener create(HistoryAdapter adapter, HistoryAdapter.HistoryViewHolder holder, int titleRes, int position) {
        return new HistoryVisibilityClickListener(adapter, holder, titleRes, position);
    }

    @Override
    public void onClick(View v) {
        // The blemish check reads the title at the holder's current position, while the earring
        // checks use the titleRes given at bind time.
        if (HistoryVisibilityClickListener.this.adapter.items.get(HistoryVisibilityClickListener.this.holder.getLayoutPosition()).getTitleRes() == R.string.blemishFix) {
            // HistoryAdapter shows blemish fix as on when this flag is false, so flipping it
            // switches between shown and hidden.
            SingleBitmapInstance.getInstance().setEnableBlemishNull(!SingleBitmapInstance.getInstance().isEnableBlemishNull());
        } else if (HistoryVisibilityClickListener.this.titleRes == R.string.rightEarring) {
            HistoryVisibilityClickListener.this.adapter.components.setRightEarringEnabled(!HistoryVisibilityClickListener.this.adapter.components.isRightEarringEnabled());
        } else if (HistoryVisibilityClickListener.this.titleRes == R.string.leftEarring) {
            HistoryVisibilityClickListener.this.adapter.components.setLeftEarringEnabled(!HistoryVisibilityClickListener.this.adapter.components.isLeftEarringEnabled());
        } else if (HistoryVisibilityClickListener.this.position != HistoryVisibilityClickListener.this.adapter.getItemCount() - 1) {
            // Toggles the "<ProductType>Enabled" flag of the components model by reflection
            try {
                // Reads is + type + Enabled and writes the negated value through set + type +
                // Enabled(boolean), so true becomes false. Both methods must exist on the model's
                // class, and any reflection failure is rethrown unchecked.
                String productType = Utility.capitalize(HistoryVisibilityClickListener.this.adapter.items.get(HistoryVisibilityClickListener.this.holder.getLayoutPosition()).getProductType());
                boolean enabled = (boolean) HistoryVisibilityClickListener.this.adapter.components.getClass().getMethod("is" + productType + "Enabled").invoke
                        (HistoryVisibilityClickListener.this.adapter.components);
                HistoryVisibilityClickListener.this.adapter.components.getClass().getMethod("set" + productType + "Enabled", boolean.class).invoke
                        (HistoryVisibilityClickListener.this.adapter.components, !enabled);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // The redraw and refresh run on every tap, including on the clear-all position where no
        // state changed.
        HistoryVisibilityClickListener.this.adapter.imageSync.syncImage();
        HistoryVisibilityClickListener.this.adapter.notifyDataSetChanged();
        HistoryVisibilityClickListener.this.adapter.notifyItemChanged(HistoryVisibilityClickListener.this.holder.getLayoutPosition());
    }
}
