/*
 * Shows a banner asking the signed-in user to confirm their email address and handles its three
 * actions. setTextToView must be called by the owner to fill in the address, because init only
 * inflates the layout and wires the listeners. The change-email link and the verify button act
 * only while the MeteorSingleton instance exists and is connected; the cross icon always slides
 * the banner away. A verify request calls the server method "verifyEmailAddress" and swaps which
 * of two inner layouts is visible, depending on success or error.
 */
package com.tallavex.consumer.ui.activities.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.ui.activities.ChangeEmailActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.HashMap;

public class VerifyEmailCustomView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so onClick can start ChangeEmailActivity and run the slide-up animation with the same
     * context the view was built with.
     */
    private Context context;
    /**
     * Set to "" rather than left null when no address is found.
     */
    private String unverifiedEmail = "";

    public VerifyEmailCustomView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VerifyEmailCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VerifyEmailCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Walks profile, then emails, then the address of the first entry in the logged-in user's
     * document. It returns null at the first missing step, or when Meteor is absent or
     * disconnected.
     */
    private String getLoggedInUserEmail() {
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            final Document userDoc = MeteorSingleton.getInstance().getLoggedInUser();
            if (null != userDoc && userDoc.getField("profile") != null) {
                final HashMap hashmap = ((HashMap) userDoc.getField("profile"));
                if (hashmap.get("emails") != null) {
                    ArrayList<HashMap> hashMaps = ((ArrayList<HashMap>) hashmap.get("emails"));
                    if (hashMaps.size() > 0) {
                        return ((String) hashMaps.get(0).get("address"));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Inflating with this as root attaches the layout's children to this view. All three ids must
     * exist in verify_email_layout, or setOnClickListener fails on a null view.
     */
    public void init() {
        inflate(getContext(), R.layout.verify_email_layout, this);
        View changeEmail = findViewById(R.id.change_email);
        View verifyEmailBtn = findViewById(R.id.verify_email_btn);
        View cross_icon = findViewById(R.id.cross_icon);
        changeEmail.setOnClickListener(this);
        // The verify button gets its own lambda, so onClick's switch never sees its id.
        verifyEmailBtn.setOnClickListener(view -> meteorCallForVerifyEmail());
        cross_icon.setOnClickListener(this);
    }

    public void setChangeEmail() {
    }

    public void setTextToView() {
        unverifiedEmail = Utility.getLoggedInUserEmail();
        if (unverifiedEmail == null) {
            unverifiedEmail = "";
        } else {
            L.d("unverifiedEmail " + unverifiedEmail);
            TextView text_with_email = (TextView) findViewById(R.id.text_with_email);
            String temp = "Confirm <b>" + unverifiedEmail + "</b> as your email address to get full access on your tallavex account";
            text_with_email.setText(Html.fromHtml(temp));
            invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_email:
                // Nothing happens on tap while disconnected. The activity gets a change_email flag
                // of true plus the current address.
                if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                    Intent intent = new Intent(context, ChangeEmailActivity.class);
                    intent.putExtra("change_email", true);
                    intent.putExtra("email", Utility.getLoggedInUserEmail());
                    context.startActivity(intent);
                }
                break;

            case R.id.cross_icon:
                // This Utility comes from a different package than the one imported above. It
                // animates this whole view out.
                com.tallavex.consumer.Utils.Utility.slideUpAnimation(context, this);

                break;
            default:
                break;
        }
    }

    /**
     * While disconnected the tap is silently ignored, so neither layout changes.
     */
    private void meteorCallForVerifyEmail() {
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {

            MeteorSingleton.getInstance().call("verifyEmailAddress", new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    // On success the button is hidden in favour of the confirmation text.
                    findViewById(R.id.verify_email_button_layout).setVisibility(GONE);
                    findViewById(R.id.verify_email_text_layout).setVisibility(VISIBLE);
                }

                @Override
                public void onError(String error, String reason, String details) {
                    // On error the button is shown again so the user can retry.
                    findViewById(R.id.verify_email_button_layout).setVisibility(VISIBLE);
                    findViewById(R.id.verify_email_text_layout).setVisibility(GONE);
                }
            });
        }
    }
}
