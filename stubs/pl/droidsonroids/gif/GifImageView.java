// Stand-in for pl.droidsonroids.gif.GifImageView of android-gif-drawable, whose GIF decoder is
// native code built for Android devices only and does not load in the JVM that runs the app here.
// The app shows R.raw.sparkle_burst in it (activity_make_over): a plain ImageView, whose
// setImageResource shows the GIF through the platform's own decoder.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
