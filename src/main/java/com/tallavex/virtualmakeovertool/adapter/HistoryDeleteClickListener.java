/*
 * Deletes one history step when its delete button is tapped. It first switches off and clears the
 * matching state. For blemish fix that is the SingleBitmapInstance bitmap and flag. For teeth,
 * dark rim and earrings it sets fields of the adapter's MakeOverComponentsModel directly, and for
 * other product types it uses reflection. It then removes the row from the adapter's list, asks
 * imageSync to redraw, refreshes the list and tells the delete listener.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.view.View;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.lookcreate.MakeupRenderTask;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;

final class HistoryDeleteClickListener implements View.OnClickListener {

    private final HistoryAdapter adapter;
    private final HistoryAdapter.HistoryViewHolder holder;
    /**
     * typeRes and itemCount are the title resource and position given at bind time. The blemish,
     * teeth and dark-rim checks instead read the title at the holder's current layout position.
     */
    private final int typeRes;
    private final int itemCount;

    private HistoryDeleteClickListener(HistoryAdapter adapter, HistoryAdapter.HistoryViewHolder holder, int typeRes, int itemCount) {
        this.adapter = adapter;
        this.holder = holder;
        this.typeRes = typeRes;
        this.itemCount = itemCount;
    }

    public static View.OnClickListener create(HistoryAdapter adapter, HistoryAdapter.HistoryViewHolder holder, int typeRes, int itemCount) {
        return new HistoryDeleteClickListener(adapter, holder, typeRes, itemCount);
    }

    @Override
    public void onClick(View v) {
        int titleRes = HistoryDeleteClickListener.this.adapter.items.get(HistoryDeleteClickListener.this.holder.getLayoutPosition()).getTitleRes();
        if (titleRes == R.string.blemishFix) {
            SingleBitmapInstance.getInstance().setEnableBlemishNull(false);
            SingleBitmapInstance.getInstance().setBlemishRemovedBitmap(null);
        } else if (titleRes == R.string.teethWhitener) {
            // The makeup render cache is cleared before teeth whitening is switched off.
            MakeupRenderTask.clearCache();
            HistoryDeleteClickListener.this.adapter.components.setTeethEnabled(false);
        } else if (titleRes == R.string.darkRim) {

            HistoryDeleteClickListener.this.adapter.components.setDarkrimEnabled(false);
            HistoryDeleteClickListener.this.adapter.components.setDarkRimIntensity(0);
        } else if (HistoryDeleteClickListener.this.typeRes == R.string.rightEarring) {
            HistoryDeleteClickListener.this.adapter.components.setRightEarringEnabled(false);
            HistoryDeleteClickListener.this.adapter.components.setRightEarring(null);
        } else if (HistoryDeleteClickListener.this.typeRes == R.string.leftEarring) {
            HistoryDeleteClickListener.this.adapter.components.setLeftEarringEnabled(false);
            HistoryDeleteClickListener.this.adapter.components.setLeftEarring(null);
        } else if (HistoryDeleteClickListener.this.itemCount != HistoryDeleteClickListener.this.adapter.getItemCount() - 1) {
            // Disables and clears the component through its "set<ProductType>" setters by reflection
            try {
                // Calls set + type + Enabled(boolean) with false, then set + type(LooksBean) with
                // null. The null is wrapped in an Object array so invoke receives one null
                // argument rather than a null argument array.
                String productType = Utility.capitalize(HistoryDeleteClickListener.this.adapter.items.get(HistoryDeleteClickListener.this.holder.getLayoutPosition()).getProductType());
                HistoryDeleteClickListener.this.adapter.components.getClass().getMethod("set" + productType + "Enabled", boolean.class).invoke(HistoryDeleteClickListener.this.adapter.components, false);
                HistoryDeleteClickListener.this.adapter.components.getClass().getMethod("set" + productType, LookModel.LooksBean.class).invoke(HistoryDeleteClickListener.this.adapter.components, new Object[]{null});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // The model is removed only after its state has been cleared, because the cleanup above
        // finds the model by the holder's layout position.
        HistoryDeleteClickListener.this.adapter.items.remove(HistoryDeleteClickListener.this.holder.getLayoutPosition());
        HistoryDeleteClickListener.this.adapter.imageSync.syncImage();
        HistoryDeleteClickListener.this.adapter.notifyDataSetChanged();
        HistoryDeleteClickListener.this.adapter.notifyItemChanged(HistoryDeleteClickListener.this.holder.getLayoutPosition());
        // The delete listener is told last, after the list and the image have been updated.
        HistoryDeleteClickListener.this.adapter.deleteListener.onDeleted();
    }
}
