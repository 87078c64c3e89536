/*
 * Activity that collects a first name and an optional last name and sends them to the server
 * through the Meteor method "updateUsers". onCreate creates and connects the shared
 * MeteorSingleton if none exists, wires the first-name watcher that enables Next, and lets Enter,
 * Done or Go on the last-name field press Next. sendName serialises a ProfileBean with Gson and
 * calls the method. On success over a logged-in connection it stores login and profile preferences
 * and starts the main tabs screen in a fresh task. onDestroy unregisters this callback, and the
 * MeteorCallback methods only log.
 */
package com.tallavex.consumer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.virtualmakeovertool.helper.AutoKillHelper;
import com.tallavex.virtualmakeovertool.models.CreateProfile;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

public class AskName extends AppCompatActivity implements MeteorCallback {
    private EditText input, input2;
    private TextView next;
    private View spinner;
    /**
     * Kept as fields so the success callback stores exactly the values that were sent.
     */
    private String name = "", lastName = "";
    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_name);
        input = (EditText) findViewById(R.id.first_name);
        input2 = (EditText) findViewById(R.id.last_name);
        next = (TextView) findViewById(R.id.next);
        spinner =  findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);
        // Only when no instance exists does this activity register itself and AutoKillHelper as
        // callbacks and connect; an existing instance is reused without adding this activity as a
        // callback.
        if (!MeteorSingleton.hasInstance()) {
            MeteorSingleton.createInstance(this, MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(),false);
            MeteorSingleton.getInstance().addCallback(AutoKillHelper.getInstance());
            MeteorSingleton.getInstance().addCallback(this);
            MeteorSingleton.getInstance().connect();
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the first name is watched, so the last name stays optional; whitespace such
                // as "  " trims to length 0 and keeps Next disabled.
                if(editable.toString()!=null && editable.toString().trim().length()>=1){
                    next.setEnabled(true);
                    next.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background_active));

                }else {
                    // hideLoader re-enables Next, so the disable must come after it to win.
                    hideLoader();
                    next.setEnabled(false);
                    next.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background));

                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, only a toast is shown and nothing is sent.
                if(!Utility.isInternetConnected(AskName.this)){
                    Utility.showToast(AskName.this,"No Internet Connection");
                }else {
                    sendName(input);
                }
            }
        });
        // Handles hardware Enter on key down; it returns true even when Next is disabled, so the
        // key is always consumed.
        input2.setOnKeyListener((view, i, keyEvent) -> {
            if((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)){
                if(next.isEnabled()){
                    next.performClick();
                    Utility.hideForcefullyKeyboard(AskName.this);
                }
                return true;

            }
            return false;
        });
        // Covers soft-keyboard actions the same way, again consuming the event whether or not Next
        // is enabled.
        input2.setOnEditorActionListener((TextView.OnEditorActionListener) (textView, i, keyEvent) -> {
            if(i == KeyEvent.KEYCODE_ENTER || (i ==EditorInfo.IME_ACTION_DONE) || (i == EditorInfo.IME_ACTION_GO) ){
                if(next.isEnabled()){
                    next.performClick();
                    Utility.hideForcefullyKeyboard(AskName.this);
                }
                return true;
            }
            return false;
        });
    }

    /**
     * Disabling Next while the spinner shows blocks repeated submissions until a result arrives.
     */
    private void showLoader(){
        next.setEnabled(false);
        findViewById(R.id.spinner).setVisibility(View.VISIBLE);
    }
    private void hideLoader(){
        findViewById(R.id.spinner).setVisibility(View.GONE);
        next.setEnabled(true);

    }

    /**
     * The first name comes from the passed box untrimmed, so surrounding spaces are sent as typed;
     * the last name is read from input2.
     */
    private void sendName(EditText dialogEditBox) {
        showLoader();
        name = dialogEditBox.getText().toString();

        // When not connected, the loader is hidden and a reconnect is started, but nothing retries
        // the send; the user must press Next again.
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            showLoader();
            Utility.hideForcefullyKeyboard(this);
            CreateProfile.ProfileBean user = new CreateProfile.ProfileBean();
             lastName="";
             if(input2.getText()!=null){
                 lastName=input2.getText().toString();
             }
            user.setFirstName(name);
            user.setLastName(lastName);
            Gson gson = new Gson();
            String json = gson.toJson(user);

            // The server receives a single argument, the profile as a JSON string.
            MeteorSingleton.getInstance().call("updateUsers", new Object[]{json}, new ResultListener() {
                @Override
                public void onSuccess(final String result) {
                    // Hiding the loader here re-enables Next whatever happens next.
                    hideLoader();
                    L.d(result);
                    // Preferences are saved and navigation happens only if the session is still
                    // connected and logged in; otherwise the user stays on this screen with Next
                    // enabled.
                    if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected() && MeteorSingleton.getInstance().isLoggedIn()) {
                        Utility.addPreferences(AskName.this, MeteorConstants.IS_LOG_IN, "true");
                        Utility.addPreferences(AskName.this, "is_profile_filled", "true");
                        Utility.addPreferences(AskName.this, "user_id", MeteorSingleton.getInstance().getUserId());
                        Utility.sendRegistrationToken(AskName.this);
                        Utility.addPreferences(AskName.this, "first_name",name);
                        Utility.addPreferences(AskName.this, "last_name",lastName);
                        Utility.saveUserDetails(AskName.this);
                        // Forwards this activity's "look_type" extra to the main tabs screen,
                        // which is started by its action string.
                        Intent intent1 = new Intent("com.tallavex.consumer.helper.MainTabs").putExtra("look_type",getIntent().getStringExtra("look_type"));
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // CLEAR_TASK together with NEW_TASK clears the existing task, including
                        // this screen, so Back does not return here.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }

                @Override
                public void onError(final String error, final String reason, final String details) {
                    // Errors are only logged; the user sees no message, just a re-enabled Next.
                    L.d(error);
                    hideLoader();
                }
            });
        } else {
            hideLoader();
            if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance() != null)
                MeteorSingleton.getInstance().connect();
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because the singleton may never have been created.
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
        super.onDestroy();
    }

    @Override
    public void onConnect(boolean signedInAutomatically) {
        L.d("copnnect");
    }

    @Override
    public void onDisconnect() {
        L.d("discoone");
    }

    @Override
    public void onException(Exception e) {
        L.d("Exception");
    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
        L.d("onDataAdded");

    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        L.d("onDataChanged");
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
        L.d("onDataRemoved");

    }
}
