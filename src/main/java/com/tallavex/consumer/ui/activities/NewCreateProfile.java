/*
 * Lets the signed-in user create or edit a profile (name, email, gender and photo) and sends it to
 * a Meteor server. onCreate reads the intent extras to choose create, edit or incomplete-profile
 * mode. It then fills the form from the Meteor users collection, from saved preferences, or from
 * the Facebook or Google sign-in model. The Done button stays disabled until every name and email
 * field has text, and pressing it sends the form either to a social login call or to the profile
 * update call. A new photo comes from the camera or the gallery and passes through the crop screen
 * by way of the BitmapSingleProfile singleton. When a cropped photo is present, it is first
 * uploaded by HTTP PUT to a signed URL, and the profile JSON kept in profileJson is sent only
 * after the upload returns.
 */
package com.tallavex.consumer.ui.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.model.BitmapSingleProfile;
import com.tallavex.virtualmakeovertool.helper.SocialSingleton;
import com.tallavex.virtualmakeovertool.models.FacebookNewModel;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.models.GoogleBean;
import com.tallavex.virtualmakeovertool.models.CreateProfile;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.BitmapCompreser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.db.Document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Activity that also receives Meteor connection events through MeteorCallback;
 * checkMEteorConnectivity passes it as the callback when it has to create the connection.
 */
@SuppressWarnings({"unchecked", "VisibleForTests"})
public class NewCreateProfile extends AppCompatActivity implements MeteorCallback {


    // True when the screen was started with the edit_profile extra; a successful save then returns
    // to the previous screen instead of opening the main tabs.
    private boolean editProfile;

    // Incremented once for each of first name, last name, email and picture that the Facebook
    // model supplies, so it ends between 0 and 4.
    private int requiredFields = 0;

    // Stored photo name without the image host prefix, set from the users document or from
    // preferences; it is sent back unchanged when the picture was not replaced, and it is what
    // saveUserDetails stores.
    private String user_image;
    // JPEG bytes at quality 100 of the photo fetched for the users document, written in the
    // Picasso target; updatedStringimage holds the same bytes as Base64 text.
    private byte[] imageByteArray;

    // Login flags set from intent extras in onCreate before initViews runs; initViews reads them
    // to prefill the form, and the Done handler reads them to pick the login call.
    private boolean facebookLogin;
    private boolean googleLogin;

    // Set by the email_missing extra; together with either social login flag it sends Done to
    // hitLoginService.
    private boolean emailMissing;

    // Camera output file in the external cache dir, named camera_temp; it is recreated before each
    // capture and deleted after a crop returns.
    private File cameraImageFile;

    // Set only when a crop returns OK; when true and a picture is shown, saving uploads the
    // picture before updating the profile.
    private boolean imageChanged;

    private String updatedStringimage;

    // Profile JSON built in the getSignedUrl callback and read later in upload's onPostExecute,
    // because the update may only be sent after the PUT finishes.
    private String profileJson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before any findViewById call below, including the typeface
        // setup on the next line.
        setContentView(R.layout.new_profile_edit_create);
        setTypeFacesToEditTexts();
        checkMEteorConnectivity();


        // The extras are checked in a fixed order: profile_not_complited wins over edit_profile,
        // and anything else is create mode. The login flags set here must be in place before
        // initViews, which reads them for the social prefill.
        if (getIntent() != null) {
            if (getIntent().hasExtra("profile_not_complited")) {
                loadSavedData();
            } else if (getIntent().hasExtra("edit_profile")) {
                ((TextView) findViewById(R.id.title)).setText("Edit Profile");
                findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
                editProfile = true;

                // Offline edit shows the no-internet banner and falls back to preferences; online
                // edit reads the synced users document.
                if (!Utility.isInternetConnected(this)) {
                    findViewById(R.id.no_internet_image_list).setVisibility(View.VISIBLE);
                    loadSavedData();
                } else {
                    loadFromDocument();
                }
            } else {
                ((TextView) findViewById(R.id.title)).setText("Create a Profile");
                findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                // Either the email is missing and the verified label is hidden, or a supplied
                // email is shown locked with the verified label; with neither extra the field is
                // left as laid out.
                if (getIntent().hasExtra("email_missing")) {
                    emailMissing = true;
                    findViewById(R.id.verified_text_view).setVisibility(View.GONE);
                } else if (getIntent().hasExtra("email")) {
                    EditText email = (EditText) findViewById(R.id.user_email);
                    email.setText(getIntent().getStringExtra("email"));

                    findViewById(R.id.verified_text_view).setVisibility(View.VISIBLE);
                    email.setEnabled(false);
                }
                if (getIntent().hasExtra("facebook_login")) {
                    facebookLogin = true;
                }
                if (getIntent().hasExtra("google_login")) {
                    googleLogin = true;
                }
            }
        }

        initViews();
        initLoader();

        // Hides the banner again whenever connectivity is present, undoing the offline branch
        // above if the network came back in between.
        if (Utility.isInternetConnected(this)) {
            findViewById(R.id.no_internet_image_list).setVisibility(View.GONE);
        }

        initVerifyEmailFrame();
    }

    // Loads the OpenSans Semibold font from the assets folder once and applies it to the first
    // name, last name and email fields.
    private void setTypeFacesToEditTexts() {
        //set typefaces here
        Typeface openSans = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        ((EditText)findViewById(R.id.first_name)).setTypeface(openSans);
        ((EditText)findViewById(R.id.last_name)).setTypeface(openSans);
        ((EditText)findViewById(R.id.user_email)).setTypeface(openSans);

    }

    // Fills the form from the users document in the Meteor client's local collection. The document
    // is looked up first under the user id with a leading hyphen and then under the plain id; if
    // neither exists the form is left untouched. Names pass through StringUtils.capitalizeFully
    // before display, and a missing profile map skips all fields.
    private void loadFromDocument() {
        Document document = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument("-" + MeteorSingleton.getInstance().getUserId());

        if (document == null) {
            document = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument(MeteorSingleton.getInstance().getUserId());

            if (document == null) {
                return;
            }
        }

        if (document != null) {

            HashMap<?, ?> temp = (HashMap<?, ?>) document.getField("profile");

            if (temp != null) {
                if (temp.get("user_photo") != null) {
                    user_image = (String)temp.get("user_photo");


                    // The display URL is the image host, then the size segment from
                    // MeteorConstants, then the stored photo name.
                    String user_image_path = "https://images.example/users/" + MeteorConstants.AUTO_x210 + user_image;

                    if (user_image_path != null && !user_image_path.contentEquals("")) {

                        // Once loaded, the bitmap is shown and also re-encoded as a quality 100
                        // JPEG, kept both as bytes and as Base64 text. A failed load leaves the
                        // placeholder showing.
                        Target mTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                ImageView user_image_iv = (ImageView) findViewById(R.id.user_image);

                                user_image_iv.setImageBitmap(bitmap);


                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                imageByteArray = stream.toByteArray();
                                updatedStringimage = Base64.encodeToString(imageByteArray, Base64.DEFAULT);

                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {
                            }
                        };

                        // The user_image drawable shows while the request is pending.
                        Picasso.with(this).load(user_image_path).placeholder(R.drawable.user_image).into(mTarget);
                    }
                }

                String strName;
                if (temp.get("first_name") != null) {

                    strName = (String) temp.get("first_name");

                    ((EditText) findViewById(R.id.first_name)).setText(strName != null ? StringUtils.capitalizeFully(strName) : "");
                    ((EditText) findViewById(R.id.first_name)).setSelection(((EditText) findViewById(R.id.first_name)).getText().toString().length());
                }

                String strLastName;
                if (temp.get("last_name") != null) {

                    strLastName = (String) temp.get("last_name") != null ? (String) temp.get("last_name") : "";

                    ((EditText) findViewById(R.id.last_name)).setText(strLastName != null ? StringUtils.capitalizeFully(strLastName) : "");

                }

                String strEmail;
                // The email comes from the address of the first entry in the top-level emails list
                // when that list exists, otherwise from the profile map's email. If the emails
                // list is present but empty, the field is set to an empty string and stays
                // editable. Either way, a non-empty address disables the field and shows the
                // verified label.
                if (document.getField("emails") != null) {
                    strEmail = "";
                    if (document.getField("emails") != null && ((ArrayList) document.getField("emails")).size() > 0) {
                        if (((ArrayList) document.getField("emails")).get(0) != null) {
                            if ((HashMap) ((ArrayList) document.getField("emails")).get(0) != null) {
                                if (((HashMap) ((ArrayList) document.getField("emails")).get(0)).get("address") != null) {
                                    strEmail = (String) ((HashMap) ((ArrayList) document.getField("emails")).get(0)).get("address");
                                }
                            }
                        }
                    }

                    ((EditText) findViewById(R.id.user_email)).setText(strEmail != null ? strEmail : "");
                    ((EditText) findViewById(R.id.user_email)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                    if (strEmail != null) {
                        if (strEmail.length() > 0) {
                            ((EditText) findViewById(R.id.user_email)).setEnabled(false);

                            findViewById(R.id.verified_text_view).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (temp.get("email") != null) {

                    strEmail = (String) temp.get("email");
                    ((EditText) findViewById(R.id.user_email)).setText(strEmail != null ? strEmail : "");
                    ((EditText) findViewById(R.id.user_email)).setFilters(new InputFilter[]{new InputFilter.AllCaps()});

                    if (strEmail != null) {
                        if (strEmail.length() > 0) {
                            ((EditText) findViewById(R.id.user_email)).setEnabled(false);

                            findViewById(R.id.verified_text_view).setVisibility(View.VISIBLE);
                        }
                    }

                }

                String genderType;
                // Each radio button is checked only on a case-insensitive match, so a stored value
                // such as "other" leaves both buttons unchecked.
                if (temp.get("gender") != null) {
                    genderType = (String) temp.get("gender");
                    ((RadioButton) findViewById(R.id.male)).setChecked(genderType != null ? genderType.equalsIgnoreCase("male") ? true : false : false);
                    ((RadioButton) findViewById(R.id.female)).setChecked(genderType != null ? genderType.equalsIgnoreCase("female") ? true : false : false);
                }
            }
        }

    }


    // Fills the form from saved preferences; it is used for incomplete profiles and for offline
    // editing. A missing photo name still yields a request URL that ends with the size segment,
    // and the placeholder shows while it loads.
    private void loadSavedData() {
        String username = Utility.getPreferences(this, "first_name");
        user_image = Utility.getPreferences(this, "user_photo");
        String lastname = (Utility.getPreferences(this, "last_name") != null) ? Utility.getPreferences(this, "last_name") : "";
        String userphoto = "https://images.example/users/" + MeteorConstants.AUTO_x210 + (user_image != null ? user_image : "");
        String email = Utility.getPreferences(this, "email");
        String gender = Utility.getPreferences(this, "gender");
        ((EditText) findViewById(R.id.first_name)).setText(username != null ? username : "");
        ((EditText) findViewById(R.id.first_name)).setSelection(((EditText) findViewById(R.id.first_name)).getText().toString().length());
        ((EditText) findViewById(R.id.last_name)).setText(lastname != null ? lastname : "");
        ((EditText) findViewById(R.id.user_email)).setText(email != null ? email : "");


        // A saved non-empty email locks the field and shows the verified label, the same as the
        // online path in loadFromDocument.
        if (email != null) {
            if (email.length() > 0) {
                ((EditText) findViewById(R.id.user_email)).setEnabled(false);
                findViewById(R.id.verified_text_view).setVisibility(View.VISIBLE);
            }

        }

        Picasso.with(this).load(userphoto).placeholder(R.drawable.user_image).into(((ImageView) findViewById(R.id.user_image)));


        ((RadioButton) findViewById(R.id.male)).setChecked(gender != null ? gender.equalsIgnoreCase("male") ? true : false : false);
        ((RadioButton) findViewById(R.id.female)).setChecked(gender != null ? gender.equalsIgnoreCase("female") ? true : false : false);
    }


    // Plays the left-to-right slide when leaving. In edit mode the no-picture save path also
    // leaves the screen through this method.
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.ltr, R.anim.rtl);
        finish();
    }


    // Pairs with the registration in onResume. unregisterReceiver throws IllegalArgumentException
    // for a receiver that is not registered, so both calls must stay in these two callbacks.
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiverForNetwork);
    }

    // Listens for connectivity changes only while the screen is in the foreground.
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiverForNetwork, intentFilter);
    }

    // Reacts only when connectivity is restored: it hides the banner and reconnects a Meteor
    // client that exists but has dropped. Losing the network changes nothing on screen.
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                findViewById(R.id.no_internet_image_list).setVisibility(View.GONE);

                if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().connect();
                }
            }
        }
    };


    /**
     * Show verify email dialog
     */
    private void showVerifyEmailDialog() {
        // Slides the verify email layout down into view with the shared animation helper.
        com.tallavex.consumer.Utils.Utility.slideDownAnimation(this, findViewById(R.id.verify_email_layout));
    }

    /**
     * Hide verify email dialog
     */
    private void hideVerifyEmailDialog() {
        com.tallavex.consumer.Utils.Utility.slideUpAnimation(this, findViewById(R.id.verify_email_layout));
    }

    // Creates the Meteor connection with this activity as the callback when no client exists;
    // otherwise it only reconnects a client that is disconnected.
    private void checkMEteorConnectivity() {
        if (!MeteorSingleton.hasInstance()) {
            Utility.connectToMeteor(this, this);
        } else {
            if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                MeteorSingleton.getInstance().connect();
            }
        }
    }

    // Wires every click listener and text watcher on the form, then prefills from the Facebook or
    // Google model. DoneButtonHelper is attached before the prefill so its watchers see the
    // prefilled text and can enable Done right away.
    private void initViews() {

        TextView cancelButton = (TextView) findViewById(R.id.btn_cancel);
        final EditText firstName = (EditText) findViewById(R.id.first_name);
        final EditText lastName = (EditText) findViewById(R.id.last_name);
        final ImageView circularImageView = (ImageView) findViewById(R.id.user_image);
        final Button verify_email_now = (Button) findViewById(R.id.verify_email_now);
        verify_email_now.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        verifyEmail();
                    }
                }
        );

        final EditText email = (EditText) findViewById(R.id.user_email);


        final View verifyFrame = findViewById(R.id.frame);

        // Tapping the email frame opens ChangeEmailActivity with the logged-in email, but only
        // while that email is unverified and Meteor is connected; otherwise the tap does nothing.
        verifyFrame.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Utility.isUserLoggedInWithVerifiedEmail()) {
                            if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                                Intent myIntent = new Intent(NewCreateProfile.this, ChangeEmailActivity.class);

                                myIntent.putExtra("email", Utility.getLoggedInUserEmail());
                                startActivity(myIntent);
                            }
                        }
                    }
                }
        );

        // The Verify now button appears only for a login whose email is not yet verified.
        if (!Utility.isUserLoggedInWithVerifiedEmail()) {
            verify_email_now.setVisibility(View.VISIBLE);
        } else {
            verify_email_now.setVisibility(View.GONE);
        }

        final TextView verified = (TextView) findViewById(R.id.verified_text_view);
        final RadioGroup genderRadioGroup = (RadioGroup) findViewById(R.id.gender_radio_group);
        RadioButton male = (RadioButton) findViewById(R.id.male);
        RadioButton female = (RadioButton) findViewById(R.id.female);
        final TextView doneButton = (TextView) findViewById(R.id.done_btn_d);
        ImageView uploadPic = (ImageView) findViewById(R.id.upload_pic);

        //Cancel Button click listener here
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overridePendingTransition(R.anim.ltr, R.anim.rtl);
                        NewCreateProfile.this.finish();
                    }
                }
        );


        /*
         * done button logic here
         */
        new DoneButtonHelper() {
            // Done is enabled at full opacity here and disabled at half opacity in hideDOneButton;
            // both fade over 200 ms.
            @Override
            void showDOneButton() {
                doneButton.setEnabled(true);
                doneButton.animate().alpha(1f).setDuration(200).start();
            }

            @Override
            void hideDOneButton() {
                doneButton.setEnabled(false);
                doneButton.animate().alpha(0.5f).setDuration(200).start();
            }
        }.addCheckBox(male)
                .addCheckBox(female)
                .addEdittext(firstName)
                .addEdittext(lastName)
                .addEdittext(email)
                .invokeOnce();


        //UPload profile pic from here
        uploadPic.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 is the camera and 1 is the gallery; the switch below depends on
                        // this order.
                        final String[] items = new String[]{
                                "Take a new photo",
                                "From your device's gallery"
                        };

                        new AlertDialog
                                .Builder(NewCreateProfile.this)
                                .setItems(items, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int item) {
                                        switch (item) {
                                            case 0:
                                                // The camera needs both camera and storage
                                                // permission. If either is missing, both are
                                                // requested with code 12, and
                                                // onRequestPermissionsResult starts the capture once
                                                // both are granted.
                                                if ((ContextCompat.checkSelfPermission(NewCreateProfile.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                                                        (ContextCompat.checkSelfPermission(NewCreateProfile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

                                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                                    // The old file is deleted and an empty one is
                                                    // created so the camera writes into a fresh file.
                                                    // The file is shared through the FileProvider
                                                    // authority built from the package name plus
                                                    // ".provider", and the result returns with request
                                                    // code 10.
                                                    cameraImageFile = new File(getExternalCacheDir(), "camera_temp");


                                                    if (cameraImageFile.exists()) {
                                                        cameraImageFile.delete();
                                                    }

                                                    try {
                                                        cameraImageFile.createNewFile();
                                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(NewCreateProfile.this, getApplicationContext().getPackageName() + ".provider", cameraImageFile));
                                                        startActivityForResult(takePictureIntent, 10);

                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                    ActivityCompat.requestPermissions(NewCreateProfile.this, permissions, 12);
                                                }
                                                break;
                                            case 1:

                                                // The gallery needs only storage permission; when it
                                                // is missing, it is requested with code 11.
                                                if (ContextCompat.checkSelfPermission(NewCreateProfile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                                    selectImageFromGallery();
                                                } else {
                                                    final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                                    ActivityCompat.requestPermissions(NewCreateProfile.this, permissions, 11);
                                                }
                                                break;
                                        }
                                    }
                                })
                                .setTitle("Choose profile picture").show();

                    }
                }
        );


        doneButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // getCheckedRadioButtonId returns -1 when nothing is checked, and sex then
                        // stays null. Otherwise the checked button's label text is sent as the
                        // gender.
                        String sex = null;
                        if (!(genderRadioGroup.getCheckedRadioButtonId() == -1)) {
                            sex = ((CompoundButton) findViewById(genderRadioGroup.getCheckedRadioButtonId())).getText().toString();
                        }
                        String fName = firstName.getText().toString();
                        String lName = lastName.getText().toString();
                        String emailId = email.getText().toString();
                        // The photo sent is whatever bitmap the round image view currently shows:
                        // a loaded photo, a social picture or a cropped one.
                        Bitmap profilePicture = ((BitmapDrawable) circularImageView.getDrawable()).getBitmap();


                        // A social login with no email goes to the login call, and so does a
                        // Meteor client that exists but is not logged in. Everything else,
                        // including the case with no Meteor client at all, goes to the profile
                        // update. Names and email are lowercased first, so "Anna" is sent as
                        // "anna".
                        if ((googleLogin || facebookLogin) && emailMissing) {
                            hitLoginService(sex, fName.toLowerCase(), lName.toLowerCase(), emailId.toLowerCase(), profilePicture);
                        } else if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isLoggedIn()){
                            hitLoginService(sex, fName.toLowerCase(), lName.toLowerCase(), emailId.toLowerCase(), profilePicture);
                        } else {
                            hitCreateProfileService(sex, fName.toLowerCase(), lName.toLowerCase(), emailId.toLowerCase(), profilePicture);
                        }

                        // The loader is shown after the call is dispatched; the server callbacks
                        // hide it again.
                        Utility.hideForcefullyKeyboard(NewCreateProfile.this);
                        showLoader();

                    }
                }
        );


        // Facebook prefill. A null model returns from initViews here, which also skips the Google
        // prefill below, although all listeners are already attached. Any gender value other than
        // male checks the female button.
        if (facebookLogin) {
            FacebookNewModel model = SocialSingleton.getInstance().getFacebookNewModel();

            if (model == null) return;

            if (model != null) {
                if (model.getFirst_name() != null) {
                    firstName.setText(model.getFirst_name());
                    firstName.setSelection(firstName.getText().toString().length());
                    requiredFields++;
                }

                if (model.getLast_name() != null) {
                    lastName.setText(model.getLast_name());
                    requiredFields++;
                }

                if (model.getEmail() != null) {
                    email.setText(model.getEmail());
                    verified.setVisibility(View.VISIBLE);
                    // Making the field not focusable keeps a Facebook-supplied email from being
                    // edited while still showing it.
                    email.setFocusable(false);
                    requiredFields++;
                }

                if (model.getProfilePic() != null) {
                    Picasso.with(this).load(model.getProfilePic())
                            .placeholder(R.drawable.profile_placeholder_acount).into(circularImageView);
                    requiredFields++;
                }

                if (model.getGender() != null) {
                    if (model.getGender().equalsIgnoreCase("male")) {
                        male.setChecked(true);
                        female.setChecked(false);
                    } else {
                        male.setChecked(false);
                        female.setChecked(true);
                    }
                }

            }
        }
        // Google prefill puts the whole name into the first name field, and it locks the email
        // only when Google marks that email verified.
        if (googleLogin) {
            GoogleBean googleBean = SocialSingleton.getInstance().getGoogleModel();

            if (googleBean.getName() != null) {
                firstName.setText(googleBean.getName());
            }

            if (googleBean.getEmail() != null) {
                email.setText(googleBean.getEmail());
                if (googleBean.isVerified_email()) {
                    verified.setVisibility(View.VISIBLE);
                    email.setFocusable(false);
                }
            }

            if (googleBean.getPicture() != null) {
                Picasso.with(this).load(googleBean.getPicture())
                        .placeholder(R.drawable.profile_placeholder_acount).into(circularImageView);
            }

        }
    }


    // Tapping the transparent overlay slides the verify layout up and hides the overlay 400 ms
    // later, so the overlay still covers the screen while the slide runs.
    private void initVerifyEmailFrame() {
        /*
         * init all views
         */
        final View verifyEmailTransparentView = findViewById(R.id.trans_verify_now);


        verifyEmailTransparentView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideVerifyEmailDialog();
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        verifyEmailTransparentView.setVisibility(View.GONE);
                                    }
                                }, 400
                        );
                    }
                }
        );

    }

    // Asks the server to send a verification email through the verifyEmailAddress method; when
    // Meteor is not connected the tap does nothing. Success shows the overlay, slides the dialog
    // down and swaps the button layout for the text layout, and an error restores the button
    // layout.
    private void verifyEmail() {

        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            showLoader();
            MeteorSingleton.getInstance().call("verifyEmailAddress", new ResultListener() {
                @Override
                public void onSuccess(String s) {
                    hideLoader();
                    findViewById(R.id.trans_verify_now).setVisibility(View.VISIBLE);
                    findViewById(R.id.verify_now_frame).setVisibility(View.VISIBLE);
                    showVerifyEmailDialog();
                    findViewById(R.id.verify_email_button_layout).setVisibility(View.GONE);
                    findViewById(R.id.verify_email_text_layout).setVisibility(View.VISIBLE);

                }

                @Override
                public void onError(String error, String reason, String details) {

                    findViewById(R.id.verify_now_frame).setVisibility(View.GONE);
                    hideLoader();
                    findViewById(R.id.verify_email_button_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.verify_email_text_layout).setVisibility(View.GONE);

                }
            });
        }
    }

    // Opens the system picker for any image type; the chosen content arrives in onActivityResult
    // with request code 9.
    private void selectImageFromGallery() {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 9);
    }


    // Code 11 starts the gallery and code 12 starts the camera. For example, grantResults
    // {GRANTED, DENIED} on code 12 fails the second check and nothing starts. A denial on either
    // code shows no message.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The gallery request asks for a single permission, the camera request for two
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 11) {
            selectImageFromGallery();
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED && requestCode == 12) {
            camptureFromCamera();
        }
    }

    // Runs the same capture steps as the camera item in the picker dialog, after the permission
    // request has been granted.
    private void camptureFromCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        cameraImageFile = new File(getExternalCacheDir(), "camera_temp");


        if (cameraImageFile.exists()) {
            cameraImageFile.delete();
        }

        try {
            cameraImageFile.createNewFile();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(NewCreateProfile.this, getApplicationContext().getPackageName() + ".provider", cameraImageFile));
            startActivityForResult(takePictureIntent, 10);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Only RESULT_OK results are handled: 10 is the camera, 9 the gallery, 11 the crop screen, and
    // 500 the merge login screen, which closes this screen. A cancelled camera or crop leaves the
    // shown picture and imageChanged as they were.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                onCaptureImageResult(data);
            } else if (requestCode == 9) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == 11) {
                onCroppedResult(data);
            } else if (requestCode == 500) {
                NewCreateProfile.this.finish();
            }
        }
    }


    // The camera wrote to cameraImageFile, so the result intent is not read. The file is decoded
    // at a quarter of each side, so a 4000 x 3000 photo becomes 1000 x 750. That bitmap goes to
    // the crop screen through BitmapSingleProfile, with the file path as src.
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void onCaptureImageResult(Intent data) {


        if (cameraImageFile != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(cameraImageFile.getAbsolutePath(), options);
            if (bitmap != null) {

                BitmapSingleProfile.getInstance().setBitmapProfile(bitmap);
                Intent intent = new Intent(this, CropImage.class);
                intent.putExtra("src", cameraImageFile.getAbsolutePath());
                startActivityForResult(intent, 11);

            } else {
                Toast.makeText(getApplicationContext(), "Unable to Get Image From Camera. Please Try Again", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Unable to Get Image From Camera. Please Try Again", Toast.LENGTH_LONG).show();
        }

    }

    // A null result intent returns here without a message.
    private void onSelectFromGalleryResult(final Intent data) {
        if (data != null) {
            try {
                // A full-size decode with no sampling. An IOException, or a picture too large for
                // memory, leaves the current picture unchanged.
                final Bitmap bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                // On this path the crop screen gets no src extra, only the singleton bitmap.
                BitmapSingleProfile.getInstance().setBitmapProfile(bm);
                Intent intent = new Intent(this, CropImage.class);
                startActivityForResult(intent, 11);
            } catch (IOException | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }


    // Shows whatever bitmap the singleton holds when the crop screen returns OK. It then deletes
    // the camera file if there is one and marks the picture as changed for the next save.
    private void onCroppedResult(Intent data) {
        final Bitmap bm = BitmapSingleProfile.getInstance().getBitmapProfile();

        ((ImageView) findViewById(R.id.user_image)).setImageBitmap(bm);


        if (cameraImageFile != null && cameraImageFile.exists()) {
            cameraImageFile.delete();
        }

        imageChanged = true;
    }


    // Decodes the file at half of each side, so 4000 x 3000 becomes 2000 x 1500, then rotates it
    // by the EXIF orientation tag. Orientation 1, the default, and any flip value keep the
    // identity matrix. An exception while reading EXIF or rotating returns the unrotated decode,
    // and a failed decode returns null.
    private Bitmap getRotatedBitmap(File imgFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath(), options);
        try {
            ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

            Matrix matrix = new Matrix();

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }

            myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix,
                    true);
        } catch (Exception e) {
        }
        return myBitmap;
    }


    /**
     * Hit login service for a social login whose email is missing
     */
    private void hitLoginService(@Nullable String sex, String fName, String lName, String emailId, Bitmap profilePicture) {

        // Sends the form with the stored Google or Facebook model to loginEmailMissingCase,
        // together with the provider name and the typed email. The success callback is empty. On
        // error code 101 the user details are saved and the merge login screen starts with request
        // code 500; it receives the email field's text under the mobile_number key. Any other
        // error shows a retry toast.
        CreateProfile.ProfileBean profileBean = new CreateProfile.ProfileBean();

        profileBean.setFirstName(fName);
        profileBean.setLastName(lName);
        profileBean.setEmail(emailId);
        profileBean.setGender(sex);

        // The profile bean is serialized with Gson so it can be passed as a string argument.
        String profileData = new Gson().toJson(profileBean);

        String socialData ;
        if (googleLogin) {
            socialData = new Gson().toJson(SocialSingleton.getInstance().getGoogleModel());
            MeteorSingleton.getInstance().loginEmailMissingCase(profileData, socialData,"google","",emailId,
                    new ResultListener() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onError(String error, String reason, String details) {
                            L.d(error + " " + reason + " " + details);

                            if(error.equals("101")) {
                                Utility.saveUserDetails(NewCreateProfile.this);
                                Intent merge_login_intent = new Intent("com.tallavex.consumer.login.OtpWelcomeScreenTwo");
                                merge_login_intent.putExtra("look_type", getIntent().getStringExtra("look_type"));
                                merge_login_intent.putExtra("mobile_number", ((EditText) findViewById(R.id.user_email)).getText().toString());
                                startActivityForResult(merge_login_intent, 500);
                                L.d(error + " " + reason + " " + details);
                            }
                            else {
                                Utility.showToast(NewCreateProfile.this, "Something went wrong , Please try again ");
                            }

                            hideLoader();
                        }
                    });
        } else {
            // Any social login that is not Google is treated as Facebook here.
            socialData = new Gson().toJson(SocialSingleton.getInstance().getFacebookNewModel());
            MeteorSingleton.getInstance().loginEmailMissingCase(profileData, socialData,"facebook","",emailId,
                    new ResultListener() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onError(String error, String reason, String details) {

                            L.d(error + " " + reason + " " + details);

                            if(error.equals("101")) {
                                Utility.saveUserDetails(NewCreateProfile.this);
                                Intent merge_login_intent = new Intent("com.tallavex.consumer.login.OtpWelcomeScreenTwo");
                                merge_login_intent.putExtra("look_type", getIntent().getStringExtra("look_type"));
                                merge_login_intent.putExtra("mobile_number", ((EditText) findViewById(R.id.user_email)).getText().toString());
                                startActivityForResult(merge_login_intent, 500);
                                L.d(error + " " + reason + " " + details);
                            }
                            else {
                                Utility.showToast(NewCreateProfile.this, "Something went wrong , Please try again ");
                            }

                            hideLoader();
                        }
                    });
        }


    }


    /**
     * Hit create profile service
     */
    private void hitCreateProfileService(@Nullable final String sex, final String fName, final String lName, final String emailId, final Bitmap profilePicture) {

        // A picture is uploaded only when a crop finished on this screen. Otherwise the stored
        // photo name in user_image is sent unchanged, and it is null when no photo was loaded.
        if (profilePicture != null && imageChanged ) {
            // getSignedUrl takes a list of content types and a folder name. The first entry it
            // returns supplies both the stored path written into the profile and the presigned URL
            // for the PUT.
            MeteorSingleton.getInstance().call("getSignedUrl", new Object[]{new Object[]{"image/jpeg"}, "users"},
                    new ResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            com.google.gson.Gson gsonObject = new com.google.gson.Gson();

                            ArrayList<GetSignedUrl> pojo = (ArrayList<GetSignedUrl>) GetSignedUrl
                                    .arrayGetSignedUrlFromData(result);

                            CreateProfile.ProfileBean profileBean = new CreateProfile.ProfileBean();

                            profileBean.setFirstName(fName);
                            profileBean.setLastName(lName);
                            profileBean.setEmail(emailId);
                            profileBean.setGender(sex);
                            profileBean.setUserPhoto(pojo.get(0).getS3FilePathname());


                            // Kept in a field because the update call runs later, from upload's
                            // onPostExecute.
                            profileJson = gsonObject.toJson(profileBean);


                            try {

                            // Compresses the picture and starts the background PUT; the profile
                            // update continues from there.
                            upload(getByteArraFromBitmap(profilePicture), pojo.get(0).getPreSignedUrl());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(String error, String reason, String details) {
                            // A signed URL error is logged and the loader hidden, with no message
                            // to the user.
                            L.d(error);

                            hideLoader();
                        }
                    });
        } else {

            com.google.gson.Gson gsonObject = new com.google.gson.Gson();

            CreateProfile.ProfileBean profileBean = new CreateProfile.ProfileBean();

            profileBean.setFirstName(fName);
            profileBean.setLastName(lName);
            profileBean.setEmail(emailId);
            profileBean.setGender(sex);
            profileBean.setUserPhoto(user_image);

            String data = gsonObject.toJson(profileBean);

            // With no new picture, the profile goes straight to updateUsers. On success the form
            // values are saved to preferences. Edit mode then returns through onBackPressed, and
            // create mode opens the main tabs as a new task that clears the back stack.
            MeteorSingleton.getInstance().call("updateUsers", new Object[]{data}, new ResultListener() {
                @Override
                public void onSuccess(String result) {

                    // user_photo is saved as the stored photo name that was sent.
                    saveUserDetails(true, sex, fName, lName, emailId);
                    hideLoader();
                    L.d(result);
                    if (editProfile) {
                        Utility.showToast(NewCreateProfile.this, "Profile Updated Successfully");
                        onBackPressed();
                    } else {
                        Intent intent = new Intent("com.tallavex.consumer.helper.MainTabs");
                        intent.putExtra("look_type", getIntent().getStringExtra("look_type"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onError(String error, String reason, String details) {


                    hideLoader();
                    L.d(error);
                }
            });
        }
    }


    // Shrinks the bitmap with BitmapCompreser and encodes the result as a quality 100 JPEG to use
    // as the PUT body.
    private byte[] getByteArraFromBitmap(Bitmap profilePicture) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        Bitmap resizedBitmap = BitmapCompreser.getCompressedPostBitmapImage(profilePicture);

        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] byteArray = baos.toByteArray();

        return byteArray;
    }


    // Sends the bytes by HTTP PUT on an AsyncTask background thread. After a 2xx reply it sends
    // profileJson to updateUsers from onPostExecute on the main thread. The Content-Type is
    // image/jpeg, the same type passed to getSignedUrl.
    public void upload(final byte[] fileBytes, final String url) throws Exception {


        new AsyncTask<Integer, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                // Stays null if any step throws, and onPostExecute treats null as a failed upload.
                Integer responseCode = null;
                HttpsURLConnection httpsURLConnection = null;
                try {
                    URL urlObject = new URL(url);
                    httpsURLConnection = (HttpsURLConnection) urlObject.openConnection();
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setRequestMethod("PUT");
                    httpsURLConnection.setRequestProperty("Content-Type", "image/jpeg");


                    OutputStream outputStream = httpsURLConnection.getOutputStream();
                    outputStream.write(fileBytes);
                    outputStream.flush();
                    outputStream.close();
                    // The first getResponseCode call waits for the server's reply; later calls on
                    // the same connection return the stored code.
                    L.d(httpsURLConnection.getResponseCode());
                    L.d(httpsURLConnection.getResponseMessage());
                    responseCode = httpsURLConnection.getResponseCode();
                } catch (Exception e) {
                    responseCode = null;
                    e.printStackTrace();
                } finally {
                    // The connection is released whether the PUT succeeded or threw.
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                }


                return responseCode;
            }

            @Override
            protected void onPostExecute(Integer code) {
                // The status check uses integer division to group codes by hundreds: 200 and 204
                // give 2 and go on to the update, while 403 gives 4 and stops with a toast.
                super.onPostExecute(code);

                // Runs once the PUT returns. A failed upload (null after an exception, or not 2xx)
                // leaves the profile unchanged.
                if (code == null || code / 100 != 2) {
                    Utility.showToast(NewCreateProfile.this, "Something went wrong , Please try again ");
                    hideLoader();
                    return;
                }
                MeteorSingleton.getInstance().call("updateUsers", new Object[]{profileJson}, new ResultListener() {
                    @Override
                    public void onSuccess(String result) {

                        L.d(result);
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // profile was saved.
                        setResult(RESULT_OK);
                        hideLoader();
                        // This path saves through Utility.saveUserDetails, not through the local
                        // saveUserDetails used on the no-picture path.
                        Utility.saveUserDetails(NewCreateProfile.this);

                        if (editProfile) {
                            Utility.showToast(NewCreateProfile.this, "Profile Updated Successfully");
                            NewCreateProfile.this.finish();
                        } else {
                            Intent intent = new Intent("com.tallavex.consumer.helper.MainTabs");
                            intent.putExtra("look_type", getIntent().getStringExtra("look_type"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error, String reason, String details) {


                        L.d(error);
                        Utility.showToast(NewCreateProfile.this, "Something went wrong , Please try again ");
                        hideLoader();
                    }
                });

            }

        }.execute();


    }

    // Sends a HEAD request to the image URL and treats a 200 reply as valid. The URL is cut just
    // after the last ".jpeg", so "a/b.jpeg?x=1" becomes "a/b.jpeg". With no ".jpeg" the index is
    // -1, so only the first four characters remain.
    public boolean isValidFile(String imagePath) {
        final boolean[] isValidFile = {true};

        final String path = imagePath;

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                try {

                    URL url = new URL(path.substring(0, path.lastIndexOf(".jpeg") + 5));
                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setRequestMethod("HEAD");
                    connection.connect();

                    if (connection.getResponseCode() == 200) {
                        L.d("success");
                        return true;
                    }
                    return false;

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // After a caught exception the task returns the array's current value, which
                // starts as true.
                return isValidFile[0];
            }


            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);


                // Writes the task result into the shared one-element array, then finishes the
                // activity.
                isValidFile[0] = result;
                finish();
            }

        }.execute();


        // execute returns at once, so this returns the array's content at that moment.
        return isValidFile[0];
    }


    // With save true, writes the form values, the Meteor user id, the stored photo name, and login
    // and profile-filled flags of "true" to preferences. With save false, every key is blanked and
    // both flags are set to "false".
    private void saveUserDetails(boolean save, String sex, String fName, String lName, String emailId) {

        if (save) {
            Utility.addPreferences(this, "user_id", MeteorSingleton.getInstance().getUserId());
            Utility.addPreferences(this, "first_name", fName);
            Utility.addPreferences(this, "last_name", lName);
            Utility.addPreferences(this, MeteorConstants.IS_LOG_IN, "true");
            Utility.addPreferences(this, "is_profile_filled", "true");
            Utility.addPreferences(this, "user_photo", user_image);
            Utility.addPreferences(this, "gender", sex);
            Utility.addPreferences(this, "email", emailId);
        } else {
            Utility.addPreferences(this, "user_id", "");
            Utility.addPreferences(this, "first_name", "");
            Utility.addPreferences(this, "last_name", "");
            Utility.addPreferences(this, MeteorConstants.IS_LOG_IN, "false");
            Utility.addPreferences(this, "is_profile_filled", "false");
            Utility.addPreferences(this, "user_photo", "");
            Utility.addPreferences(this, "gender", "");
            Utility.addPreferences(this, "email", "");
        }


    }

    // Nothing happens on connect; the form is not reloaded when the link comes up.
    @Override
    public void onConnect(boolean signedInAutomatically) {
    }

    // A dropped connection hides the loader and shows a generic toast, whatever the screen is
    // doing.
    @Override
    public void onDisconnect() {
        hideLoader();
        Utility.showToast(this, "Oops ! Something went wrong ");
    }

    // A connection exception only hides the loader.
    @Override
    public void onException(Exception e) {

        hideLoader();
    }

    // Collection updates are ignored; loadFromDocument reads the users document once, from
    // onCreate.
    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
    }

    // The blur view and the progress view always change visibility together; initLoader starts
    // them hidden.
    private void initLoader() {
        findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
        findViewById(R.id.progressVIew).setVisibility(View.GONE);
    }

    private void showLoader() {
        findViewById(R.id.realTimeBlurView).setVisibility(View.VISIBLE);
        findViewById(R.id.progressVIew).setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
        findViewById(R.id.progressVIew).setVisibility(View.GONE);
    }

    /*
     * Watches the added text fields and check boxes and shows the done button
     * only while every added text field is filled.
     */
    private abstract class DoneButtonHelper implements TextWatcher, CompoundButton.OnCheckedChangeListener {
        /**
         * Lists of the watched fields and buttons; a LinkedList keeps the order they were added,
         * and the checks walk them in that order.
         */
        private List<EditText> editTexts;
        private List<CompoundButton> checkBoxes;

        DoneButtonHelper() {
            editTexts = new LinkedList<>();
            checkBoxes = new LinkedList<>();
        }

        /**
         * Adds this helper as a text watcher, which Android keeps alongside any existing watchers,
         * and ignores null fields. It returns this so calls can be chained.
         */
        DoneButtonHelper addEdittext(EditText editText) {
            if (editText != null) {
                editText.addTextChangedListener(this);
                editTexts.add(editText);
            }
            return this;
        }

        /**
         * setOnCheckedChangeListener replaces any listener already on the button, so this helper
         * becomes its only checked listener.
         */
        DoneButtonHelper addCheckBox(CompoundButton checkBox) {
            if (checkBox != null) {
                checkBox.setOnCheckedChangeListener(this);
                checkBoxes.add(checkBox);
            }
            return this;
        }

        /**
         * Sets the button's starting state before any change. Without it the button keeps its
         * layout state until the first keystroke or check.
         */
        DoneButtonHelper invokeOnce() {
            provideCallback();
            return this;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs the check again on every text change, including text set from code, such as the
         * social prefill.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            provideCallback();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        /**
         * A gender change runs the check again, but the result depends only on the text fields, so
         * choosing a gender alone never enables Done.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            provideCallback();
        }

        /**
         * For example, with first name "Anna", last name empty and email filled, the check is
         * false and Done is disabled; typing one letter into last name enables it.
         */
        private void provideCallback() {
            if (isAllEdittextFilled()) {
                showDOneButton();
            } else {
                hideDOneButton();
            }
        }

        private boolean isAllEdittextFilled() {
            for (EditText editText : editTexts) {
                if (TextUtils.isEmpty(editText.getText().toString())) return false;
            }
            return true;
        }

        /**
         * Returns true as soon as one added button is checked, and false when none is checked or
         * the list is empty.
         */
        private boolean isAnyCheckBoxChecked() {
            for (CompoundButton checkBox : checkBoxes) {
                if (checkBox.isChecked()) return true;
            }
            return false;
        }

        /**
         * Show done button
         */
        abstract void showDOneButton();
        /**
         * Hide done button
         */
        abstract void hideDOneButton();
    }
}
