package com.tallavex.consumer.Setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.tallavex.R;

/**
 * Shows the terms and conditions ("comefrom" = "terms") or the privacy policy ("privacy"), as the
 * sign-up and profile screens link them.
 */
public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        boolean terms = "terms".equals(getIntent().getStringExtra("comefrom"));
        ((TextView) findViewById(R.id.title)).setText(terms ? R.string.signin_terms_and_conditions : R.string.signin_privacy_policy);
        ((TextView) findViewById(R.id.policy_text)).setText(terms ? R.string.terms_and_conditions_text : R.string.privacy_policy_text);
    }
}
