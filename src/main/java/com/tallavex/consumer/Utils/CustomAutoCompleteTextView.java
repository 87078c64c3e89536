/*
 * An EditText that, from each of its three constructors, loads the italic OpenSans font from app
 * assets and sets it as its typeface.
 */
package com.tallavex.consumer.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomAutoCompleteTextView extends EditText {

    public CustomAutoCompleteTextView(Context context) {

        super(context);
        init(context);
    }

    private void init(Context context) {
        // A new Typeface is built from the asset on each construction rather than shared between
        // instances.
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                "fonts/OpenSans-Italic.ttf");
        this.setTypeface(face);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
