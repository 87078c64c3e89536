/*
 * TextView that renders its text with the OpenSans Italic font file from assets, set up the same
 * way whether it is built in code or inflated from XML.
 */
package com.tallavex.virtualmakeovertool.fontutils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OpenSansItalic extends TextView {
    public OpenSansItalic(Context context) {
        super(context);
        loadTypeface(context);
    }

    public OpenSansItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTypeface(context);
    }

    /**
     * Creates a fresh Typeface on every construction; any exception leaves the default typeface in
     * place.
     */
    private void loadTypeface(Context context) {
        try {
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Italic.ttf");
            setTypeface(myTypeface);
        } catch (Exception ignored) {

        }
    }
}
