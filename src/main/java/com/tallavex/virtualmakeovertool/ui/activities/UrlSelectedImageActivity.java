/*
 * Shows an image from a URL together with a title and a description, all read from the starting
 * intent's extras url, title and desc. The text views get the title and description as given, and
 * a missing extra leaves them empty. Picasso loads the image into selectedImage without a
 * placeholder, and only when url is neither null nor empty.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.virtualmakeovertool.R;
import com.squareup.picasso.Picasso;

public class UrlSelectedImageActivity extends AppCompatActivity {

    TextView titleView, descView;
    ImageView selectedImageView;
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_selected_image);

        final Intent intent = getIntent();
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
        selectedImageView = (ImageView) findViewById(R.id.selectedImage);
        imageUrl = intent.getStringExtra("url");
        titleView.setText(intent.getStringExtra("title"));
        descView.setText(intent.getStringExtra("desc"));

        if (!TextUtils.isEmpty(imageUrl))
            Picasso.with(this).load(imageUrl).noPlaceholder().into(selectedImageView);
    }
}
