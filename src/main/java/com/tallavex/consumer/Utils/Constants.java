package com.tallavex.consumer.Utils;

import android.graphics.Typeface;

/**
 * The OpenSans typefaces, loaded once from the assets by Splash and then shared by the views that
 * set them. They are null until Splash has run.
 */
public class Constants {

    public static Typeface FONT_REGULAR;
    public static Typeface FONT_SEMIBOLD;
    public static Typeface BOLD;
}
