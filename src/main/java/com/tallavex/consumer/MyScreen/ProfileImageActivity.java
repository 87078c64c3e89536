/*
 * Opens a zoomable full-size view of one user image and hides the loading spinner once the
 * download finishes or fails.
 */
package com.tallavex.consumer.MyScreen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tallavex.R;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.ui.widgets.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;

public class ProfileImageActivity extends AppCompatActivity {
    private Bitmap bitmap;
    private TouchImageView touchImageView;
    ColorProgressSpinner color_spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image);
        color_spinner = (ColorProgressSpinner) findViewById(R.id.color_spinner);
        // The intent extra "imageURL" holds the image path, appended to the image host and the
        // ORIGINAL size segment. If the extra is absent, string concatenation appends the text
        // "null".
        String imageURL = "https://images.example/users/" + MeteorConstants.ORIGINAL + getIntent().getStringExtra("imageURL");
        // Black fills the view until the image arrives, and the callback hides the spinner on
        // either outcome.
        Picasso.with(this).load(imageURL).placeholder(R.color.black).into((TouchImageView) findViewById(R.id.zoomImageView), new Callback() {
            @Override
            public void onSuccess() {
                color_spinner.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                color_spinner.setVisibility(View.GONE);

            }
        });

    }

}
