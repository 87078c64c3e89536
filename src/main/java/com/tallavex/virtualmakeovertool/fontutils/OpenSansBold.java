/*
 * TextView that renders its text with the OpenSans Bold font file from assets, set up the same way
 * whether it is built in code or inflated from XML.
 */
package com.tallavex.virtualmakeovertool.fontutils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OpenSansBold extends TextView {
    public OpenSansBold(Context context) {
        super(context);
        loadTypeface(context);
    }

    public OpenSansBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTypeface(context);
    }

    /**
     * Creates a fresh Typeface on every construction; any exception leaves the default typeface in
     * place.
     */
    private void loadTypeface(Context context) {
        try {
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
            setTypeface(myTypeface);
        } catch (Exception ignored) {

        }
    }
}
