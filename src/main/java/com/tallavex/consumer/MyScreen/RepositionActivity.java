/*
 * Lets the user position a 3:1 crop frame over an image and saves the chosen rectangle as the
 * cover photo. The image comes either from a URL, downloaded in getBitmapFromURL with the stored
 * crop restored by setCroppedPart, or from a local file decoded in onCreate. Tapping done reads
 * the crop into the x, y, w and h fields. It then either sends only the new coordinates with the
 * existing file name through the "updateCoverPhoto" Meteor method, or first requests a signed URL,
 * uploads the whole image in upload and then calls "updateCoverPhoto" with the uploaded path. On
 * success the cropped bitmap goes to BitmapSingle, the coordinates go back in the result Intent
 * and the screen closes.
 */
package com.tallavex.consumer.MyScreen;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.imagecropnew.view.ImageCropView;
import com.tallavex.virtualmakeovertool.models.CoverImageModel;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.BitmapCompreser;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class RepositionActivity extends AppCompatActivity {

    private ImageCropView imageView;
    private TextView done;
    /**
     * Stored name of the current cover image, set only for a "URL" source; when it is present and
     * imageChange is false, done skips the upload.
     */
    private String fileName;
    /**
     * True only when the caller passes "image_change" as true; it forces the upload path even if a
     * file name exists.
     */
    private boolean imageChange;
    /**
     * HTTP status of the last PUT, written on upload's background thread and read in its
     * onPostExecute after doInBackground returns.
     */
    private int responseCode;
    /**
     * Crop rectangle in whole pixels, filled when done is tapped and read later by the Meteor and
     * upload callbacks, which run after onClick has returned.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    private ImageButton BtnBack;
    /**
     * The full, uncropped source image: shown in the crop view, compressed whole for upload, and
     * cut with the crop rectangle on success.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reposition);
        findViewById(R.id.view).setOnClickListener(view -> {
            // swallow clicks
        });
        done = (TextView) findViewById(R.id.done);
        imageView = (ImageCropView) findViewById(R.id.zoomImageView);
        BtnBack = (ImageButton) findViewById(R.id.BtnBack);


        // Closing without setResult leaves the caller with RESULT_CANCELED.
        BtnBack.setOnClickListener(view -> finish());
        BitmapFactory.Options myOptions = new BitmapFactory.Options();
        myOptions.inDensity = 480;
        // The value is stored only when it is true, so imageChange otherwise keeps its default of
        // false.
        if (getIntent().getBooleanExtra("image_change", false))
            imageChange = getIntent().getBooleanExtra("image_change", false);
        // The "type" extra must be present, because getStringExtra returns null for a missing
        // extra and equals would then throw; any value other than "URL" makes "src" a local file
        // path.
        if (getIntent().getStringExtra("type").equals("URL"))
            fileName = getIntent().getStringExtra("image_name");
        if (getIntent().getStringExtra("type").equals("URL")) {
            findViewById(R.id.loader).setVisibility(View.VISIBLE);
            getBitmapFromURL(getIntent().getStringExtra("src"));
        } else {
            // Decoding here is synchronous, so bitmap is ready before it is set on the view below.
            bitmap = BitmapCompreser.getCompressedPostBitmapImage(getBitmapFromFile(getIntent().getStringExtra("src")));
        }
        imageView.setAspectRatio(3, 1);

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        Log.i("LOG", "" + dm.densityDpi);
        // For a URL source bitmap is still null here because the download runs in the background;
        // getBitmapFromURL sets the image once it arrives.
        imageView.setImageBitmap(bitmap);

        done.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View arg0) {

                                        findViewById(R.id.loader).setVisibility(View.VISIBLE);
                                        // The float rectangle is truncated to ints. For example,
                                        // left 10.7, top 20.2, width 300.9 and height 100.5 give x
                                        // 10, y 20, w 300 and h 100; width and height are cast on
                                        // their own, not computed from the truncated edges.
                                        RectF rectF = imageView.getCropInfo().getCroppedRect();
                                        x = (int) rectF.left;
                                        y = (int) rectF.top;
                                        w = (int) rectF.width();
                                        h = (int) rectF.height();
                                        CoverImageModel coverImageModel = new CoverImageModel();
                                        CoverImageModel.CoverDetailsBean coverDetailsBean = new CoverImageModel.CoverDetailsBean();
                                        CoverImageModel.CoverDetailsBean.CoordinateBean coordinateBean = new CoverImageModel.CoverDetailsBean.CoordinateBean();
                                        coordinateBean.setX(x);
                                        coordinateBean.setY(y);
                                        coordinateBean.setWidth(w);
                                        coordinateBean.setHeight(h);
                                        coverDetailsBean.setCoordinate(coordinateBean);
                                        coverImageModel.setCover_details(coverDetailsBean);
                                        // An existing image that was not replaced needs no upload,
                                        // so only the new coordinates are saved with the current
                                        // name; otherwise the image is uploaded under a signed URL
                                        // first and its new path becomes cover_photo.
                                        if (fileName != null && !imageChange) {
                                            coverImageModel.getCover_details().setCover_photo(fileName);
                                            // Gson serialises the whole model, so the server
                                            // receives cover_details with both the coordinate
                                            // object and cover_photo.
                                            String json = new Gson().toJson(coverImageModel);
                                            MeteorSingleton.getInstance().call("updateCoverPhoto", new Object[]{json}, new ResultListener() {
                                                @Override
                                                public void onSuccess(String result) {

                                                    Intent intent = new Intent();
                                                    intent.putExtra("x", x);
                                                    intent.putExtra("y", y);
                                                    intent.putExtra("h", h);
                                                    intent.putExtra("w", w);
                                                    // x + w must not exceed the bitmap width and y + h
                                                    // must not exceed its height, or createBitmap throws
                                                    // IllegalArgumentException.
                                                    Bitmap croppedImage = Bitmap.createBitmap(bitmap, x, y, w, h);

                                                    // The pixels travel through BitmapSingle, while the
                                                    // result Intent carries only the four coordinates.
                                                    BitmapSingle.getInstance().setBitmap(croppedImage);
                                                    Log.d("LOG", "h= " + h + " w= " + w + " x= " + x + " y= " + y);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }

                                                @Override
                                                public void onError(String error, String reason, String details) {
                                                    L.d(error);
                                                    // Hiding the loader lets the user tap done again;
                                                    // this path shows no message.
                                                    findViewById(R.id.loader).setVisibility(View.GONE);
                                                }
                                            });
                                        } else {

                                            MeteorSingleton.getInstance().
                                                    call("getSignedUrl", new Object[]{new Object[]{"image/jpeg"}, "users"}, new ResultListener() {
                                                        @Override
                                                        public void onSuccess(String result) {
                                                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                                            // The whole image is uploaded at JPEG quality 100;
                                                            // the crop is sent separately as coordinates and is
                                                            // not applied to the pixels.
                                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                                            ArrayList<GetSignedUrl> urls = (ArrayList<GetSignedUrl>) GetSignedUrl.arrayGetSignedUrlFromData(result);
                                                            try {
                                                                // An empty list or any other exception lands in the
                                                                // catch, which reuses this listener's onError to
                                                                // hide the loader and show the error toast.
                                                                upload(bytes, urls.get(0), coverImageModel);
                                                            } catch (Exception e) {
                                                                L.d(e);
                                                                onError("", "", "");
                                                            }

                                                        }

                                                        @Override
                                                        public void onError(String error, String reason, String details) {
                                                            L.d(error);
                                                            findViewById(R.id.loader).setVisibility(View.GONE);
                                                            Toast.makeText(RepositionActivity.this, "Oops! Something Went Wrong While Posting. Please Try Again", Toast.LENGTH_LONG).show();

                                                        }
                                                    });

                                        }
                                    }
                                }

        );

    }


    /**
     * Restores the crop rectangle the caller passes as the stored coordinate (x, y, width,
     * height). Missing extras default to 0, which gives an empty rectangle. Only called once a URL
     * image has loaded.
     */
    private void setCroppedPart() {
        int x = getIntent().getIntExtra("x", 0);
        int y = getIntent().getIntExtra("y", 0);
        int w = getIntent().getIntExtra("width", 0);
        int h = getIntent().getIntExtra("height", 0);
        RectF rectF = new RectF();
        rectF.left = x;
        rectF.top = y;
        // RectF takes edges, so width and height are added to the origin; for x 50 and w 300 the
        // right edge is 350.
        rectF.right = x + w;
        rectF.bottom = y + h;
        imageView.setCropRect(rectF);
    }

    /**
     * PUTs the JPEG bytes to the signed URL in the background, then, on HTTP 200, calls
     * "updateCoverPhoto" with the stored name as cover_photo on the main thread.
     */
    public void upload(final ByteArrayOutputStream bytes, final GetSignedUrl url, final CoverImageModel coverImageModel) throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                HttpsURLConnection urlConnection = null;
                OutputStream out = null;
                try {
                    // The signed URL must be https because the connection is cast to
                    // HttpsURLConnection; any exception in this block is only printed, and
                    // responseCode is left unchanged.
                    URL amazonURL = new URL(url.getPreSignedUrl());
                    urlConnection = (HttpsURLConnection) amazonURL.openConnection();
                    urlConnection.setDoOutput(true);
                    // PUT with Content-Type image/jpeg, matching the MIME type sent to
                    // getSignedUrl.
                    urlConnection.setRequestMethod("PUT");
                    urlConnection.setRequestProperty("Content-Type", "image/jpeg");
                    out = urlConnection.getOutputStream();
                    out.write(bytes.toByteArray());
                    out.flush();
                    // getResponseCode waits for the server's reply after the body has been
                    // written.
                    responseCode = urlConnection.getResponseCode();


                    // Only a 200 reply counts as success; cover_photo is set to the uploaded
                    // file's path so the JSON built later refers to the new image.
                    if (responseCode == 200) {
                        coverImageModel.getCover_details().setCover_photo(url.getS3FilePathname());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                    if (bytes != null) {
                        try {
                            bytes.flush();
                            bytes.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Any status other than 200, including when no reply was read, stops here with the
                // loader hidden and an error toast shown.
                if (responseCode != 200) {
                    findViewById(R.id.loader).setVisibility(View.GONE);
                    Toast.makeText(RepositionActivity.this, "Oops! Something Went Wrong While Posting. Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
                // The model now holds the coordinates set in onClick and the uploaded path set in
                // doInBackground.
                String json = new Gson().toJson(coverImageModel);

                MeteorSingleton.getInstance().call("updateCoverPhoto", new Object[]{json}, new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        Intent intent = new Intent();
                        intent.putExtra("x", x);
                        intent.putExtra("y", y);
                        intent.putExtra("h", h);
                        intent.putExtra("w", w);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        // Width and height are clamped to the bitmap's edges. With a
                        // 1000-pixel-wide bitmap, x 700 and w 400, the sum 1100 exceeds 1000, so
                        // the width used is 1000 − 700 = 300; the Intent still carries the
                        // unclamped w and h.
                        Bitmap croppedImage = Bitmap.createBitmap(bitmap, x, y, w + x > bitmap.getWidth() ? bitmap.getWidth() - x : w, h + y > bitmap.getHeight() ? bitmap.getHeight() - y : h);
                        BitmapSingle.getInstance().setBitmap(croppedImage);
                        Log.d("LOG", "h= " + h + " w= " + w + " x= " + x + " y= " + y);

                        setResult(RESULT_OK, intent);

                        finish();
                    }

                    @Override
                    public void onError(String error, String reason, String details) {
                        L.d(error);
                        findViewById(R.id.loader).setVisibility(View.GONE);
                        Toast.makeText(RepositionActivity.this, "Oops! Something Went Wrong While Posting. Please Try Again", Toast.LENGTH_LONG).show();

                    }
                });


            }
        }.execute();
    }

    /**
     * Downloads and decodes the image off the main thread. On an IOException, or if the data
     * cannot be decoded, the result is null, a message is shown and the screen closes.
     */
    public void getBitmapFromURL(final String src) {
        new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object[] objects) {
                Bitmap myBitmap = null;
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    URL url = new URL(src);
                    // The cast to HttpURLConnection covers both http and https URLs, since
                    // HttpsURLConnection extends it.
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                    // decodeStream returns null for data it cannot decode, which onPostExecute
                    // treats the same as a failed download.
                    myBitmap = BitmapFactory.decodeStream(input);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return myBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap o) {
                super.onPostExecute(o);
                // The loader is hidden before either outcome, so it does not stay up once the
                // download ends.
                findViewById(R.id.loader).setVisibility(View.GONE);
                if (o == null) {
                    Toast.makeText(RepositionActivity.this, "Oops! Something Went Wrong While Loading. Please Try Again", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // The downloaded image replaces the null bitmap left by onCreate, and the caller's
                // stored crop rectangle is then applied to it.
                bitmap = o;

                imageView.setImageBitmap(bitmap);
                setCroppedPart();
            }
        }.execute();


    }

    /**
     * Decodes the file at path as ARGB_8888, 4 bytes per pixel; BitmapFactory returns null if the
     * file is missing or cannot be decoded.
     */
    public Bitmap getBitmapFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }
}
