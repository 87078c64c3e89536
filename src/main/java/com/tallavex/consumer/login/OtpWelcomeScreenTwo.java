/*
 * Runs the screen where the user enters a four-character code sent to an email address and submits
 * it to a Meteor server through the shared MeteorSingleton client. Typing goes into one hidden
 * field, whose GenericTextWatcher copies each character into four display boxes and clicks Done at
 * four characters. Done then either calls the login method (sendOtpToServer) or, when the
 * verify_email extra is present, the addEmailToPhoneNumberAccount method
 * (sendOtpToServerWithEmail). MyCountDownTimer runs a 30 second countdown on the timer label that
 * turns into a RESEND CODE button, whose click calls resendOTP. A connectivity receiver reconnects
 * the shared client while the screen is resumed.
 */
package com.tallavex.consumer.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.ui.activities.CreateNewPasswordActivity;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

/**
 * Registered as a MeteorCallback on the process-wide client in onCreate and removed in onDestroy,
 * so connection events reach this screen only between those two calls.
 */
public class OtpWelcomeScreenTwo extends AppCompatActivity implements MeteorCallback {


    public static boolean fromDiscover;
    public static boolean fromYoutube;
    public static boolean fromPost;
    public static boolean newPost;
    public static Bundle bundle;
    Boolean login_first = false;
    /**
     * Starts as the ANDROID_ID from Settings.Secure in onCreate and is replaced by the telephony
     * device id if the request with code 110 is granted; the server calls take their device id
     * from com.tallavex.virtualmakeovertool.utils.Utility instead.
     */
    String device_id = "";
    private EditText edittextOTP, edittextOTP1, edittextOTP2, edittextOTP3;
    private TextView mobno, timer, btnDone, tryAgainView;
    private String mobnumber, strName, strMobNo, strGender, strEmail, strUserId, strUserImg;
    private String otp_code;
    private MyCountDownTimer myCountDownTimer;
    private ImageView btnBack, noInternetImage;
    /**
     * Set once the address passes Utility.isEmailValid; it decides whether the try-again hints
     * speak of email or of number.
     */
    private boolean isEmail;
    private String email;
    /**
     * True when the launching intent has a verify_email extra, whatever its value; it routes both
     * submit and resend to addEmailToPhoneNumberAccount instead of the login call.
     */
    private boolean verifyEmail;
    private TextView change_email;
    /**
     * It only ever hides the no-internet image; the Done click and resendOtpForVerifyEmail are
     * what show it while offline.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reconnect to Meteor once the internet is back
            boolean isInternetConnected = Utility.isInternetConnected(context);
            if (isInternetConnected) {
                noInternetImage.setVisibility(View.GONE);
                if (MeteorSingleton.hasInstance()) {
                    if (!MeteorSingleton.getInstance().isConnected()) {
                        MeteorSingleton.getInstance().connect();
                    }
                }
            }
        }
    };
    private ProgressHUD mProgressHUD;
    private String userFirstName;
    private String userLastName;
    private String userProfileImage;
    /**
     * Request code matched in onRequestPermissionsResult, where a grant replaces device_id with
     * the telephony device id.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_screen);

        // The client is shared across screens, so an existing one is reused and one is only
        // created against WEBSOCKET_URL when none exists; this activity is registered for
        // callbacks in both cases.
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().addCallback(this);
        } else {
            MeteorSingleton.createInstance(this, MeteorConstants.WEBSOCKET_URL);
            MeteorSingleton.getInstance().addCallback(this);
        }
        if (getIntent() != null && getIntent().hasExtra("verify_email")) {
            verifyEmail = true;
        }

        device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // findViewByID must run before initUI, because initUI uses mobno and btnBack, which are
        // looked up there.
        findViewByID();
        initUI();

        // 30 seconds counted in one second ticks; onTick shows the whole seconds left and onFinish
        // turns the label into RESEND CODE.
        myCountDownTimer = new MyCountDownTimer(30000, 1000);
        myCountDownTimer.start();

    }

    private void findViewByID() {
        // Each box layout asks the input method to show the keyboard for the hidden OTP field,
        // since the boxes only display what that field holds.
        findViewById(R.id.layout_1).setOnClickListener(v -> hideShowKeaboard(false));
        findViewById(R.id.layout_2).setOnClickListener(v -> hideShowKeaboard(false));
        findViewById(R.id.layout_3).setOnClickListener(v -> hideShowKeaboard(false));
        findViewById(R.id.layout_4).setOnClickListener(v -> hideShowKeaboard(false));

        change_email = (TextView) findViewById(R.id.change_email);
        change_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noInternetImage = (ImageView) findViewById(R.id.no_internet_image_list);
        edittextOTP = (EditText) findViewById(R.id.edtext_otp);
        // The watcher links typing to submission: it mirrors the text into tv1 to tv4 and calls
        // btnDone.performClick once four characters are present.
        edittextOTP.addTextChangedListener(new GenericTextWatcher(edittextOTP));
        mobno = (TextView) findViewById(R.id.user_email);

        btnBack = (ImageView) findViewById(R.id.back_btn);
        btnDone = (TextView) findViewById(R.id.BtnDone);
        // Nothing in this class enables the button again; submission is reached through the
        // watcher's performClick, which calls the click listener directly.
        btnDone.setEnabled(false);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // call a function to send to server
                if (Utility.isInternetConnected(OtpWelcomeScreenTwo.this) && allFieldsFilled()) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        timer.setBackground(getDrawable(R.drawable.new_login_screens_button_background_active));
                    } else {
                        timer.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background_active));
                    }
                    // Hiding ticks and cancelling keeps the label at 00:30 while the request is
                    // pending; the error handlers unhide the ticks and restart the countdown.
                    myCountDownTimer.hideTimeText(true);
                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    myCountDownTimer.cancel();
                    timer.setText("00:30");

                    Utility.hideForcefullyKeyboard(OtpWelcomeScreenTwo.this);

                    // Only an address that passes isEmailValid is sent, and verifyEmail chooses
                    // between attaching the email to an account and the login call with key email.
                    if (Utility.isEmailValid(mobnumber)) {
                        isEmail = true;
                        timer.setEnabled(false);
                        if (verifyEmail) {
                            sendOtpToServerWithEmail();
                        } else {
                            sendOtpToServer("email");
                        }
                    }

                } else if (edittextOTP.getText().toString().trim().length() != 4) {

                    Utility.showToast(OtpWelcomeScreenTwo.this, getString(R.string.provide_correct_otp));
                } else {
                    hideShowKeaboard(true);
                    noInternetImage.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiverForNetwork, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration in onResume and removal here always come in pairs, which matters because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        unregisterReceiver(broadcastReceiverForNetwork);

    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the shared client from calling into this finished activity;
        // the client itself is not closed here.
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
        super.onDestroy();
    }

    private void initUI() {
        tryAgainView = (TextView) findViewById(R.id.try_again_text);
        timer = (TextView) findViewById(R.id.timer);
        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label only reads RESEND CODE after MyCountDownTimer.onFinish sets it, so
                // taps during the countdown do nothing.
                if (timer.getText().equals("RESEND CODE")) {
                    timer.setTextColor(Color.parseColor("#e4564e"));
                    timer.setAlpha(.5f);
                    timer.setEnabled(false);
                    // The countdown restarts and the success message is shown right away, without
                    // waiting for the outcome of resendOTP.
                    resendOTP();
                    myCountDownTimer.start();
                    tryAgainView.setText("Confirmation code has been sent to " + mobnumber + " successfully.");
                }
            }
        });

        // The address arrives as the "email" extra (the email sign-in) or as "mobile_number" (the
        // phone, social and add-email callers), and getExtras() must not be null for this line to
        // work.
        mobnumber = getIntent().getExtras().getString("email", getIntent().getExtras().getString("mobile_number"));
        // For a valid email the address is shown in the user_email view and isEmail is set, which
        // switches the hint texts to mention email.
        if (Utility.isEmailValid(mobnumber)) {

            mobno.setText(mobnumber);

            isEmail = true;
            TextView tv = (TextView) findViewById(R.id.user_email);
            String textMsg = tv.getText().toString().replace("number", "email address");
            tv.setText(textMsg);

        }

        btnBack.setOnClickListener(v -> {
            finish();
        });
    }

    /**
     * Returns the field text trimmed of surrounding whitespace; both submit methods require the
     * result to be exactly four characters long.
     */
    private String getInputFromFields() {
        String strEmail = edittextOTP.getText().toString().trim();
        return strEmail;
    }

    /**
     * The key becomes the first argument of loginWithEmail, and the Done click always passes
     * email; the address is lowercased before it is sent.
     */
    private void sendOtpToServer(String key) {
        String otp = getInputFromFields();
        if (otp.length() == 4) {
            if (Build.VERSION.SDK_INT >= 21) {
                timer.setBackground(getDrawable(R.drawable.new_login_screens_button_background_active));
            } else {
                timer.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background_active));
            }
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            if (MeteorSingleton.hasInstance()) {
                MeteorSingleton.getInstance().loginWithEmail(key, mobnumber.toLowerCase(), otp, com.tallavex.virtualmakeovertool.utils.Utility.getDeviceId(this), new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(String error, String reason, String details) {
                        InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // This toggles the soft keyboard.
                        imm2.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);

                        // Error 110 opens CreateNewPasswordActivity with the address, the entered
                        // code and the caller's code extra, clearing the task so the back stack no
                        // longer holds this screen; the shared steps below still run for it.
                        if (error.equals("110")) {
                            Intent intent = new Intent(OtpWelcomeScreenTwo.this, CreateNewPasswordActivity.class);
                            intent.putExtra("email", mobnumber);
                            intent.putExtra("otp", otp);
                            intent.putExtra("code", getIntent().getStringExtra("code"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        } else if (error.equals("108")) {

                        } else if (error.equals("109")) {


                        }

                        // These steps run for every error code, including 110.
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        timer.setEnabled(false);
                        // "109" means a wrong code. It resets the label to 00:30 and clears
                        // the field, and the cleared field in turn blanks the digit boxes through
                        // the text watcher. After any error the countdown starts again.
                        if (error.equals("109")) {
                            myCountDownTimer.hideTimeText(true);
                            myCountDownTimer.cancel();
                            if (Build.VERSION.SDK_INT >= 21) {
                                timer.setBackground(getDrawable(R.drawable.new_login_screens_button_background));
                            } else {
                                timer.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background));
                            }
                            tryAgainView.setVisibility(View.VISIBLE);
                            tryAgainView.setText("Invalid code. Please try again.");
                            timer.setText("00:30");
                            resetOtpTextBox();
                        }
                        // The countdown restarts with visible ticks after every error, so RESEND
                        // CODE appears again 30 seconds later.
                        myCountDownTimer.hideTimeText(false);
                        myCountDownTimer.start();
                        // After 15 seconds, halfway through the restarted countdown, the try-again
                        // view switches to the resend hint that matches isEmail.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isEmail) {
                                    tryAgainView.setText("If you have not received the code yet, then please check your email once again and then tap on the resend code button");
                                } else {
                                    tryAgainView.setText("If you have not received the code yet, then please check your number once again and then tap on the resend code button");
                                }
                            }
                        }, 15000);
                        L.d("onError " + error + " reason " + reason + " details " + details);
                    }
                });
            }
        } else {
            Utility.showToast(OtpWelcomeScreenTwo.this, getString(R.string.provide_correct_otp));
        }

    }

    /**
     * Clearing the field also blanks tv1 to tv4 through GenericTextWatcher, whose zero-length
     * branch empties all four boxes.
     */
    private void resetOtpTextBox() {
        edittextOTP.setText("");
    }

    /**
     * Gson serializes the address and the four-character code into one JSON string, which is sent
     * as the single argument of addEmailToPhoneNumberAccount; getInstance is used without a
     * hasInstance check because onCreate creates the client when it is missing.
     */
    private void sendOtpToServerWithEmail() {
        String otp = getInputFromFields();
        if (otp.length() == 4) {
            MainTabs.MyPojo myPojo = new MainTabs.MyPojo();
            myPojo.setEmail(mobnumber);
            myPojo.setOtp(otp);
            Gson gson = new Gson();
            String data = gson.toJson(myPojo);
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            MeteorSingleton.getInstance().call("addEmailToPhoneNumberAccount", new Object[]{data}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    // Success stores the login preferences and leaves the screen through
                    // saveUserDetailsAndLaunchTrending.
                    saveUserDetailsAndLaunchTrending();
                }

                @Override
                public void onError(String error, String reason, String details) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // Unlike sendOtpToServer this also dims the label to half alpha; onFinish
                    // restores full alpha when the restarted countdown ends.
                    timer.setEnabled(false);
                    timer.setAlpha(.5f);
                    L.d("onError " + error + " reason " + reason + " details " + details);
                    // Error 400 gets the wrong-code handling: label reset to 00:30, invalid-code
                    // message shown and the field cleared.
                    if (error.equals("400")) {
                        myCountDownTimer.hideTimeText(true);
                        myCountDownTimer.cancel();
                        timer.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background));
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        timer.setText("00:30");
                        tryAgainView.setVisibility(View.VISIBLE);
                        tryAgainView.setText("Invalid code. Please try again.");
                        resetOtpTextBox();
                    }
                    myCountDownTimer.hideTimeText(false);
                    myCountDownTimer.start();
                    // Of these codes only 103 acts, and it is treated like a success, storing the
                    // preferences and leaving the screen.
                    if (error.equals("101")) {

                    } else if (error.equals("102")) {

                    } else if (error.equals("103")) {
                        saveUserDetailsAndLaunchTrending();
                    } else if (error.equals("104")) {

                    } else if (error.equals("105")) {

                    } else if (error.equals("106")) {

                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isEmail) {
                                tryAgainView.setText("If you have not received the code yet, then please check your email once again and then tap on the resend code button");
                            } else {
                                tryAgainView.setText("If you have not received the code yet, then please check your number once again and then tap on the resend code button");
                            }
                        }
                    }, 15000);
                }
            });
        } else {
            Utility.showToast(OtpWelcomeScreenTwo.this, getString(R.string.provide_correct_otp));
        }
    }

    /**
     * Runs on each connection to the server, including reconnects started by
     * broadcastReceiverForNetwork, and refreshes the stored user details each time.
     */
    @Override
    public void onConnect(boolean signedInAutomatically) {
        Utility.saveUserDetails(OtpWelcomeScreenTwo.this);

    }

    /**
     * This and the remaining MeteorCallback methods are required by the interface and do nothing
     * on this screen.
     */
    @Override
    public void onDisconnect() {

    }

    @Override
    public void onException(Exception e) {

    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {

    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {

    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {

    }

    /**
     * Writes user_id from the Meteor client, the saved user details, and IS_LOG_IN and
     * is_profile_filled as the string true, before choosing how to leave.
     */
    private void saveUserDetailsAndLaunchTrending() {
        Utility.addPreferences(OtpWelcomeScreenTwo.this, "user_id", MeteorSingleton.getInstance().getUserId());
        Utility.saveUserDetails(OtpWelcomeScreenTwo.this);
        Utility.addPreferences(OtpWelcomeScreenTwo.this, MeteorConstants.IS_LOG_IN, "true");
        Utility.addPreferences(OtpWelcomeScreenTwo.this, "is_profile_filled", "true");

        // With verify_email the caller gets RESULT_OK and the screen closes at once; otherwise
        // RESULT_OK is set first and MainTabs opens 1000 ms later with CLEAR_TOP and the look_type
        // extra passed through.
        if (getIntent() != null && getIntent().hasExtra("verify_email")) {

            L.d("verify_email");
            setResult(RESULT_OK);
            L.d("finish called");
            finish();

        } else {
            setResult(RESULT_OK);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(OtpWelcomeScreenTwo.this, MainTabs.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("look_type", getIntent().getStringExtra("look_type")));
                    L.d("finish called");
                    finish();
                }
            }, 1000);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 900 from a screen started from here is passed up unchanged to this
        // screen's caller before this screen closes.
        if (resultCode == 900) {
            setResult(900);
            L.d("finish called");
            finish();
        }
    }

    /**
     * An email with verifyEmail goes to resendOtpForVerifyEmail; any other email uses key email
     * and any non-email address uses key phone.
     */
    private void resendOTP() {

        if (mProgressHUD != null && mProgressHUD != null) {
            mProgressHUD.show();
        }
        String key;
        if (Utility.isEmailValid(mobnumber)) {
            if (verifyEmail) {
                resendOtpForVerifyEmail();
                return;
            }
            key = "email";
        } else {
            key = "phone";
        }

        // The same loginWithEmail call as sendOtpToServer, but with an empty string where the code
        // goes and with the address not lowercased.
        MeteorSingleton.getInstance().loginWithEmail(key, mobnumber, "", com.tallavex.virtualmakeovertool.utils.Utility.getDeviceId(this), new ResultListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("OtpDebug", "result - " + result);

            }

            @Override
            public void onError(String error, String reason, String details) {
                // A failed resend only dismisses the HUD and logs; the numbered branches take no
                // action, so the countdown started by the click keeps running.
                if (mProgressHUD != null && mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                if (error.equals("101")) {

                } else if (error.equals("102")) {

                } else if (error.equals("103")) {

                } else if (error.equals("104")) {

                } else if (error.equals("105")) {

                } else if (error.equals("106")) {

                }

                Log.d("OtpDebug", "Call onError, Error - " + error + " Reason - " + reason + " details - " + details);
            }
        });

    }

    /**
     * This asks the server to send the verification code again through the same method as the
     * submit path, this time with an email and no OTP. If that call succeeds, the screen waits
     * for the new code to be entered.
     */
    private void resendOtpForVerifyEmail() {
        // Offline, nothing is sent and only the no-internet image is shown, while the countdown
        // started by the click keeps running.
        if (Utility.isInternetConnected(this)) {
            MainTabs.MyPojo myPojo;
            myPojo = new MainTabs.MyPojo();
            // Only the email is set on the object, unlike the submit call, which also sets the
            // code.
            myPojo.setEmail(mobnumber);
            Gson gson = new Gson();
            String data = gson.toJson(myPojo);
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            MeteorSingleton.getInstance().call("addEmailToPhoneNumberAccount", new Object[]{data}, new ResultListener() {
                @Override
                public void onSuccess(String result) {

                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                }

                @Override
                public void onError(String error, String reason, String details) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    // Error 400 shows Invalid otp, and any other code shows try again.
                    String messageToShow = error.equals("400") ? "Invalid otp" : "try again";
                    Utility.showToast(OtpWelcomeScreenTwo.this, messageToShow);
                    L.d("onError " + error + " reason " + reason + " details " + details);
                }
            });
        } else {
            noInternetImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Checks the untrimmed length, while the Done click's toast branch checks the trimmed length.
     */
    private boolean allFieldsFilled() {
        return edittextOTP.getText().toString().length() == 4;
    }


    /**
     * As a non-static inner class it writes directly to the activity's timer and tryAgainView and
     * reads isEmail.
     */
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * When true, onTick stops writing the remaining time, so a label set elsewhere, such as
         * 00:30, stays; onFinish ignores this flag.
         */
        private boolean hide;

        public MyCountDownTimer(long startTime, long interval) {

            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Re-enables and un-dims the label and sets RESEND CODE, the exact text the timer
            // click listener checks for.
            timer.setEnabled(true);
            timer.setAlpha(1f);
            tryAgainView.setVisibility(View.VISIBLE);
            if (isEmail) {
                tryAgainView.setText("If you have not received the code yet, then please check your email once again and then tap on the resend code button");
            } else {
                tryAgainView.setText("If you have not received the code yet, then please check your number once again and then tap on the resend code button");
            }
            timer.setText("RESEND CODE");
            timer.setTextColor(Color.parseColor("#e4564e"));
            if (Build.VERSION.SDK_INT >= 21) {
                timer.setBackground(getDrawable(R.drawable.new_login_screens_button_background_active));
            } else {
                timer.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background_active));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!hide) {
                // Whole seconds left, truncated: 14999 ms gives 14 and 00:14, while 9000 ms gives
                // 9, padded to 00:09.
                int progress = (int) (millisUntilFinished / 1000);
                String txt = progress >= 10 ? "00:" + progress : "00:0" + progress;
                timer.setText(txt);
            }
        }

        public void hideTimeText(boolean hide) {
            this.hide = hide;
        }
    }

    // Mirrors the single OTP field into the four digit boxes and submits once all four are entered
    public class GenericTextWatcher implements TextWatcher {
        private EditText view;

        private GenericTextWatcher(EditText view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
            TextView tv1 = findViewById(R.id.tv1);
            TextView tv2 = findViewById(R.id.tv2);
            TextView tv3 = findViewById(R.id.tv3);
            TextView tv4 = findViewById(R.id.tv4);

            // The trimmed length picks the branch: 1 to 3 characters fill that many boxes from the
            // left and blank the rest, so 12 gives 1, 2, empty, empty; a length of 0 or more than
            // 4 blanks all four.
            String text = editable.toString().trim();
            if (text.length() == 1) {
                tv1.setText(text.substring(0, 1));
                tv2.setText("");
                tv3.setText("");
                tv4.setText("");

            } else if (text.length() == 2) {
                tv1.setText(text.substring(0, 1));
                tv2.setText(text.substring(1, 2));
                tv3.setText("");
                tv4.setText("");
            } else if (text.length() == 3) {
                tv1.setText(text.substring(0, 1));
                tv2.setText(text.substring(1, 2));
                tv3.setText(text.substring(2, 3));
                tv4.setText("");

            } else if (text.length() == 4) {
                tv1.setText(text.substring(0, 1));
                tv2.setText(text.substring(1, 2));
                tv3.setText(text.substring(2, 3));
                tv4.setText(text.substring(3, 4));

                // Reaching four characters submits on its own; deleting one character and typing
                // it again submits again.
                btnDone.performClick();

            } else {
                tv1.setText("");
                tv2.setText("");
                tv3.setText("");
                tv4.setText("");

            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


    private void hideShowKeaboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edittextOTP, InputMethodManager.SHOW_IMPLICIT);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {

                // An empty grantResults array means the request was interrupted, and that falls
                // into the branch that does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is Granted
                    TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    device_id = mngr.getDeviceId().toString();
                    break;
                } else {
                    break;
                }
            }
        }
    }


}
