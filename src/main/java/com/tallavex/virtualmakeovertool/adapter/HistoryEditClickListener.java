/*
 * Opens ProcessActivity to edit a history step when its edit button is tapped. The intent carries
 * the step's ComponentViewModel and the adapter's MakeOverComponentsModel as extras, keyed by
 * their simple class names. The step's flag is the request code, so the activity's result handling
 * can tell which kind of step came back.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.content.Intent;
import android.view.View;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.models.ComponentViewModel;
import com.tallavex.virtualmakeovertool.models.MakeOverComponentsModel;
import com.tallavex.virtualmakeovertool.ui.activities.ProcessActivity;
import com.tallavex.virtualmakeovertool.utils.L;

final class HistoryEditClickListener implements View.OnClickListener {
    private final HistoryAdapter adapter;
    private final HistoryAdapter.HistoryViewHolder holder;

    private HistoryEditClickListener(HistoryAdapter adapter, HistoryAdapter.HistoryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public static View.OnClickListener create(HistoryAdapter adapter, HistoryAdapter.HistoryViewHolder holder) {
        return new HistoryEditClickListener(adapter, holder);
    }

    @Override
    public void onClick(View v) {
        ComponentViewModel model;
        int titleRes = HistoryEditClickListener.this.adapter.items.get(HistoryEditClickListener.this.holder.getLayoutPosition()).getTitleRes();
        // Both earring rows open the one "earring" model from the activity's accessory components
        // instead of the row's own model.
        if (titleRes == R.string.rightEarring || titleRes == R.string.leftEarring) {
            model = HistoryEditClickListener.this.adapter.activity.accessoryComponents.get("earring");
        } else {
            model = (HistoryEditClickListener.this.adapter.items.get(HistoryEditClickListener.this.holder.getLayoutPosition()));
        }
        // When the row's model is null, no activity starts and the position is logged through L.d.
        if (HistoryEditClickListener.this.adapter.items.get(HistoryEditClickListener.this.holder.getLayoutPosition()) != null) {
            Intent processIntent = new Intent(HistoryEditClickListener.this.adapter.activity, ProcessActivity.class)
                    .putExtra(ComponentViewModel.class.getSimpleName(), model)
                    .putExtra(MakeOverComponentsModel.class.getSimpleName(), HistoryEditClickListener.this.adapter.components);

            // getFlag of the row's own model is the request code, even for earrings, whose extra
            // is the shared earring model.
            HistoryEditClickListener.this.adapter.activity.startActivityForResult(processIntent, HistoryEditClickListener.this.adapter.items.get(HistoryEditClickListener.this.holder.getLayoutPosition()).getFlag());
        } else {
            L.d("history.get(holder.getLayoutPosition())" + " " + HistoryEditClickListener.this.holder.getLayoutPosition() + " " + "is Null");
        }
    }
}
