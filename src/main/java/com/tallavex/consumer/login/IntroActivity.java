/*
 * Runs the signed-out entry screen. onCreate makes sure the shared Meteor client exists and is
 * connecting, then wires the email and Facebook buttons. Facebook sign-in goes from LoginManager
 * through the callback to readFacebookProfile's Graph request, which picks the next screen. Every
 * sign-in screen is started with SIGN_IN, and onActivityResult forwards each result to the
 * Facebook CallbackManager before closing this screen on an OK.
 */
package com.tallavex.consumer.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tallavex.R;
import com.tallavex.consumer.ui.activities.EmailAfterFacebook;
import com.tallavex.consumer.ui.activities.NewCreateProfile;
import com.tallavex.consumer.ui.activities.RegisterEmailActivity;
import com.tallavex.virtualmakeovertool.helper.AutoKillHelper;
import com.tallavex.virtualmakeovertool.helper.SocialSingleton;
import com.tallavex.virtualmakeovertool.models.FacebookNewModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.Utility;

import org.json.JSONObject;

import java.util.Arrays;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;

/**
 * The signed-out landing screen (from Splash, ForceLogout and EmailVarificationActivity). The
 * sign-in screens only reconnect the shared Meteor client, so it is created and connected here.
 * Email sign-in goes on to RegisterEmailActivity. Facebook sign-in reads the account's Graph
 * profile into a FacebookNewModel for SocialSingleton, then asks for an email in
 * EmailAfterFacebook when Facebook gave none, or else completes the profile in NewCreateProfile.
 * "look_type" is handed on to the screens that end at MainTabs.
 */
public class IntroActivity extends AppCompatActivity {

    /**
     * Request code of the sign-in screens; an OK from them closes this screen too.
     */
    private static final int SIGN_IN = 900;
    /**
     * Set in onCreate; onActivityResult passes every result to it so the Facebook callback can
     * fire.
     */
    private CallbackManager callbackManager;
    /**
     * Shown while a Facebook sign-in is in flight, and hidden on cancel, on error or when the
     * Graph answer arrives.
     */
    private View spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        spinner = findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE);

        // AutoKillHelper is added only when this screen creates the instance, so coming back here
        // does not add it again.
        if (!MeteorSingleton.hasInstance()) {
            MeteorSingleton.createInstance(this, MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
            MeteorSingleton.getInstance().addCallback(AutoKillHelper.getInstance());
        }
        // connect() is called only when the client is not already connected, so a live connection
        // is left as it is.
        if (!MeteorSingleton.getInstance().isConnected()) {
            MeteorSingleton.getInstance().connect();
        }

        // getStringExtra returns null when this screen got no "look_type", and that null is passed
        // on unchanged.
        findViewById(R.id.email_sign_in).setOnClickListener(v -> startActivityForResult(
                new Intent(this, RegisterEmailActivity.class).putExtra("look_type", getIntent().getStringExtra("look_type")), SIGN_IN));

        callbackManager = CallbackManager.Factory.create();
        // onSuccess leaves the spinner showing; it stays up until readFacebookProfile's Graph
        // answer arrives.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                readFacebookProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                spinner.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException error) {
                L.d("Facebook Exception " + error);
                spinner.setVisibility(View.GONE);
                Utility.showToast(IntroActivity.this, "Facebook sign-in failed, Please try again");
            }
        });
        findViewById(R.id.facebook_sign_in).setOnClickListener(v -> {
            if (!Utility.isInternetConnected(this)) {
                Utility.showToast(this, "No Internet Connection");
            } else {
                spinner.setVisibility(View.VISIBLE);
                // The login result comes back through onActivityResult, which hands it to
                // callbackManager so the callback above runs.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
            }
        });
    }

    /**
     * Asks Graph for the signed-in user's profile and handles the answer asynchronously on the
     * callback below.
     */
    private void readFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            spinner.setVisibility(View.GONE);
            // A null object means the Graph request failed; the user stays on this screen and can
            // try again.
            if (object == null) {
                Utility.showToast(this, "Facebook sign-in failed, Please try again");
                return;
            }
            JSONObject picture = object.optJSONObject("picture");
            // The picture URL sits at picture.data.url; if either level is missing the URL stays
            // null.
            JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");
            FacebookNewModel model = new FacebookNewModel(field(object, "id"), field(object, "first_name"),
                    field(object, "last_name"), field(object, "email"), field(object, "gender"),
                    pictureData == null ? null : field(pictureData, "url"));
            SocialSingleton.getInstance().setFacebookNewModel(model);

            Intent intent;
            // Without a Facebook email the user is sent to give one, named by first and last name;
            // e.g. first "Anna" and no last name gives "Anna " and trims to "Anna".
            if (model.getEmail() == null) {
                String name = (model.getFirst_name() == null ? "" : model.getFirst_name()) + " "
                        + (model.getLast_name() == null ? "" : model.getLast_name());
                intent = new Intent(this, EmailAfterFacebook.class).putExtra("user_name", StringUtils.capitalizeFully(name.trim()));
            } else {
                intent = new Intent(this, NewCreateProfile.class).putExtra("facebook_login", true).putExtra("email", model.getEmail());
            }
            intent.putExtra("look_type", getIntent().getStringExtra("look_type"));
            // Started with SIGN_IN, so an OK from the next screen also closes this one.
            startActivityForResult(intent, SIGN_IN);
        });
        Bundle parameters = new Bundle();
        // These field names match the keys read in the callback above; picture.type(large) asks
        // for the large picture.
        parameters.putString("fields", "id,first_name,last_name,email,gender,picture.type(large)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * A text field of a Graph answer, or null when it is absent.
     */
    private static String field(JSONObject object, String name) {
        // isNull is true for a missing key and for a JSON null, so neither comes back as the text
        // "null" that optString gives for JSON null.
        return object.isNull(name) ? null : object.optString(name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Only an OK from a sign-in screen finishes this screen; a cancel or back press returns
        // the user here.
        if (requestCode == SIGN_IN && resultCode == RESULT_OK) {
            finish();
        }
    }
}
