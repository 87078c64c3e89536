/*
 * An EditText that sets the OpenSans Bold typeface from the app assets in each of its three
 * constructors.
 */
package com.tallavex.virtualmakeovertool.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CustomEditTextWithOpenSansBold extends AppCompatEditText {

    public CustomEditTextWithOpenSansBold(Context context) {
        super(context);
        init(context);
    }

    public CustomEditTextWithOpenSansBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomEditTextWithOpenSansBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The font is loaded from the assets path each time a view is built, and
        // Typeface.createFromAsset throws if the file is missing.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        setTypeface(tf);
    }
}
