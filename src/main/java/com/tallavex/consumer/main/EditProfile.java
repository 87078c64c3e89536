/*
 * Lets a signed-in user edit first name, last name, email, gender and profile photo, then sends
 * the changes to the Meteor server. On start it fills the form from the user document in the
 * Meteor client's local "users" collection, or from saved preferences when there is no connection.
 * A new photo comes from the camera or the gallery and goes through a square crop. It is then
 * decoded, downscaled, turned upright by its EXIF tag and JPEG-encoded into the shared image
 * bytes. Saving validates the form, then calls "updateUsers" directly. With a new photo it first
 * asks "getSignedUrl" for an upload URL, updates the user, PUTs the bytes and checks the upload
 * with a HEAD request. Fields such as strName, lastName, genderType and isImageChanged are shared
 * between loading, validation, saving and preference storage.
 */
package com.tallavex.consumer.main;

import android.Manifest;
import android.app.Activity;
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
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Setting.PrivacyPolicy;
import com.tallavex.consumer.Utils.Constants;
import com.tallavex.consumer.Utils.InternalStorageContentProvider;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.utils.L;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.db.Document;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Implements View.OnClickListener so that the single onClick handles the gender field, the
 * date-of-birth field, the terms link and the three buttons of the gender dialog.
 */
public class EditProfile extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to true only at the end of a successful decodeFile. It lets isValid accept a form whose
     * text is unchanged, and together with a non-null bitmap it sends createProfileService down
     * the signed-URL upload path.
     */
    private boolean isImageChanged;
    private Context mContext;
    /**
     * Receives the date chosen in the DATE_DIALOG_ID dialog, stores it in mYear, mMonth and mDay,
     * and redraws the date-of-birth text. The month arrives zero-based from DatePicker and is kept
     * that way.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };
    /**
     * mDay, mYear and mMonth start at today's date in onCreate, are the initial selection of the
     * date dialog, and are overwritten by each date the user picks.
     */
    private int mDay;
    private int mYear;
    private int mMonth;
    private EditText editName, editLastName, editEmail;
    private ProgressHUD mProgressHUD;
    /**
     * The one temporary photo file the camera writes into and onActivityResult reads back to start
     * the crop; rotateImage also writes into it.
     */
    private File mFileTemp;
    private TextView editDOB, editGender;
    private TextView tvName, tvLastName, tvEmail, tvGender, tvDOB;
    /**
     * Id passed to showDialog in onClick and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * Holds the camera intent built in captureImage so onRequestPermissionsResult can launch it
     * once both requested permissions are granted.
     */
    private Intent intent;
    private Dialog dialogGender;
    private static final int GALLERY_IMAGE = 201;
    /**
     * Used both as the activity request code for the camera and as the permission request code of
     * both camera methods; onRequestPermissionsResult tells the two callers apart by how many
     * results come back.
     */
    private static final int CAPTURE_IMAGE = 202;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 210;
    private CheckBox checkBox;
    private Button btnMale, btnFemale, btnCancel;
    /**
     * Snapshot of genderType taken when the screen is filled; isValid compares against it to tell
     * whether the gender was changed.
     */
    private String tempGender;
    private PolygonImageView imageview_photoView;
    /**
     * Decoded, upright photo from decodeFile; non-null only after a photo has been picked or
     * captured and cropped.
     */
    private Bitmap bitmap;
    private Target target;
    Uri imgUri;
    /**
     * JPEG bytes of the current photo, filled at quality 100 when the remote photo loads and at
     * quality 80 when a new photo is decoded; these are the bytes upload PUTs to the signed URL.
     */
    private byte[] image;
    private View noInternetImage;
    private ImageButton next;
    private String id;
    private String lastName;
    /**
     * strName, genderType and strEmail hold the values as loaded, so isValid can detect edits;
     * createProfileService then overwrites them with the trimmed form values that saveUserDetails
     * stores.
     */
    private String strName = "", genderType = "", errorMsg, strEmail = "", updatedStringimage = "";
    /**
     * user_image is the stored photo path sent back to the server when no new photo is chosen;
     * userPhoto is the full URL Picasso loads.
     */
    private String user_image = "", userPhoto;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_create_profile);
        // The layout's cancel button behaves exactly like the system back key, including the
        // slide-down exit animation from onBackPressed.
        findViewById(R.id.btn_cancel).setOnClickListener(v->{
            onBackPressed();
        });
        TextView textView=findViewById(R.id.title);
        textView.setText("EDIT PROFILE");

        mContext = this;
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // When external storage is mounted the temp photo lives in its root directory, otherwise
        // in the app's private files directory; the camera methods repeat the same check to pick a
        // matching output Uri.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "app_temp_photo.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "app_temp_photo.jpg");
        }
        // Views must be bound before initUI, because loadDataOnScreen writes into them and
        // attaches listeners.
        findViewByID();
        initUI();

        // When offline, the copy saved by saveUserDetails is loaded and drawn again over whatever
        // initUI found in the local Meteor collection.
        if (!Utility.isInternetConnected(this)) {
            noInternetImage.setVisibility(View.VISIBLE);
            loadSavedDetails();
        }
    }

    /**
     * Reads back the preference keys written by saveUserDetails and fills the screen from them; a
     * missing last name becomes an empty string so the text field and the comparison in isValid
     * never see null.
     */
    private void loadSavedDetails(){
        strName = Utility.getPreferences(this, "first_name");
        user_image = Utility.getPreferences(this, "user_photo");
        lastName = Utility.getPreferences(this, "last_name") != null ? Utility.getPreferences(this, "last_name") : "";
        // userPhoto is built by concatenation and so is never null here, which means
        // loadDataOnScreen always starts a Picasso load on this path.
        userPhoto = "https://profile-images.example/users/" + MeteorConstants.AUTO_x210 + user_image;
        strEmail = Utility.getPreferences(this, "email");
        genderType = Utility.getPreferences(this, "gender");
        loadDataOnScreen();
    }
    /**
     * On each connectivity broadcast, if the device is online it hides the offline image, closes
     * any progress dialog still showing and reconnects the Meteor client when one exists and is
     * disconnected. Losing the connection triggers nothing here; the offline image is shown only
     * from onCreate or the save button.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.GONE);
                if (mProgressHUD != null) {
                    if (mProgressHUD.isShowing()) {
                        mProgressHUD.dismiss();
                    }
                }
                if (MeteorSingleton.hasInstance()) {
                    if (!MeteorSingleton.getInstance().isConnected()) {
                        MeteorSingleton.getInstance().connect();
                    }
                }
            }
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume so the receiver is active only while the screen
        // is in the foreground; unregistering a receiver that was never registered throws
        // IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(broadcastReceiverForNetwork);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiverForNetwork, intentFilter);
    }

    /**
     * Binds every view used later and sets the regular font on the name and email fields only. The
     * gender and date fields and the terms link route their clicks to onClick.
     */
    private void findViewByID(){
        noInternetImage = findViewById(R.id.no_internet_image_list);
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
        editName.setTypeface(Constants.FONT_REGULAR);
        editEmail.setTypeface(Constants.FONT_REGULAR);

        editGender.setOnClickListener(EditProfile.this);
        editDOB.setOnClickListener(EditProfile.this);
        TextView textView = (TextView) findViewById(R.id.text_terms);
        textView.setOnClickListener(this);
    }

    /**
     * Looks up the current user first under the id prefixed with "-", then under the plain id. If
     * neither document exists it returns before loadDataOnScreen, so on that path the save button
     * and photo click listeners are not attached.
     */
    private void initUI() {
        id = MeteorSingleton.getInstance().getUserId();


        Document document = MeteorSingleton.getInstance()
                .getDatabase()
                .getCollection("users")
                .getDocument("-" + MeteorSingleton.getInstance().getUserId());
        if (document == null) {
            document = MeteorSingleton.getInstance()
                    .getDatabase()
                    .getCollection("users")
                    .getDocument(MeteorSingleton.getInstance().getUserId());
            if (document == null) {
                return;
            }
        }
        // A missing "profile" field leaves the string fields at their initial values ("" for name
        // and email, null for last name and userPhoto), and the screen is still filled from them.
        HashMap<String, Object> userDetails = (HashMap<String, Object>) document.getField("profile");

        if (userDetails != null) {

            strName = (String) userDetails.get("first_name");
            user_image = (String) userDetails.get("user_photo");
            lastName = (String) userDetails.get("last_name") != null ? (String) userDetails.get("last_name") : "";
            userPhoto = "https://profile-images.example/users/" + MeteorConstants.AUTO_x210 + user_image;
            strEmail = (String) userDetails.get("email");
            genderType = (String) userDetails.get("gender");
        }
        loadDataOnScreen();
    }

    private void loadDataOnScreen() {
        // Taken before any edit, so isValid can later compare the current gender against the
        // loaded one.
        tempGender = genderType;
        if (userPhoto != null && !userPhoto.contentEquals("")) {
            // The Target is kept in a field because Picasso holds targets only weakly and could
            // otherwise drop it before the photo arrives. On success it shows the photo and
            // encodes it to JPEG so an unchanged photo already has bytes in image.
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageview_photoView.setImageBitmap(bitmap);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    image = baos.toByteArray();
                    updatedStringimage = Base64.encodeToString(image, Base64.DEFAULT);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            Picasso.with(this)
                    .load(userPhoto)
                    .placeholder(R.drawable.profilepic)
                    .into(target);
        }
        editName.setText(strName);
        editEmail.setText(strEmail);
        editLastName.setText(lastName);
        // Each floating label is shown only when its field starts with text; the watchers added
        // below keep it in step as the user types.
        if (editEmail.getText().length() > 0) {
            tvEmail.setVisibility(View.VISIBLE);
        }
        if (editName.getText().length() > 0) {
            tvName.setVisibility(View.VISIBLE);
        }
        if (editLastName.getText().length() > 0) {
            tvLastName.setVisibility(View.VISIBLE);
        }
        // Puts the cursor after the loaded first name instead of at the start.
        editName.setSelection(editName.getText().length());
        editGender.setText(genderType);
        // The gender label is always shown, even when genderType is empty.
        tvGender.setVisibility(View.VISIBLE);
        addTextWatcherForEditText(editLastName, tvLastName);
        addTextWatcherForEditText(editName, tvName);
        addTextWatcherForEditText(editEmail, tvEmail);

        // Save runs only when isValid passes and the device is online; offline it just shows the
        // offline image. On failure the toast shows errorMsg, which is null only in the "nothing
        // changed" case that has already shown its own toast.
        next.setOnClickListener(v -> {
            if (isValid()) {
                if (!Utility.isInternetConnected(this)) {
                    noInternetImage.setVisibility(View.VISIBLE);
                } else {
                    createProfileService();
                }
            } else {
                if (errorMsg != null)
                    Toast.makeText(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
            }
        });
        // Tapping the photo opens the camera or gallery chooser.
        imageview_photoView.setOnClickListener(v -> {
            displayAlertDialog();
        });
    }

    /**
     * textWatcher on edit text
     * @param edittext
     * @param textView
     */
    private void addTextWatcherForEditText(final EditText edittext, final TextView textView) {
        // Hides the field's label while the field is empty and shows it again once it has text;
        // INVISIBLE keeps the label's space in the layout so the form does not jump.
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
     * alert for image upload
     */
    private void displayAlertDialog() {
        // The dialog is not cancelable, so it closes only through its gallery, camera or cancel
        // buttons. Each button cancels it before starting its own action.
        View alertLayout = getLayoutInflater().inflate(R.layout.custom_image_dialog, null);
        final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setTitle("Upload File");
        alert.setView(alertLayout);
        alert.setCancelable(false);
        final android.app.AlertDialog dialog = alert.create();
        dialog.show();
        Button galleryButton = (Button) alertLayout.findViewById(R.id.gallery);
        Button cameraButton = (Button) alertLayout.findViewById(R.id.camera);
        Button cancelButton = (Button) alertLayout.findViewById(R.id.cancel);
        cameraButton.setOnClickListener(v -> {
            dialog.cancel();
            // On Android N and later the capture goes through captureImageForNauget, which asks
            // only for CAMERA; older versions use captureImage, which also asks for
            // WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                captureImageForNauget();
            } else {
                captureImage();
            }
        });
        galleryButton.setOnClickListener(v -> {
            dialog.cancel();
            galleryImage();
        });
        cancelButton.setOnClickListener(v -> dialog.cancel());
    }

    /**
     * Requests the CAMERA permission on Android M and later and stops. onRequestPermissionsResult
     * calls this method again when exactly one grant comes back, and the second run launches the
     * camera. Below M it launches straight away.
     */
    private void captureImageForNauget() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAPTURE_IMAGE);
            }
            else

            {
                Intent camera=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    Uri mImageCaptureUri = null;
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        // The FileProvider authority is the package name plus ".provider" and must
                        // match the provider declared in the manifest. createImageFile returns
                        // mFileTemp, so the camera writes into the same file that onActivityResult
                        // crops.
                        mImageCaptureUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", createImageFile());
                    } else {
                        // When external storage is not mounted, the capture goes to the URI of the
                        // app's internal storage content provider.
                        mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
                    }

                    camera.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    // The "return-data" extra is passed along with EXTRA_OUTPUT; the result
                    // handler reads the photo from mFileTemp, not from returned intent data.
                    camera.putExtra("return-data", true);
                    startActivityForResult(camera, CAPTURE_IMAGE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else
        {
            Intent camera=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            try {

                Uri mImageCaptureUri = null;
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    mImageCaptureUri = FileProvider. getUriForFile(this, getApplicationContext().getPackageName() + ".provider", createImageFile());
                } else {
                    mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
                }
                camera.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                camera.putExtra("return-data", true);
                startActivityForResult(camera, CAPTURE_IMAGE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands back the shared temp file instead of creating a new one, so each capture overwrites
     * the previous photo.
     */
    private File createImageFile() {
        return mFileTemp;
    }

    /**
     * On Android M and later, READ_EXTERNAL_STORAGE is requested first and the picker opens from
     * onRequestPermissionsResult. Crop.pickImage starts the picker, whose result returns with
     * Crop.REQUEST_PICK.
     */
    private void galleryImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                Crop.pickImage(this);
            }
        } else {
            Crop.pickImage(this);
        }
    }

    /**
     * capture image from camera
     */
    private void captureImage() {
        // The intent is stored in the field before the permission check, so
        // onRequestPermissionsResult can start the same intent after the user grants access.
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {

            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = FileProvider.getUriForFile(EditProfile.this, getApplicationContext().getPackageName() + ".provider", mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                int secondCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permissionCheck == PackageManager.PERMISSION_GRANTED && secondCheck==PackageManager.PERMISSION_GRANTED){
                    startActivityForResult(intent, CAPTURE_IMAGE);
                }
                else
                {
                    // Asks for CAMERA and WRITE_EXTERNAL_STORAGE together, so the result carries
                    // two entries; that count is what onRequestPermissionsResult uses to recognise
                    // this request.
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAPTURE_IMAGE);
                }
            }
            else {
                startActivityForResult(intent, CAPTURE_IMAGE);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // For CAPTURE_IMAGE, two grants mean captureImage asked, so its stored intent is launched.
        // One grant means captureImageForNauget asked, so that method runs again and now passes
        // its check. Any denial ends the flow silently.
        if (requestCode == CAPTURE_IMAGE)
        {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            {
                startActivityForResult(intent, CAPTURE_IMAGE);
            }
            else if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                captureImageForNauget();
            }
        }
        else if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // The read-storage request code opens the gallery picker.
            Crop.pickImage(EditProfile.this);
        }
    }


    /**
     * create profile service
     */
    private void createProfileService() {
        // Trimmed form values replace the loaded ones here, so saveUserDetails later stores
        // exactly what was sent; isValid compared the untrimmed text.
        strName = editName.getText().toString().trim();
        strEmail = editEmail.getText().toString().trim();
        lastName = editLastName.getText().toString().trim();

        // The progress dialog opened here is closed in each success and error callback below.
        mProgressHUD = ProgressHUD.show(mContext, "", true, false);

        if (genderType.equalsIgnoreCase("Male")) {

        }

        // The upload path needs both a new photo flag and a decoded bitmap; otherwise the profile
        // is sent with the existing photo path.
        if (isImageChanged&&bitmap!=null) {
            // Asks the server for one signed upload slot; the arguments are an array holding the
            // content type "image/jpeg" and the "users" target.
            MeteorSingleton.getInstance().call("getSignedUrl", new Object[]{new Object[]{"image/jpeg"}, "users"}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    // Only the first returned entry is used: its file path goes into the profile,
                    // and its presigned URL receives the bytes.
                    ArrayList<GetSignedUrl> pojo = (ArrayList<GetSignedUrl>) GetSignedUrl.arrayGetSignedUrlFromData(result);
                    com.tallavex.virtualmakeovertool.models.CreateProfile.ProfileBean profileBean = new com.tallavex.virtualmakeovertool.models.CreateProfile.ProfileBean();
                    profileBean.setFirstName(strName);
                    profileBean.setLastName(lastName);
                    profileBean.setEmail(strEmail);
                    // Gender is sent lowercased but kept locally as chosen ("Male" or "Female");
                    // isValid has already guaranteed genderType is not null, which toLowerCase
                    // needs.
                    profileBean.setGender(genderType.toLowerCase());
                    profileBean.setUserPhoto(pojo.get(0).getS3FilePathname());

                    String s = gson.toJson(profileBean);

                    MeteorSingleton.getInstance().call("updateUsers", new Object[]{s}, new ResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            L.d(result);
                            if (mProgressHUD.isShowing())
                                mProgressHUD.dismiss();
                            // The new photo path is recorded only after updateUsers succeeds, so
                            // the preferences written after a good upload point at the new image.
                            user_image = pojo.get(0).getS3FilePathname();
                            try {
                                // The profile is updated on the server before the bytes are
                                // uploaded. On this path the screen closes from isValidFile, not
                                // from onBackPressed.
                                upload(image, pojo.get(0).getPreSignedUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error, String reason, String details) {

                            L.d(error);
                            if (mProgressHUD.isShowing())
                                mProgressHUD.dismiss();
                        }
                    });
                }

                @Override
                public void onError(String error, String reason, String details) {
                    L.d(error);
                    if (mProgressHUD.isShowing())
                        mProgressHUD.dismiss();
                }
            });
        } else {
            // Without a new photo, the existing user_image path is sent back unchanged. On success
            // the details are saved, a toast is shown and the screen closes; on error it only
            // closes the progress dialog and stays open.
            Gson gson = new Gson();
            com.tallavex.virtualmakeovertool.models.CreateProfile.ProfileBean profileBean = new com.tallavex.virtualmakeovertool.models.CreateProfile.ProfileBean();
            profileBean.setFirstName(strName);
            profileBean.setLastName(lastName);
            profileBean.setEmail(strEmail);
            profileBean.setGender(genderType.toLowerCase());
            profileBean.setUserPhoto(user_image);
            String s = gson.toJson(profileBean);
            MeteorSingleton.getInstance().call("updateUsers", new Object[]{s}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    if (mProgressHUD.isShowing())
                        mProgressHUD.dismiss();
                    saveUserDetails(true);
                    L.d(result);
                    Utility.showToast(EditProfile.this, getString(R.string.successfull));
                    onBackPressed();
                }

                @Override
                public void onError(String error, String reason, String details) {
                    if (mProgressHUD.isShowing())
                        mProgressHUD.dismiss();
                    L.d(error);
                }
            });
        }
    }

    /**
     * upload image on aws
     *
     * @param image
     * @param url
     * @throws Exception
     */
    public void upload(final byte[] image, final String url) throws Exception {

        // Runs the PUT of the JPEG bytes off the main thread, with its own progress dialog that
        // shadows the activity's field.
        new AsyncTask<Integer, Void, Integer>() {
            ProgressHUD mProgressHUD;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressHUD = ProgressHUD.show(EditProfile.this, "", true, false);
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                Integer resultCode = null;
                HttpsURLConnection connection = null;
                try {

                    URL resource = new URL(url);
                    connection = (HttpsURLConnection) resource.openConnection();
                    connection.setDoOutput(true);
                    // A presigned PUT needs the body and the Content-Type to match what the URL
                    // was signed for, here "image/jpeg".
                    connection.setRequestMethod("PUT");
                    connection.setRequestProperty("Content-Type", "image/jpeg");

                    OutputStream os = connection.getOutputStream();
                    os.write(image);
                    os.flush();
                    os.close();
                    // resultCode stays null if the connection throws. onPostExecute treats that as
                    // a failed upload.
                    resultCode = connection.getResponseCode();
                    L.d(connection.getResponseCode());
                    L.d(connection.getResponseMessage());


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                return resultCode;
            }

            @Override
            protected void onPostExecute(Integer responseCode) {
                super.onPostExecute(responseCode);

                // Only a 2xx status counts as success: 200 goes on to save and verify, while 403
                // or a null code from an exception shows "upload failed" and leaves the screen
                // open.
                if (responseCode == null || responseCode < 200 || responseCode >= 300) {
                    mProgressHUD.dismiss();
                    Utility.showToast(EditProfile.this, "upload failed");
                    return;
                }
                Utility.showToast(EditProfile.this, "successfull");
                // Preferences are written only after the upload succeeds, so they never point at a
                // photo path whose bytes were not stored.
                saveUserDetails(true);
                isValidFile(url);
                mProgressHUD.dismiss();
            }
        }.execute();
    }

    /**
     * check image uploaded on server
     *
     * @param path
     * @return
     */
    public boolean isValidFile(final String path) {
        // Checks the uploaded object with a HEAD request in the background and then closes the
        // screen. The one-element array lets the anonymous task write a value the enclosing method
        // can see.
        final boolean[] valid = {true};
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    URL url = new URL(path.substring(0, path.lastIndexOf(".jpeg") + 5));
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestMethod("HEAD");
                    urlConnection.connect();
                    // Only status 200 counts as found; any other status returns false, and an
                    // exception returns valid[0], which is still true at that point.
                    if (urlConnection.getResponseCode() == 200) {
                        //file exist, valid URL
                        L.d("success");
                        return true;
                    } else {
                        //file (or directory) does not exist, invalid URL
                        return false;
                    }
                } catch (MalformedURLException e) {
                    //invalid URL
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return valid[0];
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                valid[0] = aBoolean;
                // A found file restarts MainTabs in a fresh task with redirectFromEditProifle set
                // to 1. Either way this screen finishes.
                if (aBoolean) {
                    Intent myIntent = new Intent(EditProfile.this, MainTabs.class);
                    MainTabs.redirectFromEditProifle = 1;
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myIntent);
                }
                finish();
            }
        }.execute();
        // The task runs asynchronously, so this return reads valid[0] before onPostExecute sets it
        // and always yields true.
        return valid[0];
    }

    /**
     * save userdetails in preference
     * @param isProfileFilled
     */
    private void saveUserDetails(boolean isProfileFilled) {
        if (isProfileFilled) {
            Utility.addPreferences(this, "user_id", MeteorSingleton.getInstance().getUserId());
            Utility.addPreferences(this, "first_name", strName);
            Utility.addPreferences(this, "last_name", lastName);
            Utility.addPreferences(this, MeteorConstants.IS_LOG_IN, "true");
            Utility.addPreferences(this, "is_profile_filled", "true");
            Utility.addPreferences(this, "user_photo", user_image);
            Utility.addPreferences(this, "gender", genderType);
            Utility.addPreferences(this, "email", strEmail);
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

    /**
     * Validations
     * @return
     */
    private boolean isValid() {
        // Checks run in a fixed order and the first match wins. The "nothing changed" case is
        // first; then come empty first name, empty last name, empty email, invalid trimmed email
        // and missing gender. For example, an empty first name with a valid email yields
        // please_enter_name only.
        boolean flag = false;
        errorMsg = null;
        // The "nothing changed" check runs first. It shows its own toast and leaves errorMsg
        // null.
        if (editName.getText().toString().equals(strName) && editLastName.getText().toString().equals(lastName) &&
                editEmail.getText().toString().equals(strEmail) && genderType != null && genderType.equals(tempGender) && !isImageChanged) {
            Toast.makeText(this, "you have not updated anything", Toast.LENGTH_SHORT).show();
        } else if (editName.getText().toString().length() == 0) {
            errorMsg = getResources().getString(R.string.please_enter_name);
        } else if (editLastName.getText().toString().length() == 0) {
            errorMsg = getResources().getString(R.string.please_enter_last_name);
        } else if (editEmail.getText().toString().length() == 0) {
            errorMsg = getResources().getString(R.string.please_enter_email);
        } else if (!Utility.isEmailValid(editEmail.getText().toString().trim())) {
            errorMsg = getResources().getString(R.string.please_enter_validEmail);
        } else if (genderType == null) {
            errorMsg = getResources().getString(R.string.please_enter_gender);
        }
        else {
            flag = true;
        }
        return flag;
    }

    /**
     * rotate image to normal
     * @param source
     * @param angle
     * @return
     */
    public File rotateImage(Bitmap source, float angle) {
        // Rotates the bitmap by the given angle, writes it to mFileTemp as quality-100 JPEG, and
        // returns that same file.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
        File destination = new File("path");
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(mFileTemp));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mFileTemp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // CAPTURE_IMAGE crops the temp file the camera wrote to; Crop.REQUEST_PICK crops the
        // picked content Uri; Crop.REQUEST_CROP hands the crop result to handleCrop.
        switch (requestCode) {
            case CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    beginCrop(Uri.fromFile(mFileTemp));
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, result);
                break;
            case Crop.REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    beginCrop(result.getData());
                }
                break;
        }
        // Runs for every request code: a result code of 900 from any child activity is passed on
        // to this screen's caller, and the screen closes.
        if (resultCode == 900) {
            setResult(900);
            finish();
        }
    }

    private void beginCrop(Uri source) {
        // Crop output always goes to the same "cropped" file in the cache directory, replacing the
        // last one, and the crop is forced to a square.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Clearing the drawable first makes setImageURI reload, because the crop output Uri is
            // the same file every time and ImageView skips a Uri it already shows.
            imageview_photoView.setImageDrawable(null);
            imgUri = Crop.getOutput(result);
            imageview_photoView.setImageURI(imgUri);
            if (imgUri != null) {
                // The cropped file is decoded into bitmap and image, which marks the photo as
                // changed for saving.
                decodeFile(imgUri.getPath());
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * convert image in string and byte
     * @param filePath
     */
    public void decodeFile(String filePath) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // First pass reads only the image dimensions, without allocating pixels, to choose a
        // sample size.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        // The new size we want to scale to
        final int REQUIRED_SIZE = 840;
        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Halves both sides until each is under 840 and doubles scale each time. A 3000x2000 image
        // goes to 1500x1000 (scale 2), then 750x500 (scale 4), and decodes at about 750x500.
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(filePath, o2);
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // EXIF orientation values 6, 3 and 8 get 90, 180 and 270 degree rotations; any other
            // value keeps the identity matrix, so createBitmap returns an unrotated copy.
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); // rotating bitmap
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            image = baos.toByteArray();
            updatedStringimage = Base64.encodeToString(image, Base64.DEFAULT);
            // Set last, so a failed decode, EXIF read or encode leaves the photo unchanged, and
            // the caught exception's message is shown as a toast.
            isImageChanged = true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * for click of view on screen
     * @param v
     */
    @Override
    public void onClick(View v) {
        // cancel, male and female come from the gender dialog. The dialog is rebuilt each time the
        // gender field is tapped, so dialogGender exists whenever its buttons fire. Choosing a
        // gender updates genderType at once; it is saved only when the form is submitted.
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
                editGender.setText(genderType);
                dialogGender.dismiss();
                tvGender.setVisibility(View.VISIBLE);
                break;
            case R.id.edittext_gender:
                callDialogGender();
                dialogGender.show();
                break;
            case R.id.edittext_dob:
                // showDialog uses the activity's managed dialogs: onCreateDialog builds the picker
                // once for this id, and later calls show the same instance.
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.text_terms:
                final Intent intent = new Intent(EditProfile.this, PrivacyPolicy.class);
                intent.putExtra("comefrom", "terms");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
                ((DatePickerDialog) dialog).getDatePicker().setMaxDate(new Date().getTime());
                break;
        }
        return dialog;
    }

    private void updateDisplay() {
        // The text is day, month plus one, year, separated by dashes, with a trailing space; one
        // is added because DatePicker months are zero-based.
        editDOB.setText(new StringBuilder().append(mDay).append("-")
                .append((mMonth + 1)).append("-").append(mYear).append(" "));
        tvDOB.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a new untitled dialog with a transparent window background from the male/female
     * layout, and routes its three buttons to this activity's onClick.
     */
    private void callDialogGender() {
        dialogGender = new Dialog(mContext);
        dialogGender.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGender.setContentView(R.layout.malefemaledialoge);
        dialogGender.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        btnMale = (Button) dialogGender.findViewById(R.id.male);
        btnFemale = (Button) dialogGender.findViewById(R.id.female);
        btnCancel = (Button) dialogGender.findViewById(R.id.cancel);

        btnMale.setOnClickListener(this);
        btnFemale.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // finish after super keeps the screen closing even when the back behaviour is overridden
        // elsewhere, and the transition replaces the default exit with a slide-down.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }


}
