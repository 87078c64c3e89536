package com.tallavex.virtualmakeovertool.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.tallavex.virtualmakeovertool.R;

/**
 * Debug builds only: the application's crash handler starts it with the uncaught Throwable under
 * the extra "Throwable", and it shows that stack trace; close leaves.
 */
public class CrashReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_report);
        Throwable throwable = (Throwable) getIntent().getSerializableExtra(Throwable.class.getSimpleName());
        ((TextView) findViewById(R.id.crash_text)).setText(Log.getStackTraceString(throwable));
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }
}
