/*
 * Activity screen whose four buttons share one click handler: back, the blocked users list, the
 * privacy policy and logout. Logout first checks connectivity and shows a progress dialog. It then
 * asks the shared Meteor client to log out. On success it dismisses the dialog, logs out of
 * Facebook, broadcasts FORCE_LOGOUT and finishes. On error it only dismisses the dialog and shows
 * a toast, and the user stays logged in.
 */
package com.tallavex.consumer.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.login.LoginManager;
import com.tallavex.R;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.ui.activity.BlokedUsersActivity;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

/**
 * The settings of one's own profile (its gear button): the blocked users, the privacy policy and
 * logging out.
 */
public class Setting extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept in a field so that both result callbacks can dismiss the dialog that logout opened. It
     * is null until the first logout attempt.
     */
    private ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.BtnBack).setOnClickListener(this);
        findViewById(R.id.blocked_users).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.BtnBack:
                onBackPressed();
                break;
            case R.id.blocked_users:
                startActivity(new Intent(this, BlokedUsersActivity.class));
                break;
            case R.id.privacy_policy:
                // PrivacyPolicy only tests for "terms", so "privacy" or any other value shows the
                // policy text.
                startActivity(new Intent(this, PrivacyPolicy.class).putExtra("comefrom", "privacy"));
                break;
            case R.id.logout:
                logout();
                break;
        }
    }

    /**
     * Logs out of the server and of Facebook; the force_logout receiver then clears the stored
     * user and opens the intro screen on a new task.
     */
    private void logout() {
        if (!Utility.isInternetConnected(this)) {
            Utility.showToast(this, getString(R.string.no_internet));
            return;
        }
        // Not cancelable, so Back cannot close the dialog while the server call is pending; only
        // the listener below closes it.
        mProgressHUD = ProgressHUD.show(this, "", false, false);
        MeteorSingleton.getInstance().logout(new ResultListener() {
            @Override
            public void onSuccess(String result) {
                mProgressHUD.dismiss();
                // The Facebook session is cleared only after the server confirms the logout, so a
                // failed call leaves both sessions as they were.
                LoginManager.getInstance().logOut();
                sendBroadcast(new Intent(MeteorConstants.FORCE_LOGOUT));
                // Finishing after the broadcast takes this screen off the back stack.
                finish();
            }

            @Override
            public void onError(String error, String reason, String details) {
                mProgressHUD.dismiss();
                L.d("logout failed", error, reason);
                Utility.showToast(Setting.this, getString(R.string.something_went_wrong));
            }
        });
    }
}
