/*
 * Collects a new user's first name, last name, email, gender and optional photo, then saves them
 * to the Meteor server before opening MainTabs. A photo is taken with the camera or picked from
 * the gallery, cropped square by the Crop library, downscaled, rotated by its EXIF orientation and
 * kept as JPEG bytes. Pressing next validates the fields. With a photo, the server is asked for a
 * signed URL, the profile is updated with its file path, and the bytes are PUT to that URL and
 * checked with a HEAD request before navigating; without a photo only the profile update runs. The
 * fields bitmap, image and genderType and the shared progress HUD carry state between these steps.
 */
package com.tallavex.consumer.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Setting.PrivacyPolicy;
import com.tallavex.consumer.Utils.InternalStorageContentProvider;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.virtualmakeovertool.models.CreateProfile;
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
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Screen for creating the user profile after login.
 */

public class CreateProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code for the camera intent; onActivityResult routes results with this code to
     * cropping the file in mFileTemp.
     */
    private static final int CAPTURE_IMAGE = 202;
    /**
     * Request code for the plain ACTION_PICK gallery intent opened after the storage permission
     * answer; onActivityResult handles it the same way as Crop.REQUEST_PICK.
     */
    private static final int GALLERY_IMAGE = 201;
    private EditText editName, editLastName, editEmail;
    public static final int REQUEST_CAMERA = 1001;
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches it to open the
     * gallery picker.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 210;

    private PolygonImageView imageview_photoView;
    private View rootView;
    private Context mContext;
    Typeface fontReg;
    private TextView editDOB, editGender;
    private String strName, strEmail, lastName;
    private String strDOB;
    private String genderType;
    private ImageButton next, cancel;
    private Button btnFemale, btnMale, btnCancel;
    private TextView tvName, tvEmail, tvLastName, tvGender, tvDOB;
    private Intent intent;
    /**
     * JPEG bytes at quality 80, built by decodeFile; these are the bytes that upload sends.
     */
    private byte[] image;
    private Uri imgUri = null;
    /**
     * Downscaled, rotated bitmap of the cropped photo; when non-null, createProfileService takes
     * the signed-URL upload path instead of the plain profile update.
     */
    private Bitmap bitmap;
    private String updatedStringimage = "";
    /**
     * Recreated by callDialogGender on every click of the gender field; the onClick cases for the
     * dialog's buttons dismiss it.
     */
    private Dialog dialogGender;
    private String errorMsg;
    private String id;
    /**
     * When true, initUI makes the cancel (logout) button visible; otherwise its visibility stays
     * as the layout sets it.
     */
    private boolean cross;
    /**
     * Progress HUD shared by the cancel flow and createProfileService; error and completion
     * callbacks check isShowing before dismissing it.
     */
    private ProgressHUD mProgressHUD;
    /**
     * Target file for the camera output and the source handed to cropping after a capture; its
     * location is chosen in onCreateView.
     */
    private File mFileTemp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, reads today's date, picks the camera file location, then binds
        // views; findViewByID must run before initUI because initUI attaches listeners to views
        // that findViewByID assigns.
        rootView = inflater.inflate(R.layout.user_create_profile, container, false);
        mContext = getContext();
        fontReg = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        // Stores today's year, month (zero-based, as Calendar returns it) and day in the fields
        // declared below isValid.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // The camera file goes to the external storage root only when that storage is mounted,
        // otherwise to the app's private files directory; captureImage makes the same check to
        // choose the output URI.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "groomefytemp_photo.jpg");
        } else {
            mFileTemp = new File(getContext().getFilesDir(), "groomefytemp_photo.jpg");
        }
        findViewByID();
        initUI();
        return rootView;
    }

    /**
     * Looks up the form fields and their label TextViews; the gender, date and terms views get
     * this fragment as click listener, so their clicks arrive in onClick.
     */
    private void findViewByID() {
        editName = rootView.findViewById(R.id.edittext_name);
        editLastName = rootView.findViewById(R.id.edittext_last_name);
        editGender = rootView.findViewById(R.id.edittext_gender);
        editEmail = rootView.findViewById(R.id.edittext_email);
        editDOB = rootView.findViewById(R.id.edittext_dob);
        tvName = rootView.findViewById(R.id.tv_name);
        tvLastName = rootView.findViewById(R.id.tv_last_name);
        tvGender = rootView.findViewById(R.id.tv_gender);
        tvEmail = rootView.findViewById(R.id.tv_email);
        tvDOB = rootView.findViewById(R.id.tv_dob);
        next = rootView.findViewById(R.id.btnForward_createProfile);
        imageview_photoView = rootView.findViewById(R.id.imageview_photo);
        editName.setTypeface(fontReg);
        editEmail.setTypeface(fontReg);
        editLastName.setTypeface(fontReg);
        editGender.setOnClickListener(this);
        editDOB.setOnClickListener(this);
        TextView textTerms = (TextView) rootView.findViewById(R.id.text_terms);
        textTerms.setOnClickListener(this);
    }

    private void initUI() {
        cancel = rootView.findViewById(R.id.btn_cancel);
        if (cross) {
            cancel.setVisibility(View.VISIBLE);
        }
        // Logs out of the Meteor session and returns to MainTabs with CLEAR_TOP; the logout call
        // is made only when a Meteor instance exists and is logged in.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressHUD = ProgressHUD.show(mContext, "", false, false);
                if (MeteorSingleton.hasInstance()) {
                    if (MeteorSingleton.getInstance().isLoggedIn()) {
                        MeteorSingleton.getInstance().logout(new ResultListener() {
                            @Override
                            public void onSuccess(String result) {
                                if (mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                                Intent intent = new Intent(mContext, MainTabs.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(String error, String reason, String details) {
                                if (mProgressHUD.isShowing()) {
                                    mProgressHUD.dismiss();
                                }
                                // On logout failure the HUD is dismissed and the user stays on
                                // this screen.
                                Utility.showToast(mContext, "something went wrong ,please try again ");
                            }
                        });
                    }
                }
            }
        });

        // Each label above a text field is shown only while its field has text.
        addTextWatcherForEditText(editName, tvName);
        addTextWatcherForEditText(editLastName, tvLastName);
        addTextWatcherForEditText(editEmail, tvEmail);

        // Stores the trimmed field values that createProfileService and saveUserDetails send;
        // isValid re-reads the views itself, so both see the same text. On failure, errorMsg holds
        // the message for the first check that failed.
        next.setOnClickListener(v -> {
            strName = editName.getText().toString().trim();
            strEmail = editEmail.getText().toString().trim();
            lastName = editLastName.getText().toString().trim();
            strDOB = "";
            if (isValid()) {
                createProfileService();
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }

        });
        // Tapping the photo offers camera, gallery or cancel.
        imageview_photoView.setOnClickListener(v -> displayAlertDialog());
    }

    /**
     * Sets the label's visibility from the field's current length on every change. INVISIBLE, not
     * GONE, keeps the label's space so the layout does not shift. Example: typing one character
     * shows the label, and deleting back to empty hides it.
     */
    private void addTextWatcherForEditText(EditText edittext, TextView textView) {
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    textView.setVisibility(View.INVISIBLE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds a non-cancelable dialog from a custom layout, so only one of its three buttons closes
     * it; the camera and gallery buttons cancel it before starting their action.
     */
    private void displayAlertDialog() {
        View alertLayout = getLayoutInflater(null).inflate(R.layout.custom_image_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        alert.setTitle("Upload File");
        alert.setView(alertLayout);
        alert.setCancelable(false);
        AlertDialog dialog = alert.create();
        dialog.show();
        Button galleryButton = alertLayout.findViewById(R.id.gallery);
        Button cameraButton = alertLayout.findViewById(R.id.camera);
        Button cancelButton = alertLayout.findViewById(R.id.cancel);
        cameraButton.setOnClickListener(v -> {
            dialog.cancel();
            captureImage();
        });
        galleryButton.setOnClickListener(v -> {
            dialog.cancel();
            galleryImage();
        });
        cancelButton.setOnClickListener(v -> dialog.cancel());
    }

    /**
     * Below API 23, permissions are granted at install time, so the picker opens directly; on
     * newer versions it opens here only when the storage permission is already held, and otherwise
     * after the permission answer.
     */
    private void galleryImage() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The fragment asks itself, so the answer reaches its onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                // Crop.pickImage is started from the host activity; onActivityResult handles its
                // Crop.REQUEST_PICK code together with GALLERY_IMAGE.
                Crop.pickImage(getActivity());
            }
        } else {
            Crop.pickImage(getActivity());
        }

    }

    private void captureImage() {
        // The intent is kept in a field so onRequestPermissionsResult can launch the same intent
        // once the camera permission is granted.
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String state = Environment.getExternalStorageState();
            Uri mImageCaptureUri;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // With storage mounted, the camera writes to mFileTemp through a FileProvider URI
                // whose authority is the app package name plus .provider; otherwise it writes
                // through InternalStorageContentProvider's URI.
                mImageCaptureUri = FileProvider.getUriForFile(mContext,
                        FacebookSdk.getApplicationContext().getPackageName() + ".provider", mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    mImageCaptureUri);
            intent.putExtra("return-data", true);
            // Check the SDK version and whether the permission is already granted or not.
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and later the camera starts only if the permission is held; otherwise
                // the permission is requested with code 300, which onRequestPermissionsResult
                // checks.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]
                                    {Manifest.permission.CAMERA}
                            , 300);
                } else {
                    startActivityForResult(intent, CAPTURE_IMAGE);
                }
            } else {
                startActivityForResult(intent, CAPTURE_IMAGE);
            }
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles ACTION_IMAGE_CAPTURE.
            Toast.makeText(mContext, "No camera app found", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 300 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(intent, CAPTURE_IMAGE);
        } else if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, GALLERY_IMAGE);
        }
    }

    /**
     * Shows the HUD, then takes one of two paths depending on whether bitmap is set. Precondition:
     * isValid has passed, so genderType is non-null and calling toLowerCase on it is safe.
     */
    private void createProfileService() {
        mProgressHUD = ProgressHUD.show(mContext, "", true, false);
        System.out.println("updatedStringimage-" + updatedStringimage);
        if (genderType.equalsIgnoreCase("Male")) {
        }

        if (bitmap != null) {
            // Calls the server method getSignedUrl with a list holding image/jpeg and the string
            // users; the first parsed entry supplies both the path stored in the profile and the
            // pre-signed URL that the bytes are PUT to.
            MeteorSingleton.getInstance().call("getSignedUrl",
                    new Object[]{new Object[]{"image/jpeg"}, "users"},
                    new ResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            Gson gson = new Gson();
                            final ArrayList<GetSignedUrl> pojo = (ArrayList<GetSignedUrl>) GetSignedUrl.arrayGetSignedUrlFromData(result);
                            CreateProfile.ProfileBean profileBean = new CreateProfile.ProfileBean();
                            profileBean.setFirstName(strName);
                            profileBean.setLastName(lastName);
                            profileBean.setEmail(strEmail);
                            // Gender is sent lower-cased; for example, Male becomes male.
                            profileBean.setGender(genderType.toLowerCase());
                            profileBean.setUserPhoto(pojo.get(0).getS3FilePathname());
                            String json = gson.toJson(profileBean);
                            // The profile is updated with the photo path before the bytes are
                            // uploaded; preferences are saved as soon as the update succeeds, and
                            // upload runs afterwards.
                            MeteorSingleton.getInstance().call("updateUsers", new Object[]{json}, new ResultListener() {
                                @Override
                                public void onSuccess(String result) {
                                    saveUserDetails();
                                    L.d(result);
                                    try {
                                        // upload returns as soon as it has started its task;
                                        // navigation or the retry message comes later, from that
                                        // task's onPostExecute.
                                        upload(image, pojo.get(0).getPreSignedUrl());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String error, String reason, String details) {
                                    L.d(error);
                                    Utility.showToast(mContext, getString(R.string.try_again));
                                    if (mProgressHUD.isShowing()) {
                                        mProgressHUD.dismiss();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String error, String reason, String details) {
                            // If either server call fails, a retry toast is shown and the HUD is
                            // dismissed.
                            L.d(error);
                            Utility.showToast(mContext, getString(R.string.try_again));
                            if (mProgressHUD.isShowing()) {
                                mProgressHUD.dismiss();
                            }
                        }
                    });

        } else {
            callingWebServiceWithoutImage();
        }
    }

    /**
     * Stores the Meteor user id, both names and the logged-in flag as strings in preferences; it
     * is called only after updateUsers succeeds.
     */
    private void saveUserDetails() {
        Utility.addPreferences(mContext, "user_id",
                MeteorSingleton.getInstance().getUserId());
        Utility.addPreferences(mContext, "first_name", strName);
        Utility.addPreferences(mContext, "last_name", lastName);
        Utility.addPreferences(mContext, MeteorConstants.IS_LOG_IN, "true");
    }

    /**
     * Sends the profile without a photo field. On success, saves preferences and opens MainTabs
     * with NEW_TASK and CLEAR_TASK, which clears the back stack holding this screen.
     */
    private void callingWebServiceWithoutImage() {
        Gson gson = new Gson();
        CreateProfile.ProfileBean profileBean = new CreateProfile.ProfileBean();
        CreateProfile createProfile = new CreateProfile();
        createProfile.setProfile(profileBean);
        profileBean.setFirstName(strName);
        profileBean.setLastName(lastName);
        profileBean.setEmail(strEmail);
        profileBean.setGender(genderType.toLowerCase());
        // Only the bean itself is serialized into the JSON sent to updateUsers.
        String json = gson.toJson(profileBean);
        MeteorSingleton.getInstance().call("updateUsers", new Object[]{json}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                saveUserDetails();
                L.d(result);
                if (mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
                Intent intent = new Intent(mContext, MainTabs.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onError(String error, String reason, String details) {
                L.d(error);
                Utility.showToast(mContext, getString(R.string.try_again));
                if (mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }

            }
        });
    }

    /**
     * PUTs the JPEG bytes to the pre-signed URL on a background task with its own HUD, using
     * Content-Type image/jpeg, the same type requested from getSignedUrl. doInBackground yields
     * the HTTP response code, or null when any exception occurs; null sends onPostExecute to its
     * failure branch.
     */
    public void upload(final byte[] fileBytes, String url1) throws Exception {
        new AsyncTask<Integer, Void, Integer>() {
            ProgressHUD progressHUD;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressHUD = ProgressHUD.show(mContext, "", true, false);
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                Integer integer = null;
                HttpsURLConnection httpCon = null;
                try {
                    URL url = new URL(url1);
                    httpCon = (HttpsURLConnection) url.openConnection();
                    httpCon.setDoOutput(true);
                    httpCon.setRequestMethod("PUT");
                    httpCon.setRequestProperty("Content-Type", "image/jpeg");
                    // The stream is closed in finally even when the write fails, and the response
                    // code is read only after the whole body has been sent.
                    OutputStream os = httpCon.getOutputStream();
                    try {
                        os.write(fileBytes);
                        os.flush();
                    } finally {
                        os.close();
                    }

                    L.d(httpCon.getResponseCode());
                    L.d(httpCon.getResponseMessage());
                    integer = httpCon.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // disconnect runs on success and on failure.
                    if (httpCon != null) {
                        httpCon.disconnect();
                    }
                }

                return integer;
            }

            @Override
            protected void onPostExecute(Integer s) {
                // Success needs a 200 code and a passing isValidFile check; because && stops at
                // the first false operand, isValidFile is called only when the code is 200.
                super.onPostExecute(s);
                // checking file has been successfully uploaded to s3 or not
                if (s != null && s == HttpsURLConnection.HTTP_OK && isValidFile(url1)) {
                    // Stores the last path segment of the signed URL, without its query, as the photo reference.
                    // The upload HUD is dismissed in both branches.
                    String photoPath = Uri.parse(url1).getEncodedPath();
                    // Example: an encoded path /users/abc.jpeg gives abc.jpeg. A path with no
                    // slash is kept whole, since lastIndexOf returns -1 and the substring starts
                    // at 0.
                    Utility.addPreferences(mContext, "user_photo", photoPath.substring(photoPath.lastIndexOf("/") + 1));
                    Intent intent = new Intent(mContext, MainTabs.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    progressHUD.dismiss();
                } else {
                    // On failure, both the upload HUD and the profile HUD are dismissed, then the
                    // retry toast is shown, and the user stays on this screen.
                    progressHUD.dismiss();
                    if (mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                    Utility.showToast(mContext, getString(R.string.try_again));
                }
            }
        }.execute();
    }

    /**
     * Checks with a HEAD request that the uploaded object answers 200. The one-element array lets
     * the anonymous task and this method share a mutable result, which starts at true.
     */
    public boolean isValidFile(String path) {
        final boolean[] isValidFile = {true};
        AsyncTask<Void, Void, Boolean> check = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Cuts the URL right after its last .jpeg, which drops the signed query
                    // string. Example: a URL ending in /abc.jpeg?sig=x becomes one ending in
                    // /abc.jpeg. If .jpeg is absent, lastIndexOf gives -1 and only the first four
                    // characters are kept.
                    URL connectURL = new URL(path.substring(0, path.lastIndexOf(".jpeg") + 5));
                    HttpsURLConnection httpConn = (HttpsURLConnection) connectURL.openConnection();
                    httpConn.setDoInput(true);
                    httpConn.setRequestMethod("HEAD");
                    httpConn.connect();
                    if (httpConn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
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
                // Reached only after a caught exception; the task then yields the array's current
                // value, which starts as true.
                return isValidFile[0];
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                isValidFile[0] = aBoolean;
                // On the photo path, this is where the profile HUD shown by createProfileService
                // is dismissed.
                if (mProgressHUD.isShowing()) {
                    mProgressHUD.dismiss();
                }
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


    // Data validation method.

    private boolean isValid() {
        // Runs the checks in order, and only the first failure sets errorMsg: trimmed first name,
        // last name, email present, email format via Utility.isEmailValid, then a chosen gender.
        // Example: a blank name together with a bad email reports only the name message. Returns
        // true only when every check passes.
        boolean isValidate = false;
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
            isValidate = true;
        }
        return isValidate;
    }

    static final int DATE_DIALOG_ID = 0;
    /**
     * Today's date, filled in by onCreateView.
     */
    private int mYear;
    private int mMonth;
    private int mDay;


    /**
     * Routes activity results: picks from either gallery route and successful captures go to
     * beginCrop, and the crop result goes to handleCrop. Other request codes and non-OK pick
     * results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case GALLERY_IMAGE:
            case Crop.REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    beginCrop(data.getData());
                }
                break;

            case CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to mFileTemp through EXTRA_OUTPUT, so the crop reads that
                    // file rather than the returned intent.
                    beginCrop(Uri.fromFile(mFileTemp));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(mContext, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                break;

            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
        }
    }


    /**
     * Crops to a square into one fixed cache file named cropped, which each crop overwrites. The
     * crop is started from the host activity, and its Crop.REQUEST_CROP result is handled in
     * onActivityResult.
     */
    private void beginCrop(Uri source) {

        Uri destination = Uri.fromFile(new File(FacebookSdk.getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start((Activity) mContext);
    }


    /**
     * On success, shows the cropped image and decodes it into bitmap and image. On
     * Crop.RESULT_ERROR, shows the library's error message. A cancel does nothing, so any earlier
     * photo is kept.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            // Clearing first forces a reload: every crop writes the same file, so the URI repeats,
            // and ImageView ignores setImageURI with an unchanged URI.
            imageview_photoView.setImageDrawable(null);
            imgUri = Crop.getOutput(result);
            imageview_photoView.setImageURI(imgUri);
            if (imgUri != null) {
                decodeFile(imgUri.getPath());
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(mContext, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads only the image bounds first, so no pixels are allocated, then halves both sides until
     * each is under 840, doubling the sample size each time. Example: 2000x1500 becomes 1000x750
     * (scale 2), then 500x375 (scale 4), so the image is decoded at about 500x375. A 700x700 image
     * keeps scale 1.
     */
    public void decodeFile(String filePath) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp >= 840 || height_tmp >= 840) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            } else {
                break;
            }
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // bitmap is assigned here, before the EXIF step, so an exception later in this method
        // leaves this unrotated bitmap in place.
        bitmap = BitmapFactory.decodeFile(filePath, o2);
        ExifInterface ei;
        try {
            // check for the rotation of image
            ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // Orientation values 6, 3 and 8 rotate by 90, 180 and 270 degrees; any other value
            // keeps the identity matrix.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG compression at quality 80 produces the bytes that upload sends; the Base64
            // form, with flags 0, is what createProfileService prints.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);

            image = stream.toByteArray();
            updatedStringimage = Base64.encodeToString(image, 0);
        } catch (Exception e) {
            // Any failure while reading EXIF, rotating or compressing is shown as a toast with the
            // exception message.
            Toast.makeText(FacebookSdk.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    ///////Click Listeners////

    @Override
    public void onClick(View v) {
        // Handles both the fragment's own views and the gender dialog's buttons, since
        // callDialogGender registers this fragment on them. Choosing a gender sets genderType,
        // which isValid requires, fills the gender field and shows its label.
        switch (v.getId()) {
            case R.id.cancel:
                if (dialogGender.isShowing())
                    dialogGender.dismiss();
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

                // The dialog is rebuilt before each show, so the male, female and cancel cases
                // always act on the instance currently shown.
                callDialogGender();
                dialogGender.show();
                break;
            case R.id.text_terms:
                // Opens PrivacyPolicy with the extra comefrom set to terms.
                Intent intent = new Intent(mContext, PrivacyPolicy.class);
                intent.putExtra("comefrom", "terms");
                startActivity(intent);
        }
    }

    /**
     * Creates an untitled dialog with a transparent window background, so only the custom layout
     * is drawn. It must run before dialogGender is shown or dismissed, because onClick uses the
     * instance created here.
     */
    private void callDialogGender() {
        dialogGender = new Dialog(mContext);
        dialogGender.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGender.setContentView(R.layout.malefemaledialoge);
        dialogGender.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // set the custom dialog buttons
        btnMale = dialogGender.findViewById(R.id.male);
        btnFemale = dialogGender.findViewById(R.id.female);
        btnCancel = dialogGender.findViewById(R.id.cancel);

        btnMale.setOnClickListener(this);
        btnFemale.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }


}
