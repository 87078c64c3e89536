package com.tallavex.virtualmakeovertool.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tallavex.virtualmakeovertool.R;

/**
 * How to take a photo the makeover tool can work with. Closing it marks the tutorial as seen
 * ("camera" in the "tuts" preferences), so the composer opens directly from then on, and hands the
 * trythisLook flag it was started with back to the caller.
 */
public class CameraTutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_tutorial);
        findViewById(R.id.got_it).setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        getSharedPreferences("tuts", MODE_PRIVATE).edit().putBoolean("camera", true).apply();
        setResult(RESULT_OK, new Intent().putExtra("trythisLook", getIntent().getBooleanExtra("trythisLook", false)));
        super.finish();
    }
}
