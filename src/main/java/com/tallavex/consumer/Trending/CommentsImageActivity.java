/*
 * Shows one image with a name and time taken from the launching intent. The labels are filled at
 * once, while the image is downloaded on a background thread and only set on the view in
 * onPostExecute, on the UI thread. Leaving by the close button or back key plays a slide-down exit
 * animation.
 */
package com.tallavex.consumer.Trending;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.virtualmakeovertool.ui.widgets.TouchImageView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CommentsImageActivity extends AppCompatActivity {
    /**
     * Written by doInBackground and read in onPostExecute, it stays null if the URL or download
     * fails or the stream cannot be decoded, and setImageBitmap then receives null.
     */
    private Bitmap bitmap;
    private TouchImageView touchImageView;
    TextView nameTv, timeTv;
    ImageView closeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_image);
        // The download starts before the labels are set, and the image view is looked up only
        // after loading, so label setup never waits on the network.
        this.getBitmapfromUrl(getIntent().getStringExtra("imageURL"));

        nameTv = findViewById(R.id.name);
        timeTv = findViewById(R.id.time);

        nameTv.setText(StringUtils.capitalizeFully(getIntent().getStringExtra("firstName")));
        timeTv.setText(getIntent().getStringExtra("time"));

        closeImage = findViewById(R.id.close_image);
        closeImage.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This call comes after super.onBackPressed so that the slide-down animation replaces the
        // default exit transition.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
        finish();
    }

    private void getBitmapfromUrl(final String imageUri) {
        new AsyncTask <Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(imageUri);
                    // Try-with-resources closes the stream even when decoding throws.
                    try (InputStream in = url.openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (IOException e) {
                    // A malformed URL is an IOException subclass, so it is caught here too and
                    // bitmap keeps its previous value.
                    L.wtf(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                touchImageView = findViewById(R.id.zoomImageView);
                touchImageView.setImageBitmap(bitmap);
            }
        }.execute();
    }
}
