package com.tallavex.virtualmakeovertool.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tallavex.virtualmakeovertool.R;

import im.delight.android.ddp.MeteorConstants;

/**
 * Started by the application when remote config asks for a newer version: tells the user to
 * update, and the update button opens the app's page on Google Play.
 */
public class ForceUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        findViewById(R.id.update).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MeteorConstants.GOOGLE_PLAY + getPackageName()))));
    }
}
