/*
 * A TextView that applies the shared Constants.FONT_SEMIBOLD typeface from both constructors, so
 * instances made in code or from XML look the same.
 */
package com.tallavex.consumer.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AvenirNextLTProDemi extends TextView {
    public AvenirNextLTProDemi(Context context) {
        super(context);
        init();
    }

    public AvenirNextLTProDemi(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(Constants.FONT_SEMIBOLD);
    }
}
