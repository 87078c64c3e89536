package com.tallavex.consumer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.tallavex.virtualmakeovertool.recivers.CloseThisActivityReciver;

/**
 * The photo picker: shows PickAPhotoFragment, which reads this screen's extras "showCamera"
 * (camera tile, picks go to the post screen), "cover_photo" (picks go to RepositionActivity) and
 * otherwise sends picks to the makeover tool's PreviewActivity. Like the other screens of the
 * posting and makeover flow, it closes on the "close this activity" broadcast.
 */
public class PhotoGridActivity extends AppCompatActivity {

    /**
     * Request code with which GridAdapter starts RepositionActivity for a new cover.
     */
    private static final int COVER_IMAGE = 4001;

    /**
     * The "sendDirectToPostScreen" extra; GridAdapter reads it.
     */
    public boolean sendDirectToPostScreen;

    private CloseThisActivityReciver closeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendDirectToPostScreen = getIntent().getBooleanExtra("sendDirectToPostScreen", false);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PickAPhotoFragment()).commit();
        closeReceiver = new CloseThisActivityReciver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, CloseThisActivityReciver.getFilter());
    }

    /**
     * A cover cropped in RepositionActivity goes back to the screen that asked for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COVER_IMAGE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
