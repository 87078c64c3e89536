/*
 * Collects the password for an email passed in by the previous screen and signs in through the
 * shared Meteor DDP client. A text watcher gates the Done button on length. Done, the Enter key
 * and the keyboard's done or go action all lead into the same click handler, which locks the
 * inputs and calls signInWithPhoneOrEmail. That method either sends loginWithPassword, whose
 * listener moves on to the main tabs or the name prompt, or, when the client is not connected,
 * unlocks the form and asks it to reconnect. The activity registers itself as a Meteor callback in
 * onCreate and removes itself in onDestroy; of those callbacks only onConnect does anything.
 */
package com.tallavex.consumer.ui.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

public class EnterPasswordActivity extends AppCompatActivity implements MeteorCallback {

    private TextView username;
    private ImageView back_btn;
    /**
     * email is the login identity; it is also passed to ForgotPassword and forwarded to AskName.
     */
    private String name = "";
    private String email = "";
    private TextView text1, forgot;
    private EditText password;
    private TextView done_button;
    private View progressBar;
    private ImageView iv_hint1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        text1 = (TextView) findViewById(R.id.text1);

        // getStringExtra returns null when the launching intent lacks the extra, replacing the
        // empty defaults.
        email = getIntent().getStringExtra("email");
        name = getIntent().getStringExtra("name");
        username = (TextView) findViewById(R.id.username);
        username.setText(StringUtils.capitalizeFully(name));

        password = (EditText) findViewById(R.id.password);
        password.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));

        Utility.showForcefullyKeyboard(this);

        password.addTextChangedListener(watcher);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // Registration pairs with the removal in onDestroy; if no Meteor instance exists yet, this
        // screen receives no callbacks at all, onConnect included.
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().addCallback(this);
        }

        done_button = (TextView) findViewById(R.id.done_button);

        done_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The network check runs before anything is locked, so with no network the form
				// stays editable and only a toast appears.
				if(Utility.isInternetConnected(EnterPasswordActivity.this)) {
					forgot.setEnabled(false);
					// Inputs stay disabled while the login is in flight so it cannot be submitted
					// twice; onError, or a send while Meteor is not connected, turns them back on.
					password.setEnabled(false);
					hideLoader();
					done_button.setEnabled(false);
					signInWithPhoneOrEmail(password);
				}
				else {
					Utility.showToast(EnterPasswordActivity.this, "No Internet Connection");
				}
			}
		});

        // forgot is looked up after the Done listener is set; that listener only reads it on a
        // click, by which time onCreate has finished.
        forgot = (TextView) findViewById(R.id.forgot);
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            if(Utility.isInternetConnected(EnterPasswordActivity.this)) {
				Intent saveFile = new Intent(EnterPasswordActivity.this, ForgotPassword.class);
				// The email extra lets ForgotPassword prefill its field.
				saveFile.putExtra("email", email);
				startActivity(saveFile);
			}
			else
				Utility.showToast(EnterPasswordActivity.this, "No Internet Connection");
            }
        });


        // Enter submits the password when the button is enabled
        password.setOnKeyListener((view, keyCode, keyEvent) -> {
			// Enter is consumed whether or not Done is enabled, so a password of the wrong length
			// never passes the key on; the click only happens when the length check allows it.
			boolean handled = false;
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
					keyCode == KeyEvent.KEYCODE_ENTER) {
				if (done_button.isEnabled()) {
					done_button.performClick();
					Utility.hideForcefullyKeyboard(EnterPasswordActivity.this);
				}
				handled = true;
			}
			return handled;
        });

        // Covers soft keyboards that report Done or Go as an editor action instead of a key event,
        // with the same enabled check as the key listener.
        password.setOnEditorActionListener((textView, actionId, keyEvent) -> {
			boolean handled = false;
			if (actionId == KeyEvent.KEYCODE_ENTER ||
					actionId == EditorInfo.IME_ACTION_DONE ||
					actionId == EditorInfo.IME_ACTION_GO) {
				if (done_button.isEnabled()) {
					done_button.performClick();
					Utility.hideForcefullyKeyboard(EnterPasswordActivity.this);
				}
				handled = true;
			}
			return handled;
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only a one-character text is cleaned, so a space typed into an empty field is
            // dropped. The setText call re-enters this watcher with an empty text, which then
            // disables Done. Spaces later in the password are kept.
            if (s.toString().length() == 1) {
                String result = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(result)) {
                    password.setText(result);
                    password.setSelection(result.length());
                }
            }

            // Any edit replaces the message that onError writes into text1.
            text1.setText("enter your password.");

            int passLength = s.length();


            // Example: 5 characters leaves Done disabled with the inactive background, 6 through
            // 14 enable it, and 15 disables it again. Forgot password is enabled either way,
            // undoing the lock set by the Done click.
            if (passLength >= 6 && passLength <= 14) {
                forgot.setEnabled(true);
                done_button.setEnabled(true);
                done_button.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background_active));
            } else {
                forgot.setEnabled(true);
                done_button.setEnabled(false);
                done_button.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background));
            }
        }
    };

    private void showLoader() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        Utility.hideForcefullyKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The singleton would otherwise keep holding this activity as a callback after it is
        // destroyed.
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
        super.onDestroy();
    }

    @Override
    public void onConnect(boolean signedInAutomatically) {
        findViewById(R.id.no_internet_image_list).setVisibility(View.GONE);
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

    private void hideLoader() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

    /**
     * Reads the password from the given field and logs in by email. When connected, it shows the
     * progress bar, hides the keyboard and leaves the inputs locked until the listener answers.
     * When not connected, it unlocks the form at once, shows the offline image, adds a toast if
     * the device has no network, and calls connect so that a later tap can get through.
     */
    private void signInWithPhoneOrEmail(EditText dialogEditBox) {

        final String passwordS = dialogEditBox.getText().toString();
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {

            showLoader();

            Utility.hideForcefullyKeyboard(this);

            MeteorSingleton.getInstance().loginWithPassword("email", email, passwordS, "", Utility.getDeviceId(this), new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    // the result carries the login token, so it is not logged
                    L.d("login successful");

                    Utility.saveUserDetails(EnterPasswordActivity.this);

                    // username holds the capitalized name from the intent, so a name of at most
                    // one character routes to AskName instead of the main tabs. Only the main-tabs
                    // path sends the registration token.
                    if (username.getText().length() > 1) {
                        Utility.sendRegistrationToken(EnterPasswordActivity.this);
                        final Intent mainTabs = new Intent("com.tallavex.consumer.helper.MainTabs").putExtra("look_type", getIntent().getStringExtra("look_type"));
                        // CLEAR_TASK together with NEW_TASK empties the current task, so Back from
                        // the next screen cannot return to the login screens.
                        mainTabs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainTabs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainTabs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainTabs);
                    } else {
                        final Intent askName = new Intent(EnterPasswordActivity.this, AskName.class).putExtra("look_type", getIntent().getStringExtra("look_type"));
                        askName.putExtra("email", email);
                        askName.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        askName.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        askName.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(askName);
                    }
                }

                @Override
                public void onError(String error, String reason, String details) {
                    // Every error, whatever its reason, is shown as a wrong password, and the
                    // inputs are unlocked for another try.
                    text1.setText("Incorrect password. Please try again.");
                    hideLoader();
					password.setEnabled(true);
                    done_button.setEnabled(true);
                    forgot.setEnabled(true);
                }
            });
            return;
        } else {
            if(!Utility.isInternetConnected(this))
			    Utility.showToast(this, "No internet connection");
            findViewById(R.id.no_internet_image_list).setVisibility(View.VISIBLE);
            password.setEnabled(true);
            done_button.setEnabled(true);
            forgot.setEnabled(true);
            if (MeteorSingleton.hasInstance() && ((MeteorSingleton.getInstance() != null))) {
                MeteorSingleton.getInstance().connect();
            }
        }
    }
}
