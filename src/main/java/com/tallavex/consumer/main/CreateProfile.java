/*
 * Runs the profile-creation screen: it collects first name, last name, email, gender and an
 * optional cropped photo, checks them in isValid, and saves them to the Meteor server with the
 * "updateUsers" method. A photo comes from the camera or the gallery and goes through a square
 * crop; decodeFile then scales it and turns it into JPEG bytes. When a photo is present,
 * createProfileService first asks for a signed URL, updates the user with the returned file path,
 * and then PUTs the bytes to that URL. Every successful path writes the user's details to
 * preferences with saveUserDetails. It then either finishes or opens MainTabs, depending on the
 * "finish_only" extra. A connectivity receiver, registered only between onResume and onPause,
 * reconnects the Meteor client when the network comes back.
 */
package com.tallavex.consumer.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Setting.PrivacyPolicy;
import com.tallavex.consumer.Utils.InternalStorageContentProvider;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.utils.L;
import com.soundcloud.android.crop.Crop;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;

/**
 * One onClick handles the gender field, the date field, the terms link and the three buttons of
 * the gender dialog, telling them apart by view id.
 */
public class CreateProfile extends Activity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Serves as both the camera activity request code and the camera permission request code, so
     * onActivityResult and onRequestPermissionsResult each have a case for it.
     */
    private static final int CAPTURE_IMAGE = 202;
    private static final int GALLERY_IMAGE = 201;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 210;
    /**
     * The camera app writes the full-size shot to this file, and onActivityResult reads it back to
     * start the crop; onCreate picks its directory.
     */
    private File mFileTemp;
    public static final int REQUEST_CAMERA = 1001;
    Typeface fontReg;
    /**
     * JPEG bytes at quality 80 made by decodeFile; upload sends exactly these bytes as the PUT
     * body.
     */
    private byte[] image;
    private PolygonImageView imageview_photoView;
    private String updatedStringimage = "";
    private Button btnCancel, btnFemale, btnMale;
    /**
     * Non-null only after a crop has been decoded; createProfileService uses it to choose between
     * the photo path and the no-photo path.
     */
    private Bitmap bitmap;
    /**
     * File path returned by getSignedUrl, written to preferences by saveUserDetails; it stays
     * empty when no photo was chosen.
     */
    private String userPhoto = "";
    /**
     * Seeded with today's date in onCreate; the date picker opens on these values and overwrites
     * them when a date is set.
     */
    private int mYear, mMonth, mDay;
    static final int DATE_DIALOG_ID = 0;
    /**
     * Holds the camera intent so onRequestPermissionsResult can launch it once the permissions are
     * granted.
     */
    private Intent intent;
    /**
     * genderType stays null until a gender button is pressed, and isValid rejects null; errorMsg
     * holds the message from the first failed check in isValid.
     */
    private String id, strName, strEmail, strDOB, errorMsg, genderType, lastName;
    private EditText editName, editLastName, editEmail;
    private Dialog dialogGender;
    private TextView editGender, editDOB, tvName, tvLastName,
            tvGender, tvEmail, tvDOB;
    private Uri imgUri;

    private ImageButton next, cancel;
    private Context mContext;
    private ProgressHUD mProgressHUD;

    /**
     * cross makes the cancel button visible; finish makes every success path close this screen
     * instead of opening MainTabs.
     */
    private boolean cross, finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_create_profile);
        mContext = this;
        fontReg = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        // Each flag is read only when its extra is present, so a missing extra leaves it false.
        if (getIntent() != null && getIntent().hasExtra("put cross")) {
            cross = getIntent().getBooleanExtra("put cross", false);
        }
        if (getIntent() != null && getIntent().hasExtra("finish_only")) {
            finish = getIntent().getBooleanExtra("finish_only", false);
        }
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // The temp photo goes to external storage when that is mounted and to the app's files
        // directory otherwise; captureImage repeats the same test to pick the matching output URI.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "groomefytemp_photo.jpg");
        } else {

            mFileTemp = new File(getFilesDir(), "groomefytemp_photo.jpg");
        }
        // findViewByID has to run before initUI, because initUI attaches listeners to next,
        // cancel-related views and imageview_photoView and reads the edit fields.
        findViewByID();
        initUI();
        // Only the starting state is set here; later changes come through
        // broadcastReceiverForNetwork.
        if (!Utility.isInternetConnected(this)) {
            noInternetImage.setVisibility(View.VISIBLE);
        }
    }

    private ImageView noInternetImage;


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is in the foreground.
        unregisterReceiver(broadcastReceiverForNetwork);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter1 = new IntentFilter();
        // Listens for the system connectivity-change broadcast.
        intentFilter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(broadcastReceiverForNetwork, intentFilter1);
    };

    /**
     * Gender and date of birth are TextViews rather than EditTexts; tapping them opens a dialog
     * through onClick instead of the keyboard.
     */
    private void findViewByID() {
        noInternetImage = (ImageView) findViewById(R.id.no_internet_image_list);
        editName = (EditText) findViewById(R.id.edittext_name);
        editLastName = (EditText) findViewById(R.id.edittext_last_name);
        editGender = (TextView) findViewById(R.id.edittext_gender);
        editEmail = (EditText) findViewById(R.id.edittext_email);
        editDOB = (TextView) findViewById(R.id.edittext_dob);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvLastName = (TextView) findViewById(R.id.tv_last_name);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvDOB = (TextView) findViewById(R.id.tv_dob);
        next = (ImageButton) findViewById(R.id.btnForward_createProfile);
        imageview_photoView = (PolygonImageView) findViewById(R.id.imageview_photo);
        editName.setTypeface(fontReg);
        editEmail.setTypeface(fontReg);
        editLastName.setTypeface(fontReg);

        editGender.setOnClickListener(this);
        editDOB.setOnClickListener(this);
        ((TextView) findViewById(R.id.text_terms)).setOnClickListener(this);
    }

    private void initUI() {
        cancel = (ImageButton) findViewById(R.id.btn_cancel);
        if (cross) {
            cancel.setVisibility(View.VISIBLE);
        }
        // Does nothing unless a Meteor client exists and is logged in. Otherwise it logs out,
        // clears the saved user details, and then finishes or returns to MainTabs.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn()) {
                    mProgressHUD = ProgressHUD.show(CreateProfile.this, "", false, false);
                    MeteorSingleton.getInstance().logout(new ResultListener() {
                        @Override
                        public void onSuccess(String s) {
                            if (mProgressHUD.isShowing())
                                mProgressHUD.dismiss();
                            // Resets the saved id, names and login/profile flags, so the app no
                            // longer treats the user as logged in with a filled profile.
                            saveUserDetails(false);
                            if (finish) {
                                finish();
                            } else {
                                Intent intent = new Intent(CreateProfile.this,
                                        MainTabs.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onError(String s, String s1, String s2) {
                            if (mProgressHUD.isShowing())
                                mProgressHUD.dismiss();
                            // On logout failure the progress indicator is removed and the user
                            // stays on this screen.
                            Utility.showToast(CreateProfile.this, "something went wrong ,please try again ");
                        }
                    });
                }

            }
        });
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            id = mBundle.getString("id");
        }
        // Each field's caption label stays hidden until its field holds text.
        addTextWatcherForEditText(editName, tvName);
        addTextWatcherForEditText(editLastName, tvLastName);
        addTextWatcherForEditText(editEmail, tvEmail);
        // Values are trimmed before validation and sending. strDOB is reset to empty, and the date
        // shown in editDOB is not read here.
        next.setOnClickListener((v) -> {
                strName = editName.getText().toString().trim();
                strEmail = editEmail.getText().toString().trim();
                lastName = editLastName.getText().toString().trim();
                strDOB = "";

                if (isValid()) {
                    createProfileService();
                } else {
                    Toast.makeText(getApplicationContext(), "" + errorMsg,
                            Toast.LENGTH_LONG).show();
                }
        });
        // Tapping the photo opens the chooser between camera and gallery.
        imageview_photoView.setOnClickListener((view) -> {
            displayAlertDialog();
        });
    }

    /**
     * On every change the label is shown when the text is non-empty and hidden when it is empty.
     * For example, typing "A" shows it and deleting back to "" hides it; INVISIBLE keeps the
     * label's space in the layout.
     */
    private void addTextWatcherForEditText(EditText edittext, TextView textView) {
        edittext.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() == 0) {
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);

                }
            }

        });
    }

    //Alert Dialog developed for choosing upload option
    private void displayAlertDialog() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.custom_image_dialog, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Upload File");
        alert.setView(alertLayout);
        // The dialog can't be dismissed from outside, so only one of the three buttons closes it;
        // each button cancels the dialog before starting its flow.
        alert.setCancelable(false);
        final AlertDialog dialog = alert.create();
        dialog.show();
        Button galleryButton = (Button) alertLayout.findViewById(R.id.gallery);
        Button cameraButton = (Button) alertLayout.findViewById(R.id.camera);
        Button cancelButton = (Button) alertLayout.findViewById(R.id.cancel);

        cameraButton.setOnClickListener((view) -> {
                dialog.cancel();
                captureImage();
        });

        galleryButton.setOnClickListener((view) -> {
                dialog.cancel();
                galleryImage();
        });

        cancelButton.setOnClickListener((view) -> {
                dialog.cancel();
        });
    }

    //Gallery functionality with READ_EXTERNAL permission
    private void galleryImage() {
        // Below API 23 the permission is granted at install, so the picker opens at once.
        // Otherwise the request's answer arrives in onRequestPermissionsResult, which opens the
        // picker.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                // The pick result comes back to onActivityResult under Crop.REQUEST_PICK.
                Crop.pickImage(CreateProfile.this);
            }
        } else {
            Crop.pickImage(CreateProfile.this);
        }
    }

    // Camera functionality with Camera and WRITE_EXTERNAL_STORAGE permission.
    private void captureImage() {
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // The URI comes from a FileProvider whose authority is the package name followed
                // by ".provider", and it points at mFileTemp.
                mImageCaptureUri = FileProvider.getUriForFile(CreateProfile.this, getApplicationContext().getPackageName() + ".provider", mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            // EXTRA_OUTPUT makes the camera app write the full image to that URI, which is why
            // onActivityResult crops from mFileTemp rather than from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                int permissionStorageCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Both CAMERA and WRITE_EXTERNAL_STORAGE are needed before launching.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionStorageCheck == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(intent, CAPTURE_IMAGE);
                } else {
                    // Both permissions are requested together under CAPTURE_IMAGE, and the stored
                    // intent is launched from onRequestPermissionsResult.
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAPTURE_IMAGE);
                }
            } else {
                startActivityForResult(intent, CAPTURE_IMAGE);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CAPTURE_IMAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(intent, CAPTURE_IMAGE);
                } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(intent, CAPTURE_IMAGE);
                }
                // Returning here stops the switch from falling into the gallery case.
                return;
            }
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                Crop.pickImage(CreateProfile.this);
            }
        }
    }

    private void createProfileService() {
        mProgressHUD = ProgressHUD.show(mContext, "", true, false);
        System.out.println("updatedStringimage-" + updatedStringimage);
        if (genderType.equalsIgnoreCase("Male")) {

        } else {

        }
        // With a picked photo, fetch a signed S3 URL first and upload the image after updating the user
        if (bitmap != null) {
            // Arguments are a nested array holding the content type "image/jpeg" and the folder
            // name "users". The result is parsed into a list, and only its first entry is used for
            // both the stored path and the upload URL.
            MeteorSingleton.getInstance().call("getSignedUrl", new Object[]{new Object[]{"image/jpeg"}, "users"}, new ResultListener() {
                @Override
                public void onSuccess(final String result) {
                    Gson gson = new Gson();
                    ArrayList<GetSignedUrl> pojo = (ArrayList<GetSignedUrl>) GetSignedUrl.arrayGetSignedUrlFromData(result);
                    com.tallavex.virtualmakeovertool.models.CreateProfile.ProfileBean profileBean = new com.tallavex.virtualmakeovertool.models.CreateProfile.ProfileBean();
                    profileBean.setFirstName(strName);
                    profileBean.setLastName(lastName);
                    profileBean.setEmail(strEmail);
                    profileBean.setGender(genderType.toLowerCase());
                    // The profile is saved with the path of the file before the upload has
                    // happened. The bytes are sent only after "updateUsers" succeeds.
                    profileBean.setUserPhoto(pojo.get(0).getS3FilePathname());
                    userPhoto = pojo.get(0).getS3FilePathname();
                    String json = gson.toJson(profileBean);
                    MeteorSingleton.getInstance().call("updateUsers", new Object[]{json}, new ResultListener() {
                        @Override
                        public void onSuccess(String s) {
                            // This writes userPhoto, the signed path, to preferences first. After
                            // a successful upload, onPostExecute in upload overwrites "user_photo"
                            // with the file name taken from the URL.
                            saveUserDetails(true);
                            L.d(s);

                            try {
                                // image must already hold the JPEG bytes from decodeFile; bitmap
                                // being non-null is what led here.
                                upload(image, pojo.get(0).getPreSignedUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String s, String s1, String s2) {
                            L.d(s);
                            Utility.showToast(CreateProfile.this, getString(R.string.try_again));
                            if (mProgressHUD.isShowing())
                                mProgressHUD.dismiss();
                        }
                    });
                }

                @Override
                public void onError(String s, String s1, String s2) {
                    // A failure to get a signed URL stops the whole save: the user is not updated,
                    // and the indicator is removed.
                    Utility.showToast(CreateProfile.this, getString(R.string.try_again));
                    if (mProgressHUD.isShowing())
                        mProgressHUD.dismiss();
                }
            });
        } else {
            // With no decoded photo, the profile goes out without a photo field.
            callingWebServiceWithoutImage();
        }
    }

    /**
     * With true, it stores the Meteor user id, both names, and the strings "true" for the login
     * and profile-filled flags. With false, it blanks those values and stores "false". Both
     * branches write the current userPhoto.
     */
    private void saveUserDetails(boolean save) {
        if (save) {
            Utility.addPreferences(this, "user_id",
                    MeteorSingleton.getInstance().getUserId());
            Utility.addPreferences(this, "first_name", strName);
            Utility.addPreferences(this, "last_name", lastName);
            Utility.addPreferences(this, MeteorConstants.IS_LOG_IN, "true");
            Utility.addPreferences(this, "is_profile_filled", "true");
            Utility.addPreferences(this, "user_photo", userPhoto);
        } else {
            Utility.addPreferences(this, "user_id", "");
            Utility.addPreferences(this, "first_name", "");
            Utility.addPreferences(this, "last_name", "");
            Utility.addPreferences(this, MeteorConstants.IS_LOG_IN, "false");
            Utility.addPreferences(this, "is_profile_filled", "false");
            Utility.addPreferences(this, "user_photo", userPhoto);

        }
    }

    private void callingWebServiceWithoutImage() {
        Gson gson = new Gson();
        com.tallavex.virtualmakeovertool.models.CreateProfile mCreateProfile = new com.tallavex.virtualmakeovertool.models.CreateProfile();
        com.tallavex.virtualmakeovertool.models.CreateProfile.ProfileBean profileBean = new com.tallavex.virtualmakeovertool.models.CreateProfile.ProfileBean();
        mCreateProfile.setProfile(profileBean);
        profileBean.setFirstName(strName);
        profileBean.setLastName(lastName);
        profileBean.setEmail(strEmail);
        // Gender is sent lower-cased, so "Male" goes out as "male".
        profileBean.setGender(genderType.toLowerCase());
        // Only the profile bean is serialized and passed as the single argument of "updateUsers".
        String json = gson.toJson(profileBean);
        MeteorSingleton.getInstance().call("updateUsers", new Object[]{json}, new ResultListener() {
            @Override
            public void onSuccess(String s) {
                saveUserDetails(true);
                L.d(s);
                if (mProgressHUD.isShowing())
                    mProgressHUD.dismiss();
                // CLEAR_TOP reuses an existing MainTabs in the back stack and removes the
                // activities above it, including this one.
                if (finish) {
                    finish();
                } else {
                    Intent intent = new Intent(CreateProfile.this,
                            MainTabs.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String s, String s1, String s2) {
                L.d(s);
                Utility.showToast(CreateProfile.this, getString(R.string.try_again));
                if (mProgressHUD.isShowing())
                    mProgressHUD.dismiss();
            }
        });
    }

    /**
     * Sends the raw JPEG bytes as the PUT body; only a 200 answer counts as uploaded, and an
     * exception makes the task return null.
     */
    public void upload(final byte[] fileBytes, final String url) throws Exception {
        // The PUT runs in doInBackground, off the main thread, behind its own progress indicator.
        // The result code or null reaches onPostExecute on the main thread.
        new AsyncTask<Integer, Void, Integer>() {
            ProgressHUD progressHUD;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressHUD = ProgressHUD.show(CreateProfile.this, "", true, false);
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                int response = 0;
                HttpsURLConnection connection = null;
                try {
                    URL mURl = new URL(url);

                    connection = (HttpsURLConnection) mURl.openConnection();
                    // Output must be enabled before getOutputStream so the request can carry a
                    // body.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("PUT");
                    // This is the same content type that createProfileService passed to
                    // getSignedUrl.
                    connection.setRequestProperty("Content-Type", "image/jpeg");
                    OutputStream output = connection.getOutputStream();
                    output.write(fileBytes);
                    output.flush();
                    output.close();
                    L.d(connection.getResponseCode());
                    L.d(connection.getResponseMessage());
                    response = connection.getResponseCode();

                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection is closed on both the success and the exception paths.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Success needs two things: a 200 on the PUT, and a 200 from the HEAD check in
                // isValidFile. A null result from an exception goes to the failure branch.
                if (integer != null && integer == HttpsURLConnection.HTTP_OK && isValidFile(url)) {
                    String objectUrl = url.split("\\?")[0];
                    Utility.addPreferences(CreateProfile.this,
                            "user_photo", objectUrl.substring(objectUrl.lastIndexOf("/") + 1));
                    progressHUD.dismiss();
                    if (finish) {
                        finish();
                    } else {
                        Intent intent = new Intent(CreateProfile.this,
                                MainTabs.class);
                        // NEW_TASK with CLEAR_TASK starts MainTabs as the only activity in a fresh
                        // task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } else {
                    // Both indicators are removed here: this task's own and the one from
                    // createProfileService.
                    progressHUD.dismiss();
                    if (mProgressHUD.isShowing())
                        mProgressHUD.dismiss();
                    Utility.showToast(CreateProfile.this, getString(R.string.try_again));
                }
            }
        }.execute();
    }

    public boolean isValidFile(final String path) {
        // A one-element array, because the anonymous task can't assign to a local variable.
        final boolean[] isValidFile = {true};
        AsyncTask<Void, Void, Boolean> check = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Cuts the URL right after ".jpeg" (five characters) to remove the query;
                    // "…/a.jpeg?sig=x" becomes "…/a.jpeg". If ".jpeg" is missing, lastIndexOf
                    // gives -1 and only the first four characters remain. That is not a valid URL,
                    // so the catch path returns true.
                    URL mURl = new URL(path.substring(0, path.lastIndexOf(".jpeg") + 5));
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) mURl.openConnection();
                    httpsURLConnection.setDoInput(true);
                    // HEAD asks only for the status line and headers, so the image itself is not
                    // downloaded again.
                    httpsURLConnection.setRequestMethod("HEAD");
                    httpsURLConnection.connect();
                    // Only a 200 counts as present; any other code returns false.
                    if (httpsURLConnection.getResponseCode() == 200) {
                        L.d("success");
                        return true;
                    } else {
                        return false;
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Every caught exception ends here and returns the starting value, true.
                return isValidFile[0];
            }

            @Override
            protected void onPostExecute(Boolean valid) {
                super.onPostExecute(valid);
                isValidFile[0] = valid;
                if (mProgressHUD.isShowing())
                    mProgressHUD.dismiss();
                finish();
            }
        }.execute();
        // Waits for the check, so the answer is the server's and not the initial true.
        try {
            isValidFile[0] = check.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }

        return isValidFile[0];
    }

    /**
     * Checks run in a fixed order, and only the first failure sets errorMsg, so the user sees one
     * message at a time. Date of birth and photo are optional.
     */
    private boolean isValid() {
        boolean isValid = false;
        if (editName.getText().toString().trim().length() == 0) {
            errorMsg = getResources().getString(R.string.please_enter_name);
        } else if (editLastName.getText().toString().trim().length() == 0) {
            errorMsg = getResources().getString(R.string.please_enter_last_name);

        } else if (editEmail.getText().toString().trim().length() == 0) {
            errorMsg = getResources().getString(R.string.please_enter_email);

        } else if (!Utility.isEmailValid(editEmail.getText().toString().trim())) {
            errorMsg = getResources().getString(R.string.please_enter_validEmail);
        } else if (genderType == null) {
            errorMsg = getResources().getString(R.string.please_enter_gender);
        } else {
            isValid = true;
        }
        return isValid;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    // On success the camera has written to mFileTemp, so the crop starts from that
                    // file.
                    beginCrop(Uri.fromFile(mFileTemp));
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
            case Crop.REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // The picker's chosen image URI is in the returned intent.
                    beginCrop(data.getData());
                }
                break;

            default:

                break;

        }
        // Checked after the switch, for every request code: a child that ends with 900 makes this
        // screen pass 900 up to its own caller and close.
        if (resultCode == 900) {
            setResult(900);

            finish();
        }
    }

    private void beginCrop(Uri source) {
        // The crop always writes to the same "cropped" file in the cache directory, so each new
        // crop replaces the last one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // asSquare fixes the crop frame to a 1:1 aspect ratio.
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Clearing the drawable resets the view's stored URI. Without that, setImageURI would
            // skip reloading because the crop reuses the same file URI.
            imageview_photoView.setImageDrawable(null);
            imgUri = Crop.getOutput(result);
            imageview_photoView.setImageURI(imgUri);
            if (imgUri != null) {
                // Decoding fills bitmap and image, which createProfileService needs for the photo
                // path.
                decodeFile(imgUri.getPath());
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first decode reads only the size, without allocating pixels. The sample size doubles
     * until both sides are under 840; for 3000x2000 that gives 1500x1000 at scale 2, then 750x500
     * at scale 4, so the image loads at a quarter of each side. An 840-pixel side still counts as
     * too large and is halved.
     */
    public void decodeFile(String filePath) {

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        final int REQUIRED_SIZE = 840;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (width_tmp >= REQUIRED_SIZE || height_tmp >= REQUIRED_SIZE) {
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // If decoding returns null, bitmap.getWidth below throws, the catch shows a toast, and
        // bitmap stays null. The save then takes the no-photo path.
        bitmap = BitmapFactory.decodeFile(filePath, o2);
        try {

            ExifInterface exif = new ExifInterface(filePath);
            int camerOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + camerOrientation);

            // Only the 90, 180 and 270 EXIF values add a rotation; every other value leaves the
            // matrix as identity.
            Matrix matrix = new Matrix();
            if (camerOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (camerOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (camerOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            // Applies the rotation with filtering on; with the identity matrix it produces an
            // unrotated bitmap of the same size.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            image = stream.toByteArray();

            // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
            updatedStringimage = Base64.encodeToString(image, 0);

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (dialogGender.isShowing()) {
                    dialogGender.dismiss();
                }
                break;
            case R.id.male:
                genderType = "Male";
                dialogGender.dismiss();
                editGender.setText(genderType);
                tvGender.setVisibility(View.VISIBLE);
                break;
            case R.id.female:
                genderType = "Female";
                dialogGender.dismiss();
                editGender.setText(genderType);
                tvGender.setVisibility(View.VISIBLE);
                break;
            case R.id.edittext_gender:
                // A new gender dialog is built on every tap, so dialogGender and its buttons exist
                // whenever the male, female or cancel cases run.
                callDialogGender();
                dialogGender.show();
                break;
            case R.id.edittext_dob:
                // The framework creates this managed dialog through onCreateDialog the first time
                // it is shown and reuses it after that.
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.text_terms:
                Intent intent = new Intent(this, PrivacyPolicy.class);
                intent.putExtra("comefrom", "terms");
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                DatePickerDialog mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                // The max date is set to now, so no future date can be picked.
                mDatePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                return mDatePickerDialog;
        }

        return null;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    private void updateDisplay() {
        // Calendar months start at 0, so one is added; a month index of 0 shows as 1. The text
        // reads day-month-year followed by a trailing space.
        this.editDOB.setText(new StringBuilder().append(mDay).append("-").append(mMonth + 1).append("-").append(mYear).append(" "));
        tvDOB.setVisibility(View.VISIBLE);
    }

    private void callDialogGender() {
        dialogGender = new Dialog(mContext);
        dialogGender.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGender.setContentView(R.layout.malefemaledialoge);
        // A transparent window background lets only the dialog layout's own background show.
        dialogGender.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnMale = (Button) dialogGender.findViewById(R.id.male);
        btnFemale = (Button) dialogGender.findViewById(R.id.female);
        btnCancel = (Button) dialogGender.findViewById(R.id.cancel);
        btnMale.setOnClickListener(this);
        btnFemale.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Acts only when the network is up: it hides the offline image, removes any visible progress
     * indicator, and reconnects the Meteor client if one exists and is disconnected. Losing the
     * network changes nothing here.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.GONE);
                if (mProgressHUD != null && mProgressHUD.isShowing())
                    mProgressHUD.dismiss();
                if (MeteorSingleton.hasInstance()) {
                    if (!MeteorSingleton.getInstance().isConnected())
                        MeteorSingleton.getInstance().connect();
                }
            }
        }
    };
}
