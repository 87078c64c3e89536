/*
 * Collects a ten-digit mobile number and submits it as a Meteor login with an empty password; a
 * server error coded "101" is what leads on to OtpWelcomeScreenTwo. onCreate copies launch extras
 * into static fields of OtpWelcomeScreenTwo. Then findViewByID has to run before initUI, which
 * attaches listeners to the views it looks up. A connectivity receiver, registered in onResume and
 * removed in onPause, hides the no-internet image and reconnects an existing Meteor singleton when
 * the network comes back. Whatever the OTP screen returns under request code 500, this activity
 * then finishes.
 */
package com.tallavex.consumer.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavex.R;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

/**
 * Class used to check mobile number
 */
public class MobileRegistrationTwo extends Activity implements View.OnClickListener {


    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 110;
    Context mContext;
    EditText edittextMobile;
    ImageButton btnCancel, btnDone;
    private TextView edittextcode;
    private String countrycode = "";
    private String mobileno;
    private ImageView noInternetImage;
    private ProgressHUD mProgressHUD;
    private String device_id;



    private String otpCode;
    /**
     * Defaults to false; getBooleanExtra below reuses this value as its fallback, so a launch
     * without the "login_first" extra keeps false.
     */
    Boolean login_first=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_registration_screen);
     Intent intet=getIntent();
       login_first=intet.getBooleanExtra("login_first",login_first);

        // These flags live in static fields of OtpWelcomeScreenTwo and are written only when the
        // extra is present, so a launch without it leaves whatever value an earlier launch set.
        if(intet.hasExtra("fromPost")){
            OtpWelcomeScreenTwo.fromPost = intet.getBooleanExtra("fromPost", false);
        }
        if (getIntent().hasExtra("NewPost")) {
            OtpWelcomeScreenTwo.newPost = getIntent().getBooleanExtra("NewPost", false);
        }
        // Both extras must be present; with only "youtube", neither the flag nor the bundle is
        // updated.
        if (getIntent().hasExtra("youtube") && getIntent().hasExtra("info")) {
            OtpWelcomeScreenTwo.fromYoutube = getIntent().getBooleanExtra("youtube", false);
            OtpWelcomeScreenTwo.bundle = getIntent().getBundleExtra("info");

        }
        mContext = this;

        findViewByID();
        initUI();



        // The receiver is registered only in onResume, so the starting offline state is checked
        // here once.
        if (!Utility.isInternetConnected(this)) {
            noInternetImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reacts only to a restored connection: it hides the image and calls connect on an existing,
     * disconnected singleton, never creating one. Losing the network does nothing here; the image
     * is shown by onCreate or the Done button instead.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.GONE);
                if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().connect();
                }
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiverForNetwork);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter1 = new IntentFilter();

        intentFilter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(broadcastReceiverForNetwork, intentFilter1);
    }

    /* Initialize the fields */
    private void findViewByID() {
        noInternetImage = (ImageView) findViewById(R.id.no_internet_image_list);
        edittextMobile = (EditText) findViewById(R.id.edittext_mobile);
        edittextcode = (TextView) findViewById(R.id.edittext_code);
        btnCancel = (ImageButton) findViewById(R.id.BtnCancel);
        btnDone = (ImageButton) findViewById(R.id.BtnDone);
    }

    /* Setting up the functions  */
    private void initUI() {
        device_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        btnCancel.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        edittextMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length under ten marks the field, for example nine digits; the Done
                // handler separately demands exactly ten.
                if (edittextMobile.getText().length() < 10) {
                    edittextMobile.setError("Enter 10 digit number!");
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.stay,
                R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.BtnCancel:
                onBackPressed();
                break;

            case R.id.BtnDone:
                // Exactly ten characters are needed; any other length, including more than ten,
                // shows the "too short" toast and skips sign-in.
                if (edittextMobile.length() == 10) {
                    hideShowKeaboard();
                    if (Utility.isInternetConnected(getApplicationContext())) {
                        signIn();
                    } else {
                        noInternetImage.setVisibility(View.VISIBLE);
                    }


                } else {
                    Toast.makeText(getApplicationContext(), "Mobile number is too short!", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /* Toggles the soft keyboard */
    private void hideShowKeaboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        // This toggles rather than forcing a state, so whether the keyboard shows or hides depends
        // on whether the input method is currently active.
        if (imm.isActive()) {

            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }


    private void signIn() {


        mobileno = edittextMobile.getText().toString();
        // The country code is read into a field but is not passed to the login call below.
        countrycode = edittextcode.getText().toString();
        Utility.getPreferences(getApplicationContext(), "devicetoken");
        // Done is hidden while the request runs; onError brings it back, but onSuccess only hides
        // the progress bar, so Done stays hidden.
        btnDone.setVisibility(View.GONE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // Passes the number and an empty password to the singleton's login; the outcome arrives
        // only through the two listener callbacks.
        MeteorSingleton.getInstance(this).login(mobileno, "", new ResultListener() {
            @Override
            public void onSuccess(String s) {
                Log.d("Robin","Call Success");
                Log.d("Robin","result - "+s);
                findViewById(R.id.progressBar).setVisibility(View.GONE);

            }

            @Override
            public void onError(String error, String reason, String details) {
                Log.d("Robin","Call onError, Error - "+error+" Reason - "+reason+" details - "+details);
                // Any error restores Done; only error "101" opens the OTP screen.
                btnDone.setVisibility(View.VISIBLE);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                if (error.equals("101")) {
                    Intent intent = new Intent(MobileRegistrationTwo.this, OtpWelcomeScreenTwo.class);
                    intent.putExtra("mobile_number",mobileno);
                    // Request code 500 is the one onActivityResult matches to close this screen.
                    startActivityForResult(intent, 500);
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code and data are ignored, so returning from the OTP screen by any means
            // finishes this activity.
            case 500:
                L.d("closing time");
                finish();
                break;
        }
    }


}
