/*
 * Wraps a PopupWindow that show places under an anchor view and that closes itself after a
 * timeout. The create factories build one from a content view, from error text put into tv_error
 * of layout_error_popup, or around an existing window. Setters return this for chaining. show
 * posts cancelRunnable on the anchor. When it fires, dismissIfShowing closes the popup only if it
 * is still open, so a manual dismiss beforehand makes it a no-op.
 */
package com.tallavex.virtualmakeovertool.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallavex.virtualmakeovertool.R;

public class ToolTip {

    private PopupWindow popupWindow;
    /**
     * In milliseconds; stays 2000 unless setTimeOut changes it, as the create overloads that take
     * a timeout do.
     */
    private long timeout = 2000;
    /**
     * One final instance per tooltip, so removeCallbacks in show can find and cancel the exact
     * object posted earlier.
     */
    private final Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            dismissIfShowing(ToolTip.this);
        }
    };

    public ToolTip(Context context) {
        this(new PopupWindow(context));
    }

    public ToolTip(PopupWindow window) {
        popupWindow = window;
    }

    public static ToolTip create(Context context, View view, long timeout) {
        ToolTip tip = new ToolTip(context);
        tip.setContentView(view);
        tip.setBackgroundDrawable(null);
        tip.setTimeOut(timeout);
        return tip;
    }

    public static ToolTip create(Context context, String error, long timeout) {
        View view = View.inflate(context, R.layout.layout_error_popup, null);
        TextView tv_error = (TextView) view.findViewById(R.id.tv_error);
        tv_error.setText(error);
        return create(context, view, timeout);
    }

    public static ToolTip create(PopupWindow window) {
        return new ToolTip(window);
    }

    static void dismissIfShowing(ToolTip tip) {
        if (tip.isShowing()) {
            tip.dismiss();
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public ToolTip setBackgroundDrawable(Drawable drawable) {
        popupWindow.setBackgroundDrawable(drawable);

        return this;
    }

    public ToolTip setContentView(View root) {
        popupWindow.setContentView(root);
        return this;
    }

    public ToolTip setTimeOut(long timeOut) {
        this.timeout = timeOut;
        return this;
    }

    public ToolTip show(View anchor) {
        popupWindow.showAsDropDown(anchor);

        // Clearing the earlier post restarts the countdown when the tooltip is shown again on the
        // same anchor; a post left on a different anchor still fires.
        anchor.removeCallbacks(cancelRunnable);
        anchor.postDelayed(cancelRunnable, timeout);

        return this;
    }
}
