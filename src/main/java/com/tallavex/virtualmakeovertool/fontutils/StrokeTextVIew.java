package com.tallavex.virtualmakeovertool.fontutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class StrokeTextVIew extends OpenSansRegular {


    public StrokeTextVIew(Context context) {
        super(context);
    }

    public StrokeTextVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Method Override to Create Stroke Text.
    @Override
    protected void onDraw(Canvas canvas) {
        // The real color must be saved before the outline pass sets it to black. Otherwise the
        // fill pass would also draw black. The fill is drawn second so it sits on top, leaving
        // only the 4px outline edge visible.
        int textColor = getTextColors().getDefaultColor();
        // set stroke color
        setTextColor(Color.BLACK);
        //set stroke width
        getPaint().setStrokeWidth(4);
        // set to STROKE
        getPaint().setStyle(Paint.Style.STROKE);
        super.onDraw(canvas);

        // set text color
        setTextColor(textColor);
        // set stroke width to 0
        getPaint().setStrokeWidth(0);
        // set to FILL
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
    }
}
