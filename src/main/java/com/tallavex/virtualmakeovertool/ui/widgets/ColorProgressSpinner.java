/*
 * A progress spinner whose indeterminate drawable is tinted with MULTIPLY using the color from the
 * ColorProgressSpinner_color attribute, and setColor re-tints it at runtime, returning the view
 * for chaining.
 */
package com.tallavex.virtualmakeovertool.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.tallavex.virtualmakeovertool.R;

public class ColorProgressSpinner extends ProgressBar {

  /**
   * This constructor skips init, so no tint is applied until setColor is called.
   */
  public ColorProgressSpinner(Context context) {
    super(context);
  }

  public ColorProgressSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public ColorProgressSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ColorProgressSpinner);
    // The default is opaque white, and multiplying by white leaves the drawable's colors
    // unchanged.
    int color = array.getColor(R.styleable.ColorProgressSpinner_color, 0XFFFFFFFF);
    array.recycle();
    Drawable indeterminateDrawable = getIndeterminateDrawable();
    indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
  }

  public ColorProgressSpinner setColor(@ColorInt int color) {
    getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    return this;
  }

}
