/*
 * Screen for changing the user's email address. It is prefilled from the "email" extra, and Save
 * validates the trimmed input before calling the Meteor method "changeEmailAddress" with the old
 * and new addresses. Cancel goes back and the cross button clears the box. Success closes the
 * screen; on error the spinner is hidden and codes "404" and "106" get their own toasts.
 */
package com.tallavex.consumer.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.tallavex.R;
import com.tallavex.consumer.Utils.EmailValidatorService;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

public class ChangeEmailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Address received in the "email" extra, compared with the trimmed input to detect an
     * unchanged value.
     */
    private String oldEmail;
    private EditText emailBox;
    private ColorProgressSpinner progressSpinner;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        findViewById(R.id.save).setOnClickListener(this);
        oldEmail=getIntent().getStringExtra("email");
        emailBox = (EditText) findViewById(R.id.user_email);
        emailBox.setText(oldEmail);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressSpinner= (ColorProgressSpinner)findViewById(R.id.progress_bar);
        findViewById(R.id.cross_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailBox.setText("");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save) {
            if (oldEmail.equals(emailBox.getText().toString().trim())) {
                Utility.showToast(this,"Email is not changed");
            } else if (emailBox.getText() != null && emailBox.getText().toString().trim().length() > 0 && EmailValidatorService.isEmailValid(emailBox.getText().toString().trim())) {
                // The call is made only with an existing, connected Meteor instance.
                if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                    progressSpinner.setVisibility(View.VISIBLE);
                    // Arguments are ordered old address first, then the trimmed new one.
                    MeteorSingleton.getInstance().call("changeEmailAddress", new Object[]{oldEmail,emailBox.getText().toString().trim()}, new ResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            // The spinner is left visible because the screen closes.
                            onBackPressed();
                        }

                        @Override
                        public void onError(String error, String reason, String details) {
                            progressSpinner.setVisibility(View.GONE);
                            // Only "404" and "106" get messages; any other error just hides the
                            // spinner.
                            if(error!=null && error.equals("404")){
                                Utility.showToast(ChangeEmailActivity.this,"Email is already added with other user");
                            }
                            if(error!=null && error.equals("106")){
                                Utility.showToast(ChangeEmailActivity.this,"Email is already in use");
                            }
                        }
                    });
                }
            } else {
                Utility.showToast(this,"Please enter valid email address");
            }
        }
    }
}
