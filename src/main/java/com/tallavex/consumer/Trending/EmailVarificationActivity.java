/*
 * Shows a screen where a user logged in through the Meteor connection must add an email address,
 * or else log out. onCreate builds the view through initEmailVarificationLayout. That method fills
 * the avatar, name and email field from the logged-in user's profile map, and keeps the verify
 * button enabled only while the field has text. onClick sends the verify tap through validation to
 * sendEmailToReplaceInserver, which calls the server and, on error code "101", opens
 * OtpWelcomeScreenTwo with request 1001; onActivityResult closes this screen when that returns
 * RESULT_OK. The logout tap ends the Meteor session, resets stored preferences and restarts at
 * IntroActivity in a new task.
 */
package com.tallavex.consumer.Trending;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.login.IntroActivity;
import com.tallavex.consumer.login.OtpWelcomeScreenTwo;
import com.tallavex.virtualmakeovertool.ui.widgets.CircularImageView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.HashMap;

public class EmailVarificationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Root layout view, registered with this activity as its click listener; onClick has no case
     * for its id, so its taps fall to the default branch.
     */
    private View showEmailVarificationLayout;
    /**
     * Progress dialog used only during logout; it stays null until the first logout attempt, which
     * is why both callbacks check it before dismissing.
     */
    private ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_varification);
        initEmailVarificationLayout();
    }

    /**
     * method for initialization of emailvarification layout
     */

    private void initEmailVarificationLayout() {
        showEmailVarificationLayout = findViewById(R.id.email_varification);
        showEmailVarificationLayout.setOnClickListener(this);
        EditText emailVarification = (EditText) findViewById(R.id.phone_number_email_edittext);
        // The verify button starts disabled at half opacity, and the watcher below is what
        // re-enables it.
        findViewById(R.id.verify_email).setEnabled(false);
        findViewById(R.id.verify_email).setAlpha((float) 0.5);
        emailVarification.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button, even a single space, because format
                // checking is left to onClick. Example: typing "a" sets alpha 1, and deleting it
                // back to "" restores 0.5 and disables the button.
                if (s.toString().length() > 0) {
                    findViewById(R.id.verify_email).setEnabled(true);
                    findViewById(R.id.verify_email).setAlpha(1);
                } else {
                    findViewById(R.id.verify_email).setEnabled(false);
                    findViewById(R.id.verify_email).setAlpha((float) 0.5);
                }

            }
        });
        Utility.disableEnterKey(emailVarification);
        findViewById(R.id.logout).setOnClickListener(this);
        CircularImageView circularImageView = (CircularImageView) findViewById(R.id.user_image);
        TextView userName = (TextView) findViewById(R.id.user_name);
        findViewById(R.id.verify_email).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        // Profile data is read only when a Meteor instance exists and reports a logged-in user;
        // otherwise the avatar, name and email keep their layout defaults.
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn()) {
            // The user's "profile" field is cast to a map, and each value is null-checked before
            // its String cast.
            HashMap<String, Object> hashMap = (HashMap<String, Object>)
                    MeteorSingleton.getInstance().getLoggedInUser().getField("profile");
            if (hashMap != null) {
                if (hashMap.get("user_photo") != null) {
                    String user_image = (String) hashMap.get("user_photo");
                    String userPhoto = "https://images.example/users/" + MeteorConstants.AUTO_x210 + user_image;
                    Picasso.with(this).load(userPhoto).placeholder(R.drawable.profile_placeholder_acount).into(circularImageView);
                    // The name is set only inside the photo branch, so a profile with names but no
                    // "user_photo" leaves the name view as laid out.
                    if (hashMap.get("first_name") != null) {
                        String strName = (String) hashMap.get("first_name");
                        if (hashMap.get("last_name") != null) {
                            // With both names present this yields "first last"; with only
                            // first_name the text stays just the first name.
                            strName = strName + " " + ((hashMap.get("last_name") != null) ? ((String) hashMap.get("last_name")) : "");
                        }
                        userName.setText(strName);
                    }
                }
                if (hashMap.get("email") != null) {

                    // The watcher is already attached, so pre-filling the stored email also runs
                    // afterTextChanged and enables the verify button.
                    emailVarification.setText((String) hashMap.get("email"));
                }
            }
        }
    }

    /**
     * Back is swallowed, so this screen can be left only by a successful logout or by the
     * verification result handled in onActivityResult.
     */
    @Override
    public void onBackPressed() {
        //nothing to do
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_email:
                EditText emailEt = (EditText) findViewById(R.id.phone_number_email_edittext);
                String emailStr = emailEt.getText().toString();
                // Empty input, input accepted by Utility.isEmailValid and anything else get three
                // separate outcomes; only the middle one reaches the server.
                if (emailStr.length() == 0) {
                    Utility.showToast(this, "Please enter email address");
                } else if (emailStr.length() > 0 && Utility.isEmailValid(emailStr)) {
                    sendEmailToReplaceInserver(emailStr);
                } else {
                    Utility.showToast(this, "Please enter valid email address");
                }
                break;
            case R.id.logout:
                logout();
                break;
            default:
                break;
        }
    }


    /**
     * Runs after a successful logout. It keeps the Meteor user id under "user_id", marks the user
     * as logged out with an unfilled profile, and blanks the name, photo and email entries.
     */
    private void saveUserDetails() {
        Utility.addPreferences(this, "user_id",
                MeteorSingleton.getInstance().getUserId());
        Utility.addPreferences(this, "first_name", null);
        Utility.addPreferences(this, "last_name", null);
        Utility.addPreferences(this, MeteorConstants.IS_LOG_IN, "false");
        Utility.addPreferences(this, "is_profile_filled", "false");
        Utility.addPreferences(this, "user_photo", "");
        Utility.addPreferences(this, "email", "");
    }

    /**
     * logout
     */
    private void logout() {
        // When Utility reports no connection, nothing happens and no message is shown on this
        // path.
        if (Utility.isInternetConnected(this)) {
            mProgressHUD = ProgressHUD.show(this, "", false, false);
            MeteorSingleton.getInstance().logout(new ResultListener() {
                @Override
                public void onSuccess(String s) {
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                    saveUserDetails();
                    // Also signs out of the Facebook SDK login, in addition to the Meteor session.
                    if (LoginManager.getInstance() != null) {
                        LoginManager.getInstance().logOut();
                        L.d("logging out from facebook");
                    }
                    Intent intent1 = new Intent(EmailVarificationActivity.this, IntroActivity.class);
                    // CLEAR_TASK combined with NEW_TASK starts IntroActivity as the root of a
                    // fresh task and drops this screen and any beneath it, so back cannot return
                    // to a logged-in screen.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Utility.addPreferences(getApplicationContext(), "isLogin", "");
                    startActivity(intent1);
                    finish();
                    L.d(" success logout ");
                }

                @Override
                public void onError(String s, String s1, String s2) {
                    // On failure the user stays on this screen and can tap logout again.
                    Utility.showToast(EmailVarificationActivity.this, getString(R.string.something_went_wrong));
                    if (mProgressHUD != null && mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                    L.d(" error logout ");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when sendEmailToReplaceInserver opens OtpWelcomeScreenTwo.
        // Only a RESULT_OK return closes this screen; any other result leaves the form usable.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * sends the email to the server to be added to the phone number account
     *
     * @param email the email address entered by the user
     */
    private void sendEmailToReplaceInserver(final String email) {
        if (Utility.isInternetConnected(this)) {
            final MainTabs.MyPojo p = new MainTabs.MyPojo();
            p.setEmail(email.toLowerCase());
            final String json = new Gson().toJson(p);
            // Hiding the button and disabling the field block a second submission while the call
            // is pending; onError is where both are restored.
            findViewById(R.id.verify_email).setVisibility(View.GONE);

            ((EditText) findViewById(R.id.phone_number_email_edittext)).setEnabled(false);
            showLoader();
            MeteorSingleton.getInstance().call("addEmailToPhoneNumberAccount", new Object[]{json},
                    new ResultListener() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(String s, String s1, String s2) {
                            // Error code "101" routes to OTP verification, passing the lower-cased
                            // email in the "mobile_number" extra together with verify_email=true.
                            // "106" shows an in-use message, and a null code or any other code
                            // only restores the form.
                            if (s != null) {
                                if (s.equals("101")) {
                                    startActivityForResult(new Intent(EmailVarificationActivity.this,
                                            OtpWelcomeScreenTwo.class).putExtra("mobile_number", email.toLowerCase())
                                            .putExtra("verify_email", true), 1001);
                                } else if (s.equals("106")) {
                                    Utility.showToast(EmailVarificationActivity.this, "Email already in use");
                                }
                            }
                            ((EditText) findViewById(R.id.phone_number_email_edittext)).setEnabled(true);
                            hideLoader();
                            findViewById(R.id.verify_email).setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            Utility.showToast(this, "No Internet Connection");
        }
    }


    /**
     * Inline loader in the layout, separate from the ProgressHUD that logout uses.
     */
    private void showLoader() {
        findViewById(R.id.signInProgressLoader).setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        findViewById(R.id.signInProgressLoader).setVisibility(View.GONE);
    }
}
