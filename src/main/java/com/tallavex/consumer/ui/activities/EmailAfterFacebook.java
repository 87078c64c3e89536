/*
 * Collects an email address from a user who signed in with Facebook, then registers and logs that
 * user in over a Meteor connection. The text watcher enables the next button only while the
 * trimmed text passes a local email check. A click runs the remote email check, and on success
 * sendName loads the Facebook profile picture, requests a signed upload URL and builds the
 * profile. With a picture, upload sends the JPEG bytes to that URL and then calls loginMeteorCall;
 * without one, loginMeteorCall runs at once. The Facebook model is shared through SocialSingleton,
 * and newFacebookProfile must be built before loginMeteorCall reads it.
 */
package com.tallavex.consumer.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Utils.EmailValidatorService;
import com.tallavex.model.NewFacebookProfile;
import com.tallavex.virtualmakeovertool.helper.SocialSingleton;
import com.tallavex.virtualmakeovertool.models.CreateProfile;
import com.tallavex.virtualmakeovertool.models.FacebookNewModel;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.BitmapCompreser;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * The asynchronous callbacks share state through these fields, and showLoader, hideLoader and
 * resetInput toggle the progress bar, input and next button together.
 */
public class EmailAfterFacebook extends AppCompatActivity {

  private EditText input;
  private TextView next;
  private TextView forgot;
  private View progressBar;
  /**
   * Set from the raw field text in loginMeteorCall and stored in preferences under "email" after a
   * successful login.
   */
  private String email;
  /**
   * Built in the signed-URL callback of sendName around the profile bean; loginMeteorCall adds the
   * Facebook model and email to it, so it is null until that callback has run.
   */
  private NewFacebookProfile newFacebookProfile;
  private String profileJson;
  private String name = "";
  /**
   * Profile picture loaded on the sendName background thread; when it is null the flow skips the
   * upload and logs in directly.
   */
  private Bitmap theBitmap;
  private TextView LOGOUT;
  private TextView nameTEXT;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_email_after_facebook);

    next = (TextView) findViewById(R.id.done_button);
    LOGOUT = (TextView) findViewById(R.id.logout);
    LOGOUT.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        //Logout from facebook
        LoginManager.getInstance().logOut();
        EmailAfterFacebook.this.finish();
      }
    });

    // Shown read-only in the username view; a missing extra gives null, which the TextView shows
    // as empty text.
    name=getIntent().getStringExtra("user_name");
    progressBar = findViewById(R.id.progressBar);
    nameTEXT=(TextView)findViewById(R.id.username);
    nameTEXT.setText(name);
    progressBar.setVisibility(View.GONE);
    input = (EditText) findViewById(R.id.email);
    // Starts disabled; it is turned on by the text watcher once the field holds a valid address,
    // or by resetInput after an error.
    next.setEnabled(false);

    next.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {

        // With no connection only a toast is shown and every control stays as it was, so the user
        // can retry.
        if (!Utility.isInternetConnected(EmailAfterFacebook.this)) {
          Utility.showToast(EmailAfterFacebook.this, "No Internet Connection");
        } else {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            next.setBackground(getDrawable(R.drawable.new_login_screens_button_background_active));
          } else {
            next.setBackground(
                getResources().getDrawable(R.drawable.new_login_screens_button_background_active));
          }
          // Disabling the button and field stops a second click or an edit while verification and
          // login run; onFailed or resetInput give them back.
          next.setEnabled(false);
          progressBar.setVisibility(View.VISIBLE);
          input.setEnabled(false);

          //We need to verify the email id here then make the meteor login call
          EmailValidatorService.verify(input.getText().toString().trim(), new ArrayList<String>(),
              new EmailValidatorService.Callback() {
                @Override public void onSuccess() {

                  // Connectivity is checked again because verification is asynchronous and the
                  // network can drop in the meantime.
                  if (!Utility.isInternetConnected(EmailAfterFacebook.this)) {
                    Utility.showToast(EmailAfterFacebook.this, "No Internet Connection");
                    resetInput();
                  } else {

                    sendName(input);
                  }
                }

                // The field is re-enabled but next stays disabled until another edit makes the
                // text watcher re-check it; the message goes only to the log.
                @Override public void onFailed(String message) {
                  hideLoader();
                  input.setEnabled(true);
                  next.setBackground(
                      getResources().getDrawable(R.drawable.new_login_screens_button_background));
                  L.d(message);
                }
              });
        }
      }
    });

    input.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {

        // Each edit re-checks the trimmed text locally, and an invalid value also hides the
        // loader.
        if (EmailValidatorService.isEmailValid(s.toString().trim())) {
          next.setEnabled(true);

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            next.setBackground(getDrawable(R.drawable.new_login_screens_button_background_active));
          } else {
            next.setBackground(
                getResources().getDrawable(R.drawable.new_login_screens_button_background_active));
          }
        } else {
          next.setEnabled(false);
          hideLoader();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            next.setBackground(getDrawable(R.drawable.new_login_screens_button_background));
          } else {
            next.setBackground(
                getResources().getDrawable(R.drawable.new_login_screens_button_background));
          }
        }
      }
    });

    input.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the down event acts, so one Enter press (down then up) clicks at most once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
          return handled;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
          if (next.isEnabled()) {
            next.performClick();
            Utility.hideForcefullyKeyboard(EmailAfterFacebook.this);
          }
          // Enter is consumed even when next is disabled, so the field does not get the key.
          handled = true;
        }
        return handled;
      }
    });

    // for action key done
    input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Done and Go from the soft keyboard act like Enter; the button's enabled state still
        // decides whether anything is sent.
        if ((actionId == KeyEvent.KEYCODE_ENTER)
            || (actionId == EditorInfo.IME_ACTION_DONE)
            || (actionId == EditorInfo.IME_ACTION_GO)) {
          if (next.isEnabled()) {
            next.performClick();
            Utility.hideForcefullyKeyboard(EmailAfterFacebook.this);
          }
          handled = true;
        }
        return handled;
      }
    });

    setUpPolicyText();
  }

  private void showLoader() {
    progressBar.setVisibility(View.VISIBLE);
  }

  private void hideLoader() {
    progressBar.setVisibility(View.GONE);
  }

  /**
   * Called after errors; it enables next without changing its background, which stays the active
   * one set at click time.
   */
  private void resetInput() {
    hideLoader();
    input.setEnabled(true);
    next.setEnabled(true);
  }

  /**
   * The picture goes through BitmapCompreser first and is then written as JPEG at quality 100,
   * matching the image/jpeg type asked for in getSignedUrl and sent by upload.
   */
  private byte[] getByteArraFromBitmap(final Bitmap profilePicture) {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    BitmapCompreser.getCompressedPostBitmapImage(profilePicture)
        .compress(Bitmap.CompressFormat.JPEG, 100, baos);
    byte[] bytes = baos.toByteArray();
    return bytes;
  }

  /**
   * The field's address goes into the profile; loginMeteorCall reads it again from input once the
   * upload is done.
   */
  private void sendName(final EditText dialogEditBox) {

    new AsyncTask<Void, Object, Bitmap>() {

      @Override protected void onPreExecute() {
        super.onPreExecute();
        showLoader();
        L.d("preExecute");
      }

      @Override protected Bitmap doInBackground(Void... params) {
        final FacebookNewModel facebookNewModel =
            SocialSingleton.getInstance().getFacebookNewModel();

        // With no Facebook model, no signed URL is requested and onPostExecute restores the
        // controls.
        if (facebookNewModel != null) {

          // A synchronous load is possible here because doInBackground runs off the main thread.
          theBitmap = ImageLoader.getInstance().loadImageSync(facebookNewModel.getProfilePic());

          // Passes a one-item array of content types and the "users" target; the result is handled
          // in this listener, not in the task's return value.
          MeteorSingleton.getInstance()
              .call("getSignedUrl", new Object[] {
                      new Object[] { "image/jpeg" }, "users"
                  },
                  new ResultListener() {
                    @Override public void onSuccess(final String s) {
                      Gson gson = new Gson();
                      ArrayList<GetSignedUrl> pojo =
                          (ArrayList<GetSignedUrl>) GetSignedUrl.arrayGetSignedUrlFromData(s);

                      CreateProfile.ProfileBean profileBean = new CreateProfile.ProfileBean();

                      profileBean.setFirstName(facebookNewModel.getFirst_name());
                      profileBean.setLastName(facebookNewModel.getLast_name());
                      profileBean.setEmail(dialogEditBox.getText().toString());
                      profileBean.setGender(facebookNewModel.getGender());
                      // Only the first signed URL entry is used. The photo path stored in the
                      // profile and the upload target both come from that same entry; an account
                      // without a Facebook picture has no photo to upload.
                      profileBean.setUserPhoto(theBitmap == null ? null : pojo.get(0).getS3FilePathname());

                      newFacebookProfile = new NewFacebookProfile();
                      newFacebookProfile.setProfile(profileBean);
                      // Exceptions from either branch are only printed, so the loader and the
                      // disabled controls stay as they are.
                      try {
                        if (theBitmap == null) loginMeteorCall(input);
                        else upload(getByteArraFromBitmap(theBitmap), pojo.get(0).getPreSignedUrl());
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    }

                    // A failed signed-URL request gives the controls back so the user can try
                    // again.
                    @Override public void onError(final String s, final String s1, final String s2) {
                      L.d(s);
                      resetInput();
                    }
                  });
        }

        // Always null; the Bitmap result is unused and the real outcome arrives through the Meteor
        // listener.
        return null;
      }

      @Override protected void onPostExecute(final Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The model is read again here; when it is present, the listener callbacks either restore
        // the controls or move on.
        if (SocialSingleton.getInstance().getFacebookNewModel() == null) {
          resetInput();
        }
      }
    }.execute();
  }

  /**
   * Precondition: newFacebookProfile was built by the sendName callback, since it is dereferenced
   * here without a check.
   */
  private void loginMeteorCall(final EditText dialogEditBox) {

    showLoader();

    email = dialogEditBox.getText().toString();

    final FacebookNewModel facebookModel = SocialSingleton.getInstance().getFacebookNewModel();
    newFacebookProfile.setFacebookNewModel(facebookModel);
    newFacebookProfile.setEmail(email);

    Gson gson = new Gson();
    // Only logged; the server receives the Facebook model, the email and the profile as separate
    // JSON arguments below.
    String mLoginJson = gson.toJson(newFacebookProfile);

    L.d(mLoginJson);
    MeteorSingleton.getInstance()
        .loginFacebook("facebook", gson.toJson(facebookModel), "email", email, "profile",
            gson.toJson(newFacebookProfile.getProfile()), "", new ResultListener() {
              @Override public void onSuccess(final String s) {
                L.d(s);
                // The registration token is sent on every success reply, and again below when the
                // session is confirmed.
                Utility.sendRegistrationToken(EmailAfterFacebook.this);

                // A success reply alone does not move on: only with a connected, logged-in session
                // does the app navigate; otherwise it reconnects and this screen stays with the
                // loader shown.
                if (MeteorSingleton.hasInstance()
                    && MeteorSingleton.getInstance().isConnected()
                    && MeteorSingleton.getInstance().isLoggedIn()) {

                  Utility.saveUserDetails(EmailAfterFacebook.this);
                  Utility.sendRegistrationToken(EmailAfterFacebook.this);

                  Utility.addPreferences(EmailAfterFacebook.this, "email", email);

                  final FacebookNewModel facebookNewModel = facebookModel;

                  // The same model is stored back in SocialSingleton so later screens can read it.
                  SocialSingleton.getInstance().setFacebookNewModel(facebookNewModel);

                  // MainTabs is started by its action string with look_type forwarded; CLEAR_TASK
                  // together with NEW_TASK empties the task, so Back does not return here.
                  Intent intent1 = new Intent(
                      "com.tallavex.consumer.helper.MainTabs").putExtra("look_type",getIntent().getStringExtra("look_type"));
                  intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent1);
                } else if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance() != null) {
                  MeteorSingleton.getInstance().connect();
                }
              }

              @Override public void onError(final String s, final String s1, final String s2) {
                L.d(s + " " + s2);
                resetInput();
              }
            });
  }

  /**
   * Sends the bytes with an HTTPS PUT to the signed URL and then always continues to
   * loginMeteorCall on the main thread.
   */
  public void upload(final byte[] fileBytes, final String url) throws Exception {

    new AsyncTask<Integer, Void, Integer>() {
      @Override protected void onPreExecute() {
        super.onPreExecute();
      }

      @Override protected Integer doInBackground(final Integer... params) {

        // Stays null if any step throws, for example a malformed URL or a non-HTTPS URL failing
        // the cast.
        Integer integer = null;
        HttpsURLConnection connection = null;
        try {
          URL fileUrl = new URL(url);
          connection = (HttpsURLConnection) fileUrl.openConnection();

          connection.setDoOutput(true);
          connection.setRequestMethod("PUT");
          connection.setRequestProperty("Content-Type", "image/jpeg");

          // The body must be fully written and closed before getResponseCode, which completes the
          // request.
          OutputStream output = connection.getOutputStream();
          output.write(fileBytes);
          output.flush();
          output.close();

          L.d(connection.getResponseCode());
          L.d(connection.getResponseMessage());
          integer = connection.getResponseCode();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          if (connection != null) {
            connection.disconnect();
          }
        }
        return integer;
      }

      // Login follows whatever the status, even null, because the profile already holds the photo
      // path from the signed-URL entry.
      @Override protected void onPostExecute(final Integer integer) {
        super.onPostExecute(integer);

        loginMeteorCall(input);
      }
    }.execute();
  }

  private void setUpPolicyText() {
    String tc =
        "Your email address is required to identify you as a unique user among all the user on Tallavex.";
    SpannableStringBuilder text = new SpannableStringBuilder(tc);

    TextView forgot = (TextView) findViewById(R.id.forgot);

    // Here startTc is 5 and endTc is 30: the phrase follows "Your " and is 25 characters long.
    int startTc = tc.indexOf("email address is required");
    int endTc = startTc + "email address is required".length();

    // The light face and white colour cover the whole text; the bold span set next overlays just
    // the phrase.
    text.setSpan(new TypefaceSpan("fonts/OpenSans-Light.ttf"), 0, tc.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    text.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, tc.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    text.setSpan(new TypefaceSpan("fonts/OpenSans-Bold.ttf"), startTc, endTc,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    text.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), startTc, endTc,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    forgot.setText(text);
    // No clickable spans are set, so the movement method does not route any taps; the transparent
    // highlight hides any selection colour.
    forgot.setMovementMethod(LinkMovementMethod.getInstance());
    forgot.setHighlightColor(Color.TRANSPARENT);
  }
}
