/*
 * Starts HashTagDetailActivity for the post id held in postid, passed as the "post_id" extra, each
 * time this activity is created from an intent. This activity does not finish itself, so it stays
 * in the back stack behind the detail screen.
 */
package com.tallavex.consumer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tallavex.R;
import com.tallavex.consumer.Trending.HashTagDetailActivity;

public class DeepLinkSampleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link_sample);
        Intent appLinkIntent = getIntent();
        appLinkIntent.getAction();
        appLinkIntent.getData();
        if (appLinkIntent != null) {
            String postid = "e2a27894502f526475b941c4";

            Intent intent = new Intent(DeepLinkSampleActivity.this, HashTagDetailActivity.class);
            intent.putExtra("post_id", postid);
            startActivity(intent);
        }
    }
}
