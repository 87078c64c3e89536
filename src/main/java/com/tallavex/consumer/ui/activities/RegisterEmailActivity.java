/*
 * Lets a user type an email address and check it, then sends them to the next login or
 * registration screen based on the server's answer. Each text change either enables Next, when the
 * address is valid, or filters horizontal domain suggestions. Next checks the address with
 * EmailValidatorService, then calls loginWithBox on the Meteor DDP connection. The error string it
 * gets back picks the next screen. Screens started with request code 900 report back, and a
 * RESULT_OK closes this activity with the same result. A connectivity receiver and a Meteor
 * callback are registered in onResume and removed in onPause and onStop.
 */
package com.tallavex.consumer.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Adapter.DomainSuggestionAdapter;
import com.tallavex.consumer.Adapter.filters.DomainFilter;
import com.tallavex.consumer.Utils.EmailValidatorService;
import com.tallavex.virtualmakeovertool.ui.activities.BaseActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEmailActivity extends BaseActivity implements View.OnClickListener, MeteorCallback, DomainSuggestionAdapter.OnDomainSelectedListener {
    private TextView next;
    private LinearLayout not_exist;
    private View spinner;
    private String mobile;
    private EditText input;
    /**
     * The adapter is built with this activity, which implements
     * DomainSuggestionAdapter.OnDomainSelectedListener. A tapped suggestion therefore lands in
     * onDomainSelected.
     */
    private DomainSuggestionAdapter adapter = new DomainSuggestionAdapter(this);
    private int threshold = 1;
    private RecyclerView recyclerView;
    private ImageView back;

    /**
     * The same DomainFilter instance narrows suggestions while typing and supplies the data set
     * that verification checks against.
     */
    private DomainFilter domainFilter = DomainFilter.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        not_exist = findViewById(R.id.not_exist);
        not_exist.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.email_suggestions_list);
        LinearLayoutManager layoutManagaer
                = new LinearLayoutManager(RegisterEmailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManagaer);
        next = findViewById(R.id.next);
        // Next starts disabled and is enabled only by afterTextChanged once the trimmed text
        // passes EmailValidatorService.isEmailValid.
        next.setEnabled(false);
        spinner = findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);
        input = findViewById(R.id.autocomplete_text_view);
        input.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        // Hardware Enter on key-down clicks Next only when it is enabled. The event is consumed in
        // both cases, so Enter never reaches the text field.
        input.setOnKeyListener((view, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (next.isEnabled()) {
                    next.performClick();
                    Utility.hideForcefullyKeyboard(RegisterEmailActivity.this);
                }
                return true;
            }
            return false;
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Go from the soft keyboard reuse the Enter path, so submitting from
                // either keyboard behaves like tapping Next.
                if ((actionId == KeyEvent.KEYCODE_ENTER) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (actionId == EditorInfo.IME_ACTION_GO)) {
                    if (next.isEnabled()) {
                        next.performClick();
                        Utility.hideForcefullyKeyboard(RegisterEmailActivity.this);
                    }

                    return true;
                }
                return false;
            }

        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utility.isInternetConnected(RegisterEmailActivity.this))
                    Utility.showToast(RegisterEmailActivity.this, "No Internet Connection");
                else {
                    // Next, the input and the spinner are locked before the check starts, so a
                    // second tap cannot start a second verification.
                    next.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background_active));
                    next.setEnabled(false);
                    spinner.setVisibility(View.VISIBLE);
                    input.setEnabled(false);
                    // The trimmed text and the domain data set go to the validator. Success hides
                    // the "not exist" message and starts sign-in. Failure shows it and unlocks the
                    // input, but Next stays disabled until the text changes to a valid address
                    // again.
                    EmailValidatorService.verify(input.getText().toString().trim(), domainFilter.getDataSet(), new EmailValidatorService.Callback() {
                        @Override
                        public void onSuccess() {
                            not_exist.setVisibility(View.GONE);
                            signInWithPhoneOrEmail(input);
                        }

                        @Override
                        public void onFailed(String message) {
                            hideLoader();
                            not_exist.setVisibility(View.VISIBLE);
                            input.setEnabled(true);
                            next.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background));
                            L.d(message);
                        }
                    });
                }
            }
        });
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Domain suggestions are refreshed only while the address is invalid. Once it
                // validates, the list keeps its last filtered contents.
                if (EmailValidatorService.isEmailValid(s.toString().trim())) {
                    not_exist.setVisibility(View.GONE);
                    next.setEnabled(true);
                    next.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background_active));
                } else {
                    next.setEnabled(false);
                    hideLoader();
                    next.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background));
                    domainFilter.filter(s.toString().trim(), adapter);
                }
            }

        });
        DividerItemDecoration decor = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        // Context.getDrawable(int) exists only from Lollipop on, so older devices use the
        // Resources overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            decor.setDrawable(getDrawable(R.drawable.rect));
        } else {
            decor.setDrawable(getResources().getDrawable(R.drawable.rect));
        }
        recyclerView.addItemDecoration(decor);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every downstream screen here is started with request code 900. Only a RESULT_OK for that
        // code passes the result on and closes this screen; any other result leaves the user here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 900) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling, so it does not stay open over
        // the previous screen.
        Utility.hideForcefullyKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * With no Meteor instance or no live connection, this shows a toast if offline, starts a
     * reconnect and unlocks the controls. The user must press Next again after reconnecting; no
     * login is queued. When connected, it sends a login request with key "email", the trimmed text
     * and an empty third argument. The callback's error string then chooses the next step.
     */
    private void signInWithPhoneOrEmail(final EditText dialogEditBox) {
        final String key = "email";
        final String numberOrEmail = dialogEditBox.getText().toString().trim();
        if (!MeteorSingleton.hasInstance() || !MeteorSingleton.getInstance().isConnected()) {
            if (!Utility.isInternetConnected(this)) {
                Utility.showToast(this, "No internet connection");
            }
            findViewById(R.id.no_internet_image_list).setVisibility(View.GONE);
            if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance() != null)
                MeteorSingleton.getInstance().connect();
            hideLoader();
            input.setEnabled(true);
            next.setEnabled(true);
        } else {
            // Only a box whose id is email_verify is disabled here; other boxes keep their current
            // enabled state.
            if (dialogEditBox.getId() == R.id.email_verify) {
                dialogEditBox.setEnabled(false);
            }
            showLoader();
            Utility.hideForcefullyKeyboard(this);
            MeteorSingleton.getInstance().loginWithBox(key, numberOrEmail, "", new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    // A plain success only unlocks the form and logs the result; no navigation
                    // follows.
                    L.d(result);
                    hideLoader();
                    input.setEnabled(true);
                    next.setEnabled(true);
                }

                @Override
                public void onError(String error, String reason, String details) {
                    // The loader is hidden and the form unlocked before branching, so every error
                    // path, including the unhandled ones, leaves the screen usable.
                    hideLoader();
                    input.setEnabled(true);
                    next.setEnabled(true);
                    if (error.equals("101")) {
                        if (!Utility.isInternetConnected(RegisterEmailActivity.this))
                            Utility.showToast(RegisterEmailActivity.this, "No Internet Connection");
                        else {
                            // The address is saved to preferences before moving on. The next
                            // screen is resolved by action string and gets the address, code "101"
                            // and this activity's "look_type" extra.
                            Utility.addPreferences(RegisterEmailActivity.this, "email", numberOrEmail);
                            Intent intent2 = new Intent("com.tallavex.consumer.login.OtpWelcomeScreenTwo").putExtra("look_type", getIntent().getStringExtra("look_type"));
                            intent2.putExtra("email", numberOrEmail);
                            intent2.putExtra("code", "101");
                            startActivityForResult(intent2, 900);

                        }
                    } else if (error.equals("102")) {
                        showAlert("Email required");
                    } else if (error.equals("103")) {
                        if (!Utility.isInternetConnected(RegisterEmailActivity.this))
                            Utility.showToast(RegisterEmailActivity.this, "No Internet Connection");
                        else {
                            Intent intent2 = new Intent("com.tallavex.consumer.helper.MainTabs").putExtra("look_type", getIntent().getStringExtra("look_type"));
                            startActivityForResult(intent2, 900);
                        }
                    } else if (error.equals("104")) {
                        // this code needs no reaction
                    } else if (error.equals("105")) {
                        showAlert("Please follow the new procedure of login with email ID");
                    } else if (error.equals("106")) {
                        showAlert("Email already in use ");
                    } else if (error.equals("112")) {
                        if (!Utility.isInternetConnected(RegisterEmailActivity.this))
                            Utility.showToast(RegisterEmailActivity.this, "No Internet Connection");
                        else {
                            Intent intent3 = new Intent(RegisterEmailActivity.this, CreateNewPasswordActivity.class);
                            intent3.putExtra("email", numberOrEmail);
                            Utility.addPreferences(RegisterEmailActivity.this, "email", numberOrEmail);
                            intent3.putExtra("code", "112");
                            // CLEAR_TASK with NEW_TASK empties the current task before
                            // CreateNewPasswordActivity starts. This screen is therefore removed
                            // and, unlike the other branches, gets no result.
                            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent3);
                        }
                    } else if (error.equals("108")) {
                        if (!Utility.isInternetConnected(RegisterEmailActivity.this))
                            Utility.showToast(RegisterEmailActivity.this, "No Internet Connection");
                        else {
                            // If details is not JSON or has no "first_name", the exception is
                            // printed and the name passed on stays the empty string.
                            String name = "";
                            try {
                                JSONObject jsonObject = new JSONObject(details);
                                name = jsonObject.getString("first_name");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent oldSignIn = new Intent(RegisterEmailActivity.this, EnterPasswordActivity.class);
                            oldSignIn.putExtra("email", dialogEditBox.getText().toString().trim());
                            Utility.addPreferences(RegisterEmailActivity.this, "email", numberOrEmail);
                            oldSignIn.putExtra("name", name);
                            startActivityForResult(oldSignIn, 900);

                        }
                    } else if (error.equals("500")) {
                        showAlert("Server Error");
                    } else {
                        showAlert("Please follow the new procedure of login with email ID");
                    }
                }
            });
        }
    }


    /**
     * Every alert also hides the loader, so callers need not do it separately.
     */
    private void showAlert(String toast) {
        Utility.showToast(this, toast);
        hideLoader();
    }

    private void showLoader() {
        findViewById(R.id.spinner).setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        findViewById(R.id.spinner).setVisibility(View.GONE);
    }

    /**
     * On each connectivity broadcast, when the device is online this hides the no-internet image
     * and reconnects an existing Meteor instance that is not connected. Going offline changes
     * nothing here; only onResume shows the image.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                findViewById(R.id.no_internet_image_list).setVisibility(View.GONE);
                if (MeteorSingleton.hasInstance()) {
                    if (!MeteorSingleton.getInstance().isConnected())
                        MeteorSingleton.getInstance().connect();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws, so the two must stay in these matching lifecycle callbacks.
        unregisterReceiver(broadcastReceiverForNetwork);
    }

    @Override
    protected boolean overridePendingTransition() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The no-internet image is shown when offline. It is hidden only when online and Meteor is
        // connected; online without a connection leaves it as it was.
        if (Utility.isInternetConnected(this)) {
            if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                findViewById(R.id.no_internet_image_list).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.no_internet_image_list).setVisibility(View.VISIBLE);
        }
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiverForNetwork, intentFilter1);
        // The callback is added in onResume but removed in onStop, so the two run in different
        // lifecycle phases.
        if (MeteorSingleton.hasInstance())
            MeteorSingleton.getInstance().addCallback(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (MeteorSingleton.hasInstance())
            MeteorSingleton.getInstance().removeCallback(this);
    }

    /**
     * The Meteor callbacks are empty, so registering as a callback has no visible effect on this
     * screen.
     */
    @Override
    public void onConnect(boolean signedInAutomatically) {

    }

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

    @Override
    public void onDomainSelected(String domain) {
        String string = input.getText().toString();
        int indexOfSearchString = string.indexOf("@");
        if (indexOfSearchString > -1) {
            String oldDomain = string.substring(indexOfSearchString, string.length());
            String replacedString = string.replace(oldDomain, "@" + domain);
            input.setText(replacedString);
            input.setSelection(replacedString.length());
            adapter.clear();
        }
    }
}
