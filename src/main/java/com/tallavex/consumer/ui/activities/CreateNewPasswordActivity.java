/*
 * Lets a user choose a password and then logs them in with it through the Meteor DDP client. Two
 * text watchers and two focus listeners drive updatePasswordState and showPasswordToolTip, which
 * reread both fields on every change to set the hint icons' selected state, enable Next, and show
 * at most one of three lazily built tooltips. Next, or Enter/Done/Go on the confirm field, checks
 * connectivity and calls signInWithPhoneOrEmail. That method logs in with the email, OTP and
 * device id from the launching intent, then opens a name screen or the main tabs. A "code" extra
 * equal to "112" changes both the header text and that routing.
 */
package com.tallavex.consumer.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.virtualmakeovertool.helper.ToolTip;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

public class CreateNewPasswordActivity extends AppCompatActivity {


    /**
     * Passed to every ToolTip created in showPasswordToolTip.
     */
    public static final int CANCEL_ERROR_DELAY_MILLIS = 2000; //milliseconds
    /**
     * The "code" extra from the launching intent; onCreate and the login success handler compare
     * it with "112".
     */
    private String code;
    private EditText newPasswordET;
    private EditText confirmPasswordET;
    private TextView nextTV;
    private ImageView newPasswordHintIV;
    private ImageView confirmPasswordHintIV;
    /**
     * The three tooltips start null and are each built on first need in showPasswordToolTip, then
     * reused on later calls.
     */
    private ToolTip passwordMisMatchToolTip;
    private ToolTip shortPasswordToolTip;
    private ToolTip longPasswordToolTip;
    private View spinner;
    private String email;
    private String password;
    private TextView termsAcceptanceTV;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Set from the "email" extra in onCreate; it is the account identifier sent to
     * loginWithPassword and passed on to AskName.
     */
    private String emailId = "";

    /**
     * Moving focus into or out of either field reruns the tooltip choice, because that choice
     * depends on which field has focus.
     */
    private View.OnFocusChangeListener mNewPasswordFocusChangeListener = (view, hasFocus) -> showPasswordToolTip();

    private TextWatcher mNewPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // The hint icon stays hidden while the field is empty, so an empty field shows no valid or
        // invalid mark.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //hide password helper icon if password empty
            if (s.length() > 0)
                newPasswordHintIV.setVisibility(View.VISIBLE);
            else {
                newPasswordHintIV.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Spaces are removed as they are typed. Example: "ab c" becomes "abc" and the cursor
            // moves to 3. The setText call fires this watcher again; the second pass finds no
            // spaces, so the recursion stops after one level.
            String string = s.toString().replaceAll(" ", "");
            if (!s.toString().equals(string)) {
                newPasswordET.setText(string);
                newPasswordET.setSelection(string.length());  // Cursor to end
            }
            // Runs on both passes when spaces were stripped, so the UI state always matches the
            // final text.
            updatePasswordState();
        }
    };

    private View.OnFocusChangeListener mConfirmPasswordFocusChangeListener = (view, hasFocus) -> showPasswordToolTip();

    private TextWatcher mConfirmPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0)
                confirmPasswordHintIV.setVisibility(View.VISIBLE);
            else {
                confirmPasswordHintIV.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only a one-character entry is checked here, so a lone space is replaced by empty
            // text.
            if (s.toString().length() == 1) {
                String string = s.toString().replaceAll(" ", "");
                if (!s.toString().equals(string)) {
                    confirmPasswordET.setText(string);
                    confirmPasswordET.setSelection(string.length());  // Cursor to end
                }
            }
            updatePasswordState();
        }
    };


    /**
     * Valid when the trimmed length is 6 to 14 inclusive. Example: 5 characters is too short, 15
     * is too long. Because the watcher strips spaces, the trim rarely changes anything.
     */
    private boolean isNewPasswordValid() {

        int length = newPasswordET.getText().toString().trim().length();
        return length >= 6 && length <= 14;
    }


    /**
     * Accepts a confirm text that is so far a prefix of the new password, so the mismatch mark
     * does not appear while the user is still typing. Example: password "secret1" with confirm
     * "sec" is valid, with "sex" invalid, and with "secret12" invalid because it is longer. An
     * empty confirm is valid only when the password is empty too.
     */
    private boolean isConfirmedPasswordValid() {

        String password = newPasswordET.getText().toString();
        String confPassword = confirmPasswordET.getText().toString();
        if (confPassword.length() > password.length())
            return false;
        else if (confPassword.length() < password.length() && confPassword.length() > 0)
            return TextUtils.equals(password.substring(0, confPassword.length()), confPassword);
        else
            return TextUtils.equals(password, confPassword);
    }

    /**
     * A full content match of both fields. Next needs this, not the prefix check, so "sec" against
     * "secret1" marks the icon valid but leaves Next disabled.
     */
    private boolean isPasswordMatched() {

        return TextUtils.equals(newPasswordET.getText(), confirmPasswordET.getText());
    }

    /**
     * Called after each edit in either field so the icons, the Next button and the tooltip all
     * reflect the current text of both fields.
     */
    private void updatePasswordState() {
        newPasswordHintIV.setSelected(isNewPasswordValid());
        confirmPasswordHintIV.setSelected(isConfirmedPasswordValid());
        nextTV.setEnabled(isNewPasswordValid() && isPasswordMatched());
        showPasswordToolTip();
    }

    /**
     * The mismatch tooltip shows only when confirm has focus, the new password is valid, and
     * confirm is non-empty and not a prefix. Example: new "abcdefgh" and confirm "abx" show it.
     * The length tooltips show only when the new field lacks focus and its length is outside 6–14.
     * Example: leaving it with "abc" shows the short tooltip, leaving it with 15 characters the
     * long one.
     */
    private void showPasswordToolTip() {

        // Dismissing all three first keeps an old message from lingering once its condition has
        // cleared.
        cancelAllPasswordToolTips();

        if (newPasswordET.hasFocus() || isNewPasswordValid()) {
            // Returns with no tooltip in every other case, including a valid new password while
            // the new field itself has focus.
            if (!(confirmPasswordET.hasFocus() && isNewPasswordValid())
                    || (isConfirmedPasswordValid() || TextUtils.isEmpty(confirmPasswordET.getText())))
                return;

            if (passwordMisMatchToolTip == null)
                passwordMisMatchToolTip = ToolTip.create(this, "Password does not match!", CANCEL_ERROR_DELAY_MILLIS);

            passwordMisMatchToolTip.show(confirmPasswordHintIV);
        } else {
            // Uses the untrimmed length; a password outside 6–14 that is not over 14 must be under
            // 6, so the short tooltip is the remaining case.
            if (newPasswordET.getText().length() > 14) {
                if (longPasswordToolTip == null)
                    longPasswordToolTip = ToolTip.create(this, "A Shorter Password is Required!", CANCEL_ERROR_DELAY_MILLIS);

                longPasswordToolTip.show(newPasswordHintIV);
            } else {
                if (shortPasswordToolTip == null)
                    shortPasswordToolTip = ToolTip.create(this, "A Longer Password is Required!", CANCEL_ERROR_DELAY_MILLIS);

                shortPasswordToolTip.show(newPasswordHintIV);
            }
        }
    }

    private void cancelAllPasswordToolTips() {

        if (shortPasswordToolTip != null)
            shortPasswordToolTip.dismiss();

        if (longPasswordToolTip != null)
            longPasswordToolTip.dismiss();

        if (passwordMisMatchToolTip != null)
            passwordMisMatchToolTip.dismiss();
    }

    /**
     * Inflates the error layout, puts the message in its text view and wraps it in a PopupWindow
     * with no background; the caller decides where to show it.
     */
    private PopupWindow createErrorPopUp(Context context, String mess) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // A null root means the layout's own root layout parameters are not applied; the lint
        // suppression silences the warning about that.
        @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.layout_error_popup, null, false);
        TextView textView = view.findViewById(R.id.tv_error);
        textView.setText(mess);
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(null);
        return popupWindow;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_password);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The same "email" extra is read into both emailId and email.
        code = getIntent().getStringExtra("code");
        emailId = getIntent().getStringExtra("email");
        spinner = findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);
        email = getIntent().getStringExtra("email");
        newPasswordET = findViewById(R.id.et_newPassword);
        confirmPasswordET = findViewById(R.id.et_confirmPassword);
        nextTV = findViewById(R.id.btn_create_password);
        // Next starts disabled; only updatePasswordState enables it, once both fields hold the
        // same valid password.
        nextTV.setEnabled(false);
        newPasswordHintIV = findViewById(R.id.iv_hint1);
        newPasswordHintIV.setVisibility(View.GONE);
        confirmPasswordHintIV = findViewById(R.id.iv_hint2);
        confirmPasswordHintIV.setVisibility(View.GONE);

        termsAcceptanceTV = findViewById(R.id.privacy_and_policy);
        setUpPolicyText();


        newPasswordET.addTextChangedListener(mNewPasswordWatcher);
        confirmPasswordET.addTextChangedListener(mConfirmPasswordWatcher);

        newPasswordET.setOnFocusChangeListener(mNewPasswordFocusChangeListener);
        confirmPasswordET.setOnFocusChangeListener(mConfirmPasswordFocusChangeListener);

        newPasswordET.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
        confirmPasswordET.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));

        nextTV.setOnClickListener(view -> {

            boolean connection = Utility.isInternetConnected(CreateNewPasswordActivity.this);
            if (!connection) {
                Utility.showToast(CreateNewPasswordActivity.this, "No Internet Connection");
            } else {
                signInWithPhoneOrEmail(confirmPasswordET);
            }
        });

        // With code "112" the alternate header text is shown and its second part is set to
        // "password"; any other code hides that text.
        if ("112".equals(getIntent().getStringExtra("code"))) {
            findViewById(R.id.text_three).setVisibility(View.GONE);
            findViewById(R.id.text_one).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_two)).setText("password");

        } else {
            findViewById(R.id.text_one).setVisibility(View.GONE);
        }


        // Consumes Enter on key down even when Next is disabled, so the key never reaches the
        // field. When Next is enabled it clicks it, which runs the same connectivity check as a
        // tap.
        confirmPasswordET.setOnKeyListener((view, keyCode, keyEvent) -> {
            boolean handle = false;
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        if (nextTV.isEnabled()) {
                            nextTV.performClick();
                            Utility.hideForcefullyKeyboard(this);
                        }
                        handle = true;
                        break;
                    default:
                }
            }
            return handle;

        });
        // Same handling for the keyboard's Done and Go actions. The result is true for these cases
        // whether or not Next was clicked.
        confirmPasswordET.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            boolean handle = false;
            switch (actionId) {
                case KeyEvent.KEYCODE_ENTER:
                case EditorInfo.IME_ACTION_DONE:
                case EditorInfo.IME_ACTION_GO:
                    if (nextTV.isEnabled()) {
                        nextTV.performClick();
                        Utility.hideForcefullyKeyboard(this);
                    }
                    handle = true;
                    break;
                default:
            }
            return handle;
        });

    }

    private void showLoader() {
        findViewById(R.id.spinner).setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        findViewById(R.id.spinner).setVisibility(View.GONE);
    }

    /**
     * Reads the password from the given field. From Next that is the confirm field, which equals
     * the new password because Next is enabled only on an exact match. The literal "email" is
     * passed as the first argument of loginWithPassword.
     */
    private void signInWithPhoneOrEmail(EditText dialogEditBox) {

        String username = "email";
        String password = dialogEditBox.getText().toString();
        // Only logs in over a live connection; otherwise the else branch starts a reconnect and
        // this call does not retry.
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            showLoader();
            Utility.hideForcefullyKeyboard(CreateNewPasswordActivity.this);
            MeteorSingleton.getInstance().loginWithPassword(username, emailId, password,
                    getIntent().getStringExtra("otp"), Utility.getDeviceId(this), new ResultListener() {

                        @Override
                        public void onSuccess(String result) {
                            L.d(result);
                            // Rechecks the connection and login state inside the callback; if
                            // either is missing it returns without navigating or hiding the
                            // spinner.
                            if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                                if (!MeteorSingleton.getInstance().isLoggedIn())
                                    return;
                                // Login flags are stored before routing. is_profile_filled starts
                                // as "false" and is overwritten to "true" only when the user
                                // already has a profile.
                                Utility.addPreferences(CreateNewPasswordActivity.this, MeteorConstants.IS_LOG_IN, "true");

                                Utility.addPreferences(CreateNewPasswordActivity.this, "is_profile_filled", "false");
                                Utility.addPreferences(CreateNewPasswordActivity.this, "user_id", MeteorSingleton.getInstance().getUserId());
                                // Code "112" always goes to AskName with the task cleared, so Back
                                // cannot return to this screen.
                                if ("112".equals(code)) {
                                    Intent intent = new Intent(CreateNewPasswordActivity.this, AskName.class).putExtra("look_type",
                                            getIntent().getStringExtra("look_type"));
                                    intent.putExtra("email", CreateNewPasswordActivity.this.emailId);

                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    // A user with a "profile" field is treated as complete: the
                                    // registration token is sent and the main tabs open through an
                                    // implicit action on a new cleared task.
                                    if (MeteorSingleton.getInstance().getLoggedInUser().getField("profile") != null) {
                                        Utility.addPreferences(CreateNewPasswordActivity.this, MeteorConstants.IS_LOG_IN, "true");

                                        Utility.addPreferences(CreateNewPasswordActivity.this, "is_profile_filled", "true");
                                        Utility.addPreferences(CreateNewPasswordActivity.this, "user_id", MeteorSingleton.getInstance().getUserId());
                                        Utility.sendRegistrationToken(CreateNewPasswordActivity.this);
                                        Intent intent = new Intent("com.tallavex.consumer.helper.MainTabs").putExtra("look_type",
                                                getIntent().getStringExtra("look_type"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    } else {
                                        // Without a profile, AskName opens with no flags, so this
                                        // activity stays on the back stack.
                                        Intent intent = new Intent(CreateNewPasswordActivity.this, AskName.class).putExtra("look_type",
                                                getIntent().getStringExtra("look_type"));
                                        intent.putExtra("email", CreateNewPasswordActivity.this.emailId);
                                        startActivity(intent);
                                    }
                                }

                            }
                        }

                        // Hides the spinner and shows the server's reason so the user can edit and
                        // tap Next again.
                        @Override
                        public void onError(String error, String reason, String details) {
                            L.d(error + " " + reason + " " + details);
                            hideLoader();
                            Utility.showToast(CreateNewPasswordActivity.this, reason);
                        }
                    });

        } else {
            // The toast appears only when the device is offline; connect is still called if a
            // singleton instance exists.
            if (!Utility.isInternetConnected(this)) {
                Utility.showToast(this, "No internet connection");
            }
            if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance() != null) {
                MeteorSingleton.getInstance().connect();
            }
        }
    }

    /**
     * Builds the consent line with two tappable, white, semibold ranges over a base color. Worked
     * indices: "Terms & Conditions" spans 37 to 55, and "Privacy Policy" spans 60 to 74, which is
     * the full string length, so consentString.length() can serve as its end.
     */
    private void setUpPolicyText() {
        String consentString = "By tapping \"Next\", You agree to the  Terms & Conditions and Privacy Policy";

        SpannableStringBuilder consentSpannableStringBuilder = new
                SpannableStringBuilder(consentString);

        TextView textView = findViewById(R.id.privacy_and_policy);
        // Both link spans start the same action and differ only in the "comefrom" extra, "terms"
        // or "privacy".
        final ClickableSpan termsOfServices = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent("com.tallavex.consumer.Setting.PrivacyPolicy");
                intent.putExtra("comefrom", "terms");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The base ClickableSpan styling is kept but its underline is turned off.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        final ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent("com.tallavex.consumer.Setting.PrivacyPolicy");
                intent.putExtra("comefrom", "privacy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        int startIndex = consentString.indexOf("Terms & Conditions");
        int lastIndex = consentString.indexOf("Terms & Conditions") + ("Terms & Conditions").length();
        int chScndIndex = consentString.indexOf("Privacy Policy");
        // The full-length color span is set first; the white spans added afterwards over the link
        // ranges make those ranges white.
        consentSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ffb3a2")), 0, consentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        consentSpannableStringBuilder.setSpan(
                termsOfServices, startIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        consentSpannableStringBuilder.setSpan(
                new TypefaceSpan("fonts/OpenSans-Semibold.ttf"), startIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        consentSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ffffff")), startIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        consentSpannableStringBuilder.setSpan(
                privacyPolicy, chScndIndex, consentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        consentSpannableStringBuilder.setSpan(
                new TypefaceSpan("fonts/OpenSans-Semibold.ttf"), chScndIndex, consentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        consentSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ffffff")), chScndIndex, consentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        consentSpannableStringBuilder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ffffff")), chScndIndex, consentString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(consentSpannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan onClick handlers would not receive taps;
        // the transparent highlight hides the tap highlight.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
