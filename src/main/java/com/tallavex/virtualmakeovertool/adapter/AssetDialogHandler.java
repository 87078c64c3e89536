/*
 * Reports the result of a product delete call made from the color palette: it closes the given
 * progress dialog, shows a toast with the outcome and, on success, refreshes the palette's colors.
 */
package com.tallavex.virtualmakeovertool.adapter;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.tallavex.virtualmakeovertool.ui.widgets.ColorPalleteView;

import im.delight.android.ddp.ResultListener;

class AssetDialogHandler implements ResultListener {
    final ProgressDialog dialog;
    final View view;
    final ColorPalleteView colorPalette;

    AssetDialogHandler(ProgressDialog dialog, View view, ColorPalleteView colorPalette) {
        this.dialog = dialog;
        this.view = view;
        this.colorPalette = colorPalette;
    }

    @Override
    public void onSuccess(final String s) {
        // On success the dialog stays up 2500 ms longer, and the toast and palette refresh come
        // after that delay; on error they happen at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                Toast.makeText(view.getContext(), "Product Has deleted", Toast.LENGTH_LONG).show();
                colorPalette.refreshColorAdapter();
            }
        }, 2500);
    }

    @Override
    public void onError(String s, String s1, String s2) {
        dialog.dismiss();
        Toast.makeText(view.getContext(), "Unable to delete this Product. Please Try Again Later.", Toast.LENGTH_LONG).show();
    }
}
