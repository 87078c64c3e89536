/*
 * Lets the user crop a picture to a square and hands the result back through the shared
 * BitmapSingleProfile holder rather than the result intent. The picture comes either from a file
 * path in the "src" extra, decoded at reduced size and turned upright by its EXIF orientation, or
 * from the bitmap already in the holder when that extra is missing or empty. Done overwrites the
 * holder with the cropped bitmap and finishes with RESULT_OK, while the back button finishes
 * without setting a result, which leaves the caller with RESULT_CANCELED.
 */
package com.tallavex.consumer.ui.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.imagecropnew.view.ImageCropView;
import com.tallavex.model.BitmapSingleProfile;

import java.io.File;

public class CropImage extends AppCompatActivity {

    private ImageCropView imageView;

    private ImageButton BtnBack;
    private TextView done;

    private String file;
    private int responseCode;
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_image);

        // Swallows clicks so they don't reach views underneath
        findViewById(R.id.view).setOnClickListener(view -> {

        });

        file = getIntent().getStringExtra("src");
        done = (TextView) findViewById(R.id.done);

        imageView = (ImageCropView) findViewById(R.id.zoomImageView);

        BtnBack = (ImageButton) findViewById(R.id.BtnBack);

        BtnBack.setOnClickListener(view -> {
            finish();
        });

        // A 1:1 ratio constrains the crop frame to a square, which suits a profile picture.
        imageView.setAspectRatio(1, 1);
        if (!TextUtils.isEmpty(file))
            imageView.setImageBitmap(getRotatedBitmap(new File(file)));
        else imageView.setImageBitmap(BitmapSingleProfile.getInstance().getBitmapProfile());
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No data intent is attached, so after RESULT_OK the caller has to read the
                // cropped bitmap from BitmapSingleProfile.
                BitmapSingleProfile.getInstance().setBitmapProfile(imageView.getCroppedImage());
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Decodes the file at half width and half height, then rotates it upright by its EXIF
     * orientation tag; if reading EXIF or building the rotated copy throws, the decoded bitmap is
     * returned unrotated.
     */
    private Bitmap getRotatedBitmap(File imgFile) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each direction, so a 4000x3000 photo
        // decodes to 2000x1500, a quarter of the pixels.
        bitmapOptions.inSampleSize = 2;
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath(), bitmapOptions);
        try {
            ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            Matrix matrix = new Matrix();
            // Only the three pure rotation tags change the matrix; any other value leaves it as
            // identity, including mirrored orientations and the NORMAL default returned when the
            // tag is absent.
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
                default:
                    break;
            }
            // A 90 or 270 degree matrix swaps the dimensions, so 2000x1500 becomes 1500x2000; the
            // true flag turns on filtering while the pixels are transformed.
            return Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(),
                    matrix, true);
        } catch (Exception e) {
            return myBitmap;
        }
    }
}
