/*
 * Sends a password reset request for an email address through the Meteor forgotPassword method.
 * The field starts with the email passed by the password screen. A text watcher enables Confirm
 * only while the trimmed text is a valid email, and Confirm, Enter and the keyboard's done or go
 * action share one click handler. That handler locks the field, calls the server when the client
 * is connected and then swaps the explanatory text and button style on the result, or unlocks the
 * form and reconnects when it is not connected.
 */
package com.tallavex.consumer.ui.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Utils.CustomTypefaceSpan;
import com.tallavex.consumer.Utils.EmailValidatorService;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.HashMap;
import java.util.Map;

public class ForgotPassword extends AppCompatActivity {

    private EditText email;
    private String emailS = "";
    private TextView confirm;
    private View progress;
    private View send_link, not_exist;
    private TextView text4;
    private ImageView back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);


        // The email field is bound to the view whose id is password in this layout.
        email = (EditText) findViewById(R.id.password);
        email.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        // emailS is written into the field at the end of onCreate, after the watcher is attached.
        emailS = getIntent().getStringExtra("email");


        not_exist = findViewById(R.id.not_exist);
        not_exist.setVisibility(View.GONE);


        confirm = (TextView) findViewById(R.id.confirm);
        // Confirm starts disabled; only the watcher turns it on.
        confirm.setEnabled(false);
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.GONE);


        text4 = (TextView) findViewById(R.id.text4);
        String text = "We will send a password reset link to your email address.  Go to your mail box and reset your password.";

        Typeface boldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        Typeface light = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

        // The bold span covers the text from its start through the space after the phrase, and
        // light spans are then added over the opening words and over the tail.
        SpannableString spannable2 = new SpannableString(text);

        String tc = "password reset link";
        int startTc = text.indexOf(tc);
        // The phrase starts at index 15 and is 19 characters long; the extra character gives 15 +
        // 20 = 35, the index just past the following space, which is where the light tail begins.
        int endTc = startTc + ("T" + tc).length();

        spannable2.setSpan(new CustomTypefaceSpan(boldFont), 0, endTc, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable2.setSpan(new CustomTypefaceSpan(light), 0, "We will send a".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannable2.setSpan(new CustomTypefaceSpan(light), text.indexOf("to your email address.  Go to your mail box and reset your password."), text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        text4.setText(spannable2);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // With no network only a toast appears and the form is left as it is; otherwise the field
        // and button are locked before the connection check.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				if(Utility.isInternetConnected(ForgotPassword.this)) {
					showLoader();
					not_exist.setVisibility(View.GONE);

					confirm.setEnabled(false);
					email.setEnabled(false);

					if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
						// forgotPassword takes one argument, a map holding the email as typed;
						// unlike the watcher's check, the text is not trimmed here.
						Object[] methodArgs = new Object[1];
						Map<String, Object> options = new HashMap<>();
						methodArgs[0] = options;
						options.put("email", email.getText().toString());
						MeteorSingleton.getInstance().call("forgotPassword", methodArgs, new ResultListener() {
							@Override
							public void onSuccess(String result) {
								L.d(result);
								hideLoader();

								// On success the paragraph is rebuilt with a plain bold StyleSpan
								// instead of the custom fonts. Confirm becomes an "Email sent!"
								// button that stays disabled along with the field, so the request
								// cannot be sent again from this screen.
								SpannableString string = new SpannableString("password reset link");
								StyleSpan bss = new StyleSpan(Typeface.BOLD);
								string.setSpan(bss, 0, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
								text4.setText(TextUtils.concat("We will send a ", string, " to your email address.  Go to your mail box and reset your password."));

								confirm.setText("Email sent!");

								// Context.getDrawable(int) needs API 21; older devices go through
								// Resources.getDrawable.
								if (Build.VERSION.SDK_INT >= 21) {
									confirm.setBackground(getDrawable(R.drawable.new_screens_button_background_sent));
								} else {
									confirm.setBackground(getResources().getDrawable(R.drawable.new_screens_button_background_sent));
								}
								confirm.setTextColor(Color.parseColor("#ffffff"));
							}

							@Override
							public void onError(String error, String reason, String details) {
								// Any error is reported as a missing account, and the field and
								// button are unlocked for another try.
								L.d(error);
								hideLoader();
								text4.setText("No account found on this email. Please check the email and try again.");
								confirm.setEnabled(true);
								email.setEnabled(true);
							}
						});
						return;
					}
					// Not connected yet: the form comes back and the client reconnects for the
					// next tap.
					hideLoader();
					confirm.setEnabled(true);
					email.setEnabled(true);
					if (MeteorSingleton.hasInstance())
						MeteorSingleton.getInstance().connect();
				}
				else {
					Utility.showToast(ForgotPassword.this, "No Internet Connection");
				}
            }
        });
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before validation, so surrounding spaces alone do not keep
                // Confirm disabled.
                if (EmailValidatorService.isEmailValid(s.toString().trim())) {
                    not_exist.setVisibility(View.GONE);
                    confirm.setEnabled(true);
                    confirm.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background_active));
                }
                else {
                    // An invalid address also hides the progress bar.
                    hideLoader();
                    confirm.setEnabled(false);
                    confirm.setBackground(getResources().getDrawable(R.drawable.new_login_screens_button_background));
                }
            }
        });

        // Enter sends the reset link when the button is enabled
        email.setOnKeyListener((v, keyCode, event) -> {
            // Enter is consumed even while Confirm is disabled; the click happens only when the
            // watcher has enabled it.
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                if (confirm.isEnabled()) {
                    confirm.performClick();
                    Utility.hideForcefullyKeyboard(ForgotPassword.this);
                }
                handled =  true;
            }
            return handled;
        });

        // Covers keyboards that report Done or Go as an editor action instead of a key event.
        email.setOnEditorActionListener((v, actionId, keyEvent) -> {
            boolean handled = false;
            if( actionId == KeyEvent.KEYCODE_ENTER ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_GO) {
                if (confirm.isEnabled()) {
                    confirm.performClick();
                    Utility.hideForcefullyKeyboard(ForgotPassword.this);
                }
                handled = true;
            }
            return handled;
        });

        // Setting the prefilled email last fires the watcher that was just added, so a valid
        // address arrives with Confirm already enabled.
        email.setText(emailS);

    }

    private void showLoader() {
        progress.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        Utility.hideForcefullyKeyboard(this);
        super.onBackPressed();
    }
}
