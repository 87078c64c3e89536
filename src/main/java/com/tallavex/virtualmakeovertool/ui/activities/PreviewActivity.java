/*
 * Loads a picture from one of three sources, lets the user crop it to a chosen aspect ratio, and
 * starts face landmark detection on the crop. Tapping Use crops on the UI thread, then in a
 * background task writes the crop as a JPEG to the cache file "temp" and stores a reduced bitmap
 * as the non-edited image. After that it calls MakeOverNavigator.navigate with this activity as
 * the listener. onSuccess opens MakeOverActivity with the landmarks, first fetching look
 * categories over Meteor if none are loaded, and onFailed shows a retry or notice dialog. While
 * the activity is paused, startActivity holds intents back and onResume replays them.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavex.virtualmakeovertool.MakeOverTool;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.helper.EyeMesh;
import com.tallavex.virtualmakeovertool.helper.MakeOverNavigator;
import com.tallavex.virtualmakeovertool.listener.ChangeAspectRatioListener;
import com.tallavex.virtualmakeovertool.listener.OnFaceDetectedListener;
import com.tallavex.virtualmakeovertool.models.CategoriesNameModel;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;
import com.tallavex.virtualmakeovertool.recivers.CloseThisActivityReciver;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.BitmapCompreser;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;
import com.tallavex.imagecropnew.view.ImageCropView;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, ChangeAspectRatioListener, OnFaceDetectedListener {

    private ImageCropView cropView;
    private Bitmap bitmap;
    private CloseThisActivityReciver closeReceiver;

    @Override
    public void changeAspectRatio(String ratio) {
        String ratios[] = ratio.split(":");
        cropView.setAspectRatio(Integer.parseInt(ratios[0]), Integer.parseInt(ratios[1]));
    }

    @Override
    public void finish() {
        super.finish();
        if (bitmap != null)
            bitmap.recycle();
    }

    /**
     * Decodes at half width and height because inSampleSize is 2, then rotates by the EXIF
     * orientation. Flipped or normal orientations keep an identity matrix but still produce a
     * copy. If EXIF reading fails, the unrotated bitmap is returned. If decoding gave null,
     * getWidth throws inside the try and null is returned.
     */
    private Bitmap loadRotatedBitmap(File file) {
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), bfo);

        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Clears the background on all five ratio buttons, then marks only the chosen one.
     */
    private void selectRatioButton(View selected) {
        findViewById(R.id.ratio1).setBackground(null);
        findViewById(R.id.ratio2).setBackground(null);
        findViewById(R.id.ratio3).setBackground(null);
        findViewById(R.id.ratio4).setBackground(null);
        findViewById(R.id.ratio5).setBackground(null);
        selected.setBackground(ContextCompat.getDrawable(this, R.drawable.ratio_text_background));
    }

    /**
     * Deletes and recreates the "temp" file in external cache and writes the bitmap as a JPEG at
     * quality 100. With reduce, the non-edited bitmap becomes what BitmapCompreser reads from that
     * path; without it, it becomes the bitmap itself. The method returns true only when a
     * non-edited bitmap is set afterwards, and false when the file cannot be created.
     */
    private static boolean saveTempBitmap(Context context, Bitmap bitmap, boolean reduce) throws IOException {
        boolean saved = false;
        File file = new File(context.getExternalCacheDir(), "temp");
        if (file.exists())
            file.delete();

        if (file.createNewFile()) {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                SingleBitmapInstance.getInstance().setNonEditedBitmap(reduce ? BitmapCompreser.getCompressedBitmap(file.getPath()) : bitmap);
                out.flush();
            } finally {
                out.close();
            }
            saved = SingleBitmapInstance.getInstance().getNonEditedBitmap() != null;
        }
        return saved;
    }

    /**
     * Saves at full size without reduction, then starts detection. It returns false without
     * navigating if saving fails.
     */
    public static boolean getLandMarks(Context context, Bitmap bitmap, OnFaceDetectedListener faceDetectedListener) throws IOException {
        if (saveTempBitmap(context, bitmap, false)) {
            MakeOverNavigator.navigate(context, faceDetectedListener);
            return true;
        } else
            return false;
    }

    /**
     * Does nothing when landMarks is null. "fromCam" is true when no look is set, and resultCode
     * is passed as the request code.
     */
    public static void startMakeOverActivity(
            Activity activity, Bitmap bitmap, LookModel look2Apply, FaceLandMarks landMarks,
            boolean showSavehideForward, int resultCode
    ) {
        if (landMarks != null) {
            FaceLandMarks.setFaceLandMarks(landMarks);
            MakeOverDataController.getInstance().setLook2Apply(look2Apply);
            activity.startActivityForResult(
                    new Intent(activity, MakeOverActivity.class)
                            .putExtra("fromCam", MakeOverDataController.getInstance().getLook2Apply() == null)
                            .putExtra(FaceLandMarks.class.getSimpleName(), landMarks)
                            .putExtra("showSavehideForward", showSavehideForward)
                    , resultCode
            );
        }
    }

    /**
     * Reads the ratio from the tapped button's own "w:h" label, and ignores taps until cropView
     * exists.
     */
    private View.OnClickListener aspectRatioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cropView != null) {
                String[] split = ((TextView) v).getText().toString().split(":");
                cropView.setAspectRatio(Integer.valueOf(split[0]), Integer.parseInt(split[1]));
                selectRatioButton(v);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel)
            onBackPressed();
        else if (v.getId() == R.id.btn_use) {
            // onPreExecute runs on the UI thread, shows the progress bar and replaces image with
            // the crop. Saving then happens off the UI thread with reduction on. A failed save, or
            // one that throws, leaves saved false, so onPostExecute hides the progress bar and
            // shows a toast.
            new AsyncTask<Void, Void, Void>() {
                private boolean saved;
                private Bitmap image = bitmap;

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        saved = PreviewActivity.saveTempBitmap(PreviewActivity.this, image, true);
                    } catch (Exception exp) {
                        L.wtf(exp);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    try {
                        if (saved) {
                            MakeOverNavigator.navigate(PreviewActivity.this, PreviewActivity.this);
                        } else {
                            findViewById(R.id.progressBar).setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Oops! We Are Facing Some Difficulties while processing your Picture. Please Try Again with another Image.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception | Error exp) {
                        L.wtf(exp);
                    }
                    super.onPostExecute(aVoid);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    image = cropView.getCroppedImage();
                }
            }.execute();
        }
    }

    @Override
    protected boolean overridePendingTransition() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestStatusBarLightTheme();
        super.onCreate(savedInstanceState);
        // Clears cached eye data and resets the shared bitmaps before a new picture is chosen.
        EyeMesh.clearEyeCache();
        SingleBitmapInstance.getInstance().initBitmaps();
        pendingIntent = null;

        //init UI
        setContentView(R.layout.activity_preview);
        findViewById(R.id.ratio1).setOnClickListener(aspectRatioClickListener);
        findViewById(R.id.ratio2).setOnClickListener(aspectRatioClickListener);
        findViewById(R.id.ratio3).setOnClickListener(aspectRatioClickListener);
        findViewById(R.id.ratio4).setOnClickListener(aspectRatioClickListener);
        findViewById(R.id.ratio5).setOnClickListener(aspectRatioClickListener);
        // This receiver is unregistered in onDestroy.
        closeReceiver = new CloseThisActivityReciver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, CloseThisActivityReciver.getFilter());
        cropView = (ImageCropView) findView(R.id.imageCropView);
        // The crop starts square until a ratio button is tapped.
        cropView.setAspectRatio(1, 1);

        // Camera shots are read at full size from the cache file "temp". Gallery files go through
        // loadRotatedBitmap. Model pictures are a resource id passed as an int under "imagePath"
        // and decoded at half size.
        if (getIntent().getBooleanExtra("fromCam", false)) {
            bitmap = BitmapFactory.decodeFile(new File(getExternalCacheDir(), "temp").getPath());
        } else if (!getIntent().getBooleanExtra("isModel", false)) {
            bitmap = loadRotatedBitmap(new File(getIntent().getStringExtra("imagePath")));
        } else {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inScaled = true;
            bfo.inSampleSize = 2;
            bitmap = BitmapFactory.decodeResource(getResources(), getIntent().getIntExtra("imagePath", -1), bfo);
        }

        // If no source could be decoded, the user sees a toast and the activity finishes.
        if (bitmap == null) {
            Toast.makeText(this, "Something went wrong, Please Try Again.", Toast.LENGTH_SHORT).show();
            finish();
        }
        cropView.setImageBitmap(bitmap);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_use).setOnClickListener(this);
        MakeOverTool.calllistLookType();
    }

    @Override
    public void onFailed(@Nullable Throwable throwable) {
        if (throwable != null)
            L.d("onFailed : " + throwable.toString());
        if (throwable != null
                && (throwable instanceof TimeoutException || throwable instanceof SocketTimeoutException)) {
            new AlertDialog.Builder(this)
                    .setMessage("Oops! We Are Facing Some Difficulties while processing your Picture. Please Try Again!")
                    .setPositiveButton("Retry", (dialog, which) -> {
                        dialog.dismiss();
                        MakeOverNavigator.navigate(this, this);
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> finish())
                    .setCancelable(false)
                    .show();
        } else if (throwable != null && throwable instanceof MalformedURLException) {
            new AlertDialog.Builder(this)
                    .setMessage("Oops! We Are Facing Some Difficulties while processing your Picture. Please Try Again!")
                    .setPositiveButton("Retry", (dialog, which) -> {
                        dialog.dismiss();
                        MakeOverNavigator.navigate(this, this);
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> finish())
                    .setCancelable(false)
                    .show();
        } else if (throwable != null && throwable instanceof UnknownHostException) {
            new AlertDialog.Builder(this)
                    .setMessage("Oops! We Are Facing Some Difficulties while processing your Picture. Please Try Again!")
                    .setPositiveButton("Retry", (dialog, which) -> {
                        dialog.dismiss();
                        MakeOverNavigator.navigate(this, this);
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> finish())
                    .setCancelable(false)
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("No Face detected. Please Try Again!")
                    .setPositiveButton("OKAY", (dialog, which) -> findViewById(R.id.progressBar).setVisibility(View.GONE))
                    .show();
        }
    }

    /**
     * Holds at most one intent, so a second start while paused replaces the first.
     */
    private Intent pendingIntent;
    private boolean paused;

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent is cleared before being started, and because paused is already false the call
        // goes straight to super.startActivity.
        paused = false;
        if (pendingIntent != null) {
            Intent intent = pendingIntent;
            pendingIntent = null;
            startActivity(intent);
        }
        MakeOverTool.callgetProductTypes();
    }

    @Override
    public void startActivity(Intent intent) {
        if (paused)
            pendingIntent = intent;
        else {
            super.startActivity(intent);
            overridePendingTransition(R.anim.slide_up, R.anim.stay);
        }
    }

    @Override
    public void onSuccess(@NonNull FaceLandMarks faceLandMarks) {
        FaceLandMarks.setFaceLandMarks(faceLandMarks);
        if (CategoriesNameModel.getCategories() != null && CategoriesNameModel.getCategories().length > 0) {
            startActivity(new Intent(this, MakeOverActivity.class)
                    .putExtra("fromCam", MakeOverDataController.getInstance().getLook2Apply() == null)
                    .putExtra(FaceLandMarks.class.getSimpleName(), faceLandMarks)
            );
        } else {
            if (MeteorSingleton.getInstance().isConnected()) {
                final FaceLandMarks landMarks = faceLandMarks;
                MeteorSingleton.getInstance().call("listLookType", new ResultListener() {
                    @Override
                    public void onError(String error, String reason, String details) {
                        PreviewActivity.this.onFailed(new NullPointerException("CategoriesNameModel is Still Null, We Tried So Much But Still Cannot get them :("));
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            CategoriesNameModel.parse(result);
                            startActivity(new Intent(PreviewActivity.this, MakeOverActivity.class)
                                    .putExtra("fromCam", MakeOverDataController.getInstance().getLook2Apply() == null)
                                    .putExtra(FaceLandMarks.class.getSimpleName(), landMarks)
                            );
                        } catch (JSONException e) {
                            PreviewActivity.this.onFailed(new NullPointerException("CategoriesNameModel is Still Null, We Tried So Much But Still Cannot get them :("));
                        }
                    }
                });
            } else {
                onFailed(new NullPointerException("Seems FaceLandMarks Or Categories Are Null And Meteor is Not Connected. Please Debug Here.r"));
            }
        }
    }
}
