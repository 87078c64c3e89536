/*
 * Lets the user describe an image and then post it to a Meteor DDP server, save it with a
 * watermark to the device's Pictures folder, or share it through another app. onCreate picks the
 * image source from the launching intent: an existing post being edited, a web or YouTube link, a
 * gallery file, or the bitmap held by SingleBitmapInstance. A new post calls getSignedUrl, uploads
 * the compressed JPEG with an HTTPS PUT, then sends the JSON built by getData2send through
 * savePost. An edit skips the upload and reuses the existing file name. The bitmap field is shared
 * by zoom, save, upload and payload code, while newPost, fromWeb and uploadPhoto select the
 * payload shape and the exit behaviour.
 */
package com.tallavex.consumer.ui.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tallavex.R;
import com.tallavex.consumer.ui.activities.widgets.VerifyEmailCustomView;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansBold;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.models.Webcontent;
import com.tallavex.virtualmakeovertool.models.createpost.CreatePost;
import com.tallavex.virtualmakeovertool.models.createpost.Sub_post;
import com.tallavex.virtualmakeovertool.models.profilemodel.ProfileModel;
import com.tallavex.virtualmakeovertool.recivers.CloseThisActivityReciver;
import com.tallavex.virtualmakeovertool.ui.activities.BaseActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.BitmapCompreser;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;
import com.pierfrancescosoffritti.youtubeplayer.StandAloneYoutubePlayer;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class PostScreenActivity extends BaseActivity implements View.OnClickListener, MeteorCallback {


    /**
     * True when the intent carries fromWeb or the edited post's media type is web_content. It
     * selects the web_content payload and lets back exit while the overlay is showing.
     */
    boolean fromWeb;
    /**
     * Source codes passed to getBitmapfromUrl; its onPostExecute switch runs different setup for
     * each one.
     */
    private static final int FROM_WEB = 1;
    private static final int FROM_GALLERY = 2;
    private static final int FROM_TOOL = 3;
    private static final int EDIT_POST_ = 4;
    Context mContext;
    ProfileModel profileModel;
    /**
     * Working image. The tool branch, gallery decoding or the background download fill it, and the
     * upload path replaces it with a compressed copy. Zoom, save and the payload's pixel size all
     * read it.
     */
    Bitmap bitmap;
    ImageView mainImage;
    ImageView post;
    EditText descriptionBox;
    String videoId;
    private boolean fromTool, fromGallery;
    private String postId;
    /**
     * Set once the user posts, saves or shares. The finish button then closes without asking for
     * confirmation.
     */
    private boolean isanyButtonClicked;
    private View shareVia, saveToPhotos;
    private ImageView noInternetImage;
    private String webTitle, webImageUrl, webDescription, imageUrl;
    String webUrl;
    /**
     * Animator currently driving the zoom view. It is cancelled before a new one starts and
     * cleared when an animation ends or is cancelled.
     */
    Animator mCurrentAnimatorEffect;
    private int mShortAnimationDurationEffect = 200;
    /**
     * Upload-photo flow: finish and share are hidden, and onDataAdded closes the screen after the
     * new post arrives.
     */
    boolean uploadPhoto;

    /**
     * False when the intent carries edit_post. An edit sends savePost directly with the old file
     * name instead of uploading first.
     */
    boolean newPost = true;
    /**
     * Set after savePost succeeds. It stops onConnect from re-enabling the post button and arms
     * onDataAdded.
     */
    boolean isPosted;


    /**
     * The transparent overlay dismisses the verify-email panel. The 400 ms delay lets the slide-up
     * animation play before the overlay and frame are hidden.
     */
    private void initVerifyEmailFrame() {
        View verifyEmailTransparentView = findViewById(R.id.trans_view);
        verifyEmailTransparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideVerifyEmailDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        verifyEmailTransparentView.setVisibility(View.GONE);
                        findViewById(R.id.verify_now_frame).setVisibility(View.GONE);
                    }
                }, 400);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestStatusBarLightTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_screen_new);
        // Must run before the branches below, because they use post, shareVia, saveToPhotos and
        // descriptionBox.
        initViews();

        // Edit mode hides save and share, shows the update icon, fills the description and
        // downloads the existing image with the EDIT_POST_ setup.
        if (getIntent().hasExtra("edit_post")) {
            newPost = false;
            findViewById(R.id.save_to_photos_layout).setVisibility(View.GONE);
            findViewById(R.id.share_via_layout).setVisibility(View.GONE);

            post.setImageResource(R.drawable.update);
            profileModel = getIntent().getParcelableExtra("model");
            // fromWeb comes from the stored media type here; a fromWeb extra handled below would
            // overwrite it.
            if ("web_content".equals(profileModel.getMediaType()))
                fromWeb = true;
            postId = profileModel.getPostId();
            imageUrl = getIntent().getStringExtra(MeteorConstants.IMG);
            if (profileModel.getMediaType() != null && profileModel.getMediaType().equals("web_content")) {
                shareVia.setVisibility(View.GONE);
                saveToPhotos.setVisibility(View.GONE);
            }
            // Relies on descriptionBox from initViews and on imageUrl, which is assigned just
            // above.
            loadPostData();
        }
        // mContext is used later by the click handler, the toasts and the Meteor result listeners.
        mContext = this;
        // At most one source branch runs, tested in the order web, gallery, tool. Each is chosen
        // by the presence of the extra, not by its boolean value.
        if (getIntent().hasExtra("fromWeb")) {
            fromWeb = getIntent().getBooleanExtra("fromWeb", false);
            setDataForWeb();
        } else if (getIntent().hasExtra("fromGallery")) {
            fromGallery = getIntent().getBooleanExtra("fromGallery", false);
            setDataForGalleryFile();
        } else if (getIntent().hasExtra("fromTool")) {
            fromTool = getIntent().getBooleanExtra("fromTool", false);
            shareVia.setVisibility(View.VISIBLE);
            saveToPhotos.setVisibility(View.VISIBLE);
            // Prefers the edited bitmap and falls back to the unedited one when no edit was
            // stored.
            bitmap = SingleBitmapInstance.getInstance().getEditedBitmap() == null ? SingleBitmapInstance.getInstance().getNonEditedBitmap() : SingleBitmapInstance.getInstance().getEditedBitmap();
            mainImage.setImageBitmap(bitmap);
        }

        // Runs after the source branches, so it hides finish and share even if a branch made them
        // visible.
        if (getIntent() != null && getIntent().hasExtra("uploadPhoto") && getIntent().getBooleanExtra("uploadPhoto", false)) {
            uploadPhoto = true;
            findViewById(R.id.finish).setVisibility(View.GONE);
            shareVia.setVisibility(View.GONE);
        }
        initVerifyEmailFrame();
    }

    /**
     * Shows the stored description and fetches the post image from imageUrl in the background.
     */
    private void loadPostData() {
        descriptionBox.setText(profileModel.getDescription());
        getBitmapfromUrl(imageUrl, EDIT_POST_);
    }

    /**
     * Registered in onResume and unregistered in onPause. On a connectivity change it toggles the
     * offline icon and reconnects an existing but disconnected Meteor client.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.GONE);
                if (MeteorSingleton.hasInstance()) {
                    if (!MeteorSingleton.getInstance().isConnected()) {
                        MeteorSingleton.getInstance().connect();
                    }
                }
            } else {
                noInternetImage.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * share=true writes a fixed temporary file and opens an ACTION_SEND chooser through
     * FileProvider. share=false writes a uniquely named file and plays the saving, then saved,
     * overlay. Without storage permission it requests it (code 40) and writes nothing on this
     * call.
     */
    private void saveImage(final boolean share) {
        // Set before the permission check, so even a denied attempt counts as an action for the
        // finish button.
        isanyButtonClicked = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 40);
        } else {
            if (bitmap != null) {
                // Draws on a mutable ARGB copy so the watermark never reaches the bitmap field
                // that is posted.
                Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(mutableBitmap);
                Bitmap resizeWaterMark = getResizedWaterMark(mutableBitmap.getWidth());
                Matrix matrix = new Matrix();
                // Puts the watermark 10 px from the left and bottom edges. For a 1080x1440 image
                // and a 77 px-high mark, y = 1440 - 77 - 10 = 1353.
                matrix.postTranslate(10, mutableBitmap.getHeight() - resizeWaterMark.getHeight() - 10);
                canvas.drawBitmap(resizeWaterMark, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
                // Files go under Pictures/SampleStudio, and the directory is created on first use.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/SampleStudio");
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        dir.mkdir();
                    }
                }
                File imageFile;
                if (share) {
                    File tmpdir = new File(dir, "tmp");
                    if (tmpdir.mkdirs()) {
                        tmpdir.mkdir();
                    }
                    imageFile = new File(tmpdir, "SampleStudio.jpg");
                    imageFile.deleteOnExit();
                } else {
                    // nanoTime makes each saved file name distinct, so saves never overwrite one
                    // another.
                    imageFile = new File(dir, "SampleStudio_" + System.nanoTime() + ".jpg");
                }
                try {
                    // Deleting an existing file first lets createNewFile return true. If it still
                    // returns false, the user sees the error toast instead.
                    if (imageFile.exists())
                        imageFile.delete();
                    if (imageFile.createNewFile()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                        try {
                            mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        } finally {
                            fileOutputStream.close();
                        }
                        // Registers the JPEG with the media scanner so gallery apps list it.
                        MediaScannerConnection.scanFile(this, new String[]{imageFile.getPath()}, new String[]{"image/jpeg"}, null);
                        if (share) {
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The authority is the package name plus ".provider", which has to
                            // match the FileProvider the app declares. The read-grant flag lets
                            // the receiving app open the URI.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile));
                            startActivity(intent);
                        } else {
                            findViewById(R.id.realTimeBlurView).setVisibility(View.VISIBLE);
                            findViewById(R.id.shareSuccess).setVisibility(View.VISIBLE);
                            findViewById(R.id.doneBtn).setVisibility(View.GONE);
                            findViewById(R.id.AdSaving).setVisibility(View.VISIBLE);
                            findViewById(R.id.AdCongrats).setVisibility(View.GONE);
                            ((OpenSansBold) findViewById(R.id.posting_text)).setText("Saving...");
                            // Shows "Saving..." for 3 s, then the saved state, and 1 s after that
                            // setSavedImage removes the overlay.
                            new Handler().postDelayed(() -> {
                                ((ImageView) findViewById(R.id.posted_image)).setImageResource(R.drawable.saved_image);
                                ((TextView) findViewById(R.id.successfull_posted_text)).setText("Successfully Saved");
                                findViewById(R.id.AdCongrats).setVisibility(View.VISIBLE);
                                findViewById(R.id.AdSaving).setVisibility(View.GONE);
                                new Handler().postDelayed(() -> setSavedImage(), 1000);
                            }, 3000);
                        }
                    } else {
                        Toast.makeText(this, "Oops! Something went wrong, Please Try Again!", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(this, "Oops! Something went wrong, Please Try Again!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Removes the overlay after a save and relabels the save button to show it is done.
     */
    final void setSavedImage() {
        findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
        findViewById(R.id.shareSuccess).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.save_to_photos)).setText("Saved to photos");
    }


    /**
     * Get resized water mark bitmap based on original photo dimension
     *
     * @param originalImageWidth the original photo width
     * @return the watermark scaled in proportion to the original image width
     */
    private Bitmap getResizedWaterMark(int originalImageWidth) {

        // The mark is scaled to 1/3.5 of the photo width, so a 1080 px photo gives 308 px (the
        // cast truncates 308.57).
        int requiredWidth = (int) (originalImageWidth / 3.5f);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the drawable's stored pixel size, without density scaling, so the aspect
        // ratio below uses real pixels.
        options.inScaled = false;    // this is important
        Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.tallavex_watermark, options);
        int imageWidth = watermark.getWidth();
        int imageHeight = watermark.getHeight();

        // Keeps the aspect ratio. Multiplying before dividing avoids losing precision, so a
        // 400x100 source at width 308 gives 100*308/400 = 77.
        int newHeight = imageHeight * requiredWidth / imageWidth;
        return Bitmap.createScaledBitmap(watermark, requiredWidth, newHeight, false);
    }


    /**
     * Slides the verify-email panel into view; sendData's error 113 path calls it.
     */
    final void showVerifyEmailDialog() {
        com.tallavex.consumer.Utils.Utility.slideDownAnimation(this, findViewById(R.id.verify_email));
    }

    /**
     * Slides the panel back out; the overlay click handler in initVerifyEmailFrame calls it.
     */
    private void hideVerifyEmailDialog() {
        com.tallavex.consumer.Utils.Utility.slideUpAnimation(this, findViewById(R.id.verify_email));
    }


    /**
     * Zooms the image from the thumbnail's on-screen rectangle to the container's rectangle. It
     * animates position and scale from startScale to 1 while fading in the blur view, and a tap on
     * the zoomed view reverses the animation.
     */
    private void zoomImageFromThumb(View thumbView, Bitmap image) {
        // Any running zoom is cancelled first so two animators never drive the same view.
        if (mCurrentAnimatorEffect != null) {
            mCurrentAnimatorEffect.cancel();
        }
        final View blurview = findViewById(R.id.realTimeBlurView);
        blurview.setAlpha(0);
        blurview.setVisibility(View.VISIBLE);

        final ImageView imageview = (ImageView) findViewById(R.id.zoomImageView);
        imageview.setImageBitmap(image);

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        thumbView.getGlobalVisibleRect(startBounds);
        findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
        // Shifts both rectangles to the container's origin so the X and Y animations use one
        // coordinate space.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        float startScale;
        // Widens or heightens the start rectangle to the final aspect ratio. Example: a 300x300
        // thumb in a 1080x1920 container takes the else branch, giving startScale 300/1080 ≈ 0.278
        // and startHeight ≈ 533. Top and bottom then move out by about 117 px each, and the
        // compound assignment truncates to int.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        // Hides the thumbnail so only the zoomed copy is visible during the animation.
        thumbView.setAlpha(0f);
        imageview.setVisibility(View.VISIBLE);
        // A top-left pivot makes the scaling grow from the same corner the X and Y animation
        // moves.
        imageview.setPivotX(0f);
        imageview.setPivotY(0f);
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(imageview, View.X, startBounds.left,
                        finalBounds.left))
                .with(ObjectAnimator.ofFloat(imageview, View.Y, startBounds.top,
                        finalBounds.top))
                .with(ObjectAnimator.ofFloat(imageview, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(imageview, View.SCALE_Y, startScale, 1f));
        set.setDuration(mShortAnimationDurationEffect);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimatorEffect = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimatorEffect = null;
            }
        });
        set.start();

        // The blur view fades in over the same 200 ms as the zoom.
        blurview.animate().alpha(1f).setDuration(mShortAnimationDurationEffect).start();
        mCurrentAnimatorEffect = set;
        // Copies startScale to an effectively final local so the lambda can capture it.
        float startScaleFinal = startScale;
        // The reverse animation returns to the start bounds and scale. On both end and cancel it
        // restores the thumbnail and hides the zoom view, so the screen never stays half-zoomed.
        findViewById(R.id.zoomImageView).setOnClickListener(view -> {
            if (mCurrentAnimatorEffect != null) {
                mCurrentAnimatorEffect.cancel();
            }
            AnimatorSet set1 = new AnimatorSet();
            set1.play(ObjectAnimator.ofFloat(imageview, View.X, startBounds.left))
                    .with(ObjectAnimator.ofFloat(imageview, View.Y, startBounds.top))
                    .with(ObjectAnimator.ofFloat(imageview, View.SCALE_X, startScaleFinal))
                    .with(ObjectAnimator.ofFloat(imageview, View.SCALE_Y, startScaleFinal));
            set1.setDuration(mShortAnimationDurationEffect);
            set1.setInterpolator(new DecelerateInterpolator());
            set1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    thumbView.setAlpha(1f);
                    imageview.setVisibility(View.GONE);
                    mCurrentAnimatorEffect = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    thumbView.setAlpha(1f);
                    imageview.setVisibility(View.GONE);
                    mCurrentAnimatorEffect = null;
                }
            });
            set1.start();

            blurview.animate().alpha(0f).setDuration(mShortAnimationDurationEffect).start();
            // Hides the blur view once its 200 ms fade-out has had time to finish.
            new Handler().postDelayed(() -> blurview.setVisibility(View.GONE), mShortAnimationDurationEffect);
            mCurrentAnimatorEffect = set1;
        });
    }

    /**
     * Gallery mode shows share with a 15 dp top margin, hides save, and decodes the file named by
     * the imagePath extra through Utility.getRotatedBitmap.
     */
    private void setDataForGalleryFile() {
        shareVia.setVisibility(View.VISIBLE);
        ((LinearLayout.LayoutParams) shareVia.getLayoutParams()).topMargin = Utility.convertDpToPixel(15, this);
        saveToPhotos.setVisibility(View.GONE);
        String imagePath = getIntent().getStringExtra("imagePath");
        bitmap = Utility.getRotatedBitmap(new File(imagePath));
        mainImage.setImageBitmap(bitmap);
    }

    /**
     * Web mode hides finish, share and save and reads the link's fields from the extras. Picasso
     * shows the thumbnail at once with a placeholder, while a separate download fills the bitmap
     * field for zoom and the payload.
     */
    private void setDataForWeb() {
        findViewById(R.id.finish).setVisibility(View.GONE);
        shareVia.setVisibility(View.GONE);
        saveToPhotos.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        webUrl = bundle.getString("url");
        webImageUrl = bundle.getString("youtubeThumbnailUrl");
        webDescription = bundle.getString("youtube_post_description");
        videoId = bundle.getString("video_id");
        webTitle = bundle.getString("title");

        Picasso.with(this).load(webImageUrl).placeholder(R.drawable.image_placeholder_square)
                .into(mainImage);
        // Prefills the description as title, blank line, description. A missing extra concatenates
        // as the text "null".
        descriptionBox.setText(webTitle + "\n\n" + webDescription);

        getBitmapfromUrl(webImageUrl, FROM_WEB);
    }

    /**
     * Binds views and click handlers. Tapping the main image clears focus, hides the keyboard and
     * zooms the current bitmap.
     */
    private void initViews() {
        noInternetImage = (ImageView) findViewById(R.id.no_internet_image_list);
        findViewById(R.id.finish).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        mainImage = (ImageView) findViewById(R.id.addPost_img);
        mainImage.setOnClickListener(v -> {
            descriptionBox.clearFocus();
            Utility.hideForcefullyKeyboard(this);
            zoomImageFromThumb(mainImage, bitmap);
        });

        post = (ImageView) findViewById(R.id.addPost_share);
        post.setOnClickListener(this);
        shareVia = findViewById(R.id.share_via_layout);
        shareVia.setOnClickListener(this);
        saveToPhotos = findViewById(R.id.save_to_photos_layout);
        saveToPhotos.setOnClickListener(this);
        descriptionBox = (EditText) findViewById(R.id.addPost_addDesc);

    }

    @Override
    protected boolean overridePendingTransition() {
        return false;
    }

    /**
     * Mirrors onResume: unregisters the network receiver and detaches this activity from Meteor
     * callbacks while it is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiverForNetwork);
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
    }

    /**
     * Registers for connectivity-change broadcasts and Meteor callbacks. While connected it
     * refreshes the text of the verify-email view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(broadcastReceiverForNetwork, intentFilter1);
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().addCallback(this);
        }
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            ((VerifyEmailCustomView) findViewById(R.id.verify_email)).setTextToView();
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id across finish, post, share, save and cancel.
        int i = view.getId();
        if (i == R.id.finish) {
            // After any post, save or share, finish broadcasts KILL_YOURSELF locally and closes.
            // Otherwise a dialog asks for confirmation, and "Leave" does the same.
            if (isanyButtonClicked) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("KILL_YOURSELF"));
                finish();
            } else {
                // pop up box
                new AlertDialog.Builder(this).setMessage("All changes will be lost. Are you sure you don\u2019t want to share, save or post your look?").setPositiveButton("Leave", (dialogInterface, i1) -> {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("KILL_YOURSELF"));
                    finish();
                }).setNegativeButton("Stay", null).show();
            }

        } else if (i == R.id.addPost_share) {
            // Posting needs a description that is non-empty after trimming. When offline it only
            // shows the offline icon.
            isanyButtonClicked = true;
            Utility.hideForcefullyKeyboard((Activity) mContext);
            if (descriptionBox.getText().toString().trim().length() > 0) {
                if (!Utility.isInternetConnected(mContext)) {
                    noInternetImage.setVisibility(View.VISIBLE);
                } else {
                    if (newPost) {
                        // The button is disabled to block repeated posts. Error paths and
                        // onConnect enable it again.
                        post.setEnabled(false);
                        getSignedUrlAndUploadImage();
                    } else {
                        post.setEnabled(false);
                        showAdViewProgressBar(true);

                        // An edit keeps the existing file, sending the last path segment as the
                        // name, so ".../posts/abc.jpg" becomes "abc.jpg". serializeNulls writes
                        // null fields as JSON null, unlike the plain Gson used for new posts.
                        String[] parts = imageUrl.split("/");
                        String json = new GsonBuilder().serializeNulls().create().toJson(getData2send(parts[parts.length - 1]));
                        sendData(json);
                    }
                }
            } else Utility.showToast(mContext, getString(R.string.add_comment));
        } else if (i == R.id.share_via_layout) {
            // Share writes a temporary copy and hands it to the system share sheet.
            saveImage(true);
        } else if (i == R.id.save_to_photos_layout) {
            Utility.hideForcefullyKeyboard(this);
            // Save writes a permanent watermarked copy to the Pictures folder.
            saveImage(false);
        } else if (i == R.id.btn_cancel) {
            onBackPressed();
        }
    }

    /**
     * Shows the progress overlay and, 3 s later, simulates a tap on doneBtn. isEditing switches
     * the label to "Updating....".
     */
    private void showAdViewProgressBar(boolean isEditing) {
        findViewById(R.id.shareSuccess).setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> findViewById(R.id.doneBtn).performClick(), 3000);

        findViewById(R.id.AdSaving).setVisibility(View.VISIBLE);
        if (isEditing)
            ((TextView) findViewById(R.id.posting_text)).setText("Updating....");
        findViewById(R.id.AdCongrats).setVisibility(View.GONE);
    }

    /**
     * Asks the server for a pre-signed upload URL for one image/jpeg in the post folder. On
     * success it compresses and uploads the bitmap; any failure resets the UI and shows a toast.
     */
    private void getSignedUrlAndUploadImage() {
        L.d("getSignedUrl");
        showAdViewProgressBar(false);
        findViewById(R.id.realTimeBlurView).setVisibility(View.VISIBLE);

        MeteorSingleton.getInstance().call("getSignedUrl", new Object[]{new Object[]{"image/jpeg"}, MeteorConstants.POST_FOLDER},
                new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // Replaces the bitmap field, so the payload's width and height describe
                        // the compressed image.
                        bitmap = BitmapCompreser.getCompressedPostBitmapImage(bitmap);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        // Only the first returned URL is used. An empty list throws inside the
                        // try, which routes to onError and resets the UI.
                        ArrayList<GetSignedUrl> pojo = (ArrayList<GetSignedUrl>) GetSignedUrl.arrayGetSignedUrlFromData(result);
                        try {
                            upload(outputStream, pojo.get(0));
                        } catch (Exception e) {
                            L.d(e);
                            onError("", "", "");
                        }
                    }

                    @Override
                    public void onError(String error, String reason, String details) {
                        L.d(error);
                        findViewById(R.id.shareSuccess).setVisibility(View.GONE);
                        findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
                        post.setEnabled(true);
                        Toast.makeText(mContext, "Oops! Something Went Wrong While Posting. Please Try Again", Toast.LENGTH_LONG).show();
                    }
                });

    }

    @Override
    public void onBackPressed() {
        // Because && binds tighter than ||, back works when the overlay is hidden, when offline,
        // or in the upload-photo or web flows while the overlay is shown. Otherwise it is ignored
        // so a post in progress is not left behind.
        if ((uploadPhoto || fromWeb) && findViewById(R.id.realTimeBlurView).getVisibility() == View.VISIBLE
                || findViewById(R.id.realTimeBlurView).getVisibility() != View.VISIBLE
                || !com.tallavex.consumer.Utils.Utility.isInternetConnected(this)) {

            // A visible zoom closes first, through the zoom view's reversing click handler.
            if (findViewById(R.id.zoomImageView).getVisibility() == View.VISIBLE) {
                // close the zoomed image
                findViewById(R.id.zoomImageView).performClick();
            } else {
                // Sends the close action that CloseThisActivityReciver filters on, finishes, and
                // slides the screen down.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CloseThisActivityReciver.getFilter().getAction(0)));
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Clearing the shared applied-products list on every finish means the next post starts
        // with no looks attached.
        MakeOverDataController.getInstance().getAppliedProducts().clear();
    }

    /**
     * PUTs the JPEG bytes to the pre-signed URL on a background thread. On HTTP 200 it builds the
     * savePost JSON from the S3 path, and onPostExecute sends it on the main thread. Any other
     * result resets the UI.
     */
    public void upload(ByteArrayOutputStream outputStream, GetSignedUrl url) throws Exception {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            private String postJson;
            private int responseCode;

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // postJson is set only after a 200 response, so a failed or thrown upload always
                // takes the error branch.
                if (responseCode == 200 && postJson != null) {
                    sendData(postJson);
                } else {
                    findViewById(R.id.shareSuccess).setVisibility(View.GONE);
                    findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
                    post.setEnabled(true);
                    Toast.makeText(mContext, "Oops! Something went wrong while posting. Please Try Again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                HttpsURLConnection conn = null;
                OutputStream out = null;
                try {
                    URL obj = new URL(url.getPreSignedUrl());
                    conn = (HttpsURLConnection) obj.openConnection();

                    //add request header
                    conn.setDoOutput(true);
                    conn.setRequestMethod("PUT");
                    conn.setRequestProperty("Content-Type", "image/jpeg");
                    out = conn.getOutputStream();
                    out.write(outputStream.toByteArray());
                    out.flush();
                    responseCode = conn.getResponseCode();
                    if (responseCode == 200) {
                        // The payload references the uploaded object's S3 path rather than the
                        // signed URL.
                        postJson = new Gson().toJson(getData2send(url.getS3FilePathname()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each resource is closed separately, so a failure closing one does not skip
                    // the others.
                    if (out != null)
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if (conn != null)
                        conn.disconnect();
                    if (outputStream != null)
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
                return null;
            }
        };
        task.execute();
    }

    /**
     * Builds the savePost payload with a single cover sub-post, with the bitmap's size as the
     * image dimensions once it is set.
     */
    private CreatePost getData2send(String fileName) {
        // Posts are marked as posted by the user and carry the Meteor user id; the array always
        // holds exactly one sub-post.
        CreatePost createPost = new CreatePost();
        createPost.setWhere_posted("user");
        createPost.setUser_id(MeteorSingleton.getInstance().getUserId());
        Sub_post[] sub_post = new Sub_post[1];
        createPost.setSub_post(sub_post);
        sub_post[0] = new Sub_post();
        // Edits carry the post id with one leading "-" removed, so "-abc123" becomes "abc123".
        if (!newPost && postId != null) {
            createPost.set_id(postId.startsWith("-") ? postId.substring(1) : postId);
        }
        sub_post[0].setPost_content_url(fileName);
        sub_post[0].setPost_description(descriptionBox.getText().toString());
        sub_post[0].setIs_cover(true);
        sub_post[0].setIs_looks_triable(false);
        // Three media cases: a new web post uses intent extras, an edited web post uses the stored
        // profile model, and everything else is "image".
        if (newPost && fromWeb) {
            sub_post[0].setMedia_type("web_content");
            sub_post[0].setTitle(webTitle);
            Webcontent webcontent = new Webcontent();
            webcontent.setUrl(webUrl);
            webcontent.setSource(getIntent().getStringExtra("source"));
            sub_post[0].setWebcontent(webcontent);
        } else if (!newPost && fromWeb) {
            sub_post[0].setMedia_type("web_content");
            sub_post[0].setTitle(profileModel.getTitle());
            Webcontent webcontent = new Webcontent();
            webcontent.setUrl(profileModel.getUrl());
            webcontent.setSource(profileModel.getSource());
            sub_post[0].setWebcontent(webcontent);
        } else
            sub_post[0].setMedia_type("image");
        // Looks are attached only when the shared applied-products list is non-empty.
        if (!MakeOverDataController.getInstance().getAppliedProducts().isEmpty())
            sub_post[0].setSub_post_looks(MakeOverDataController.getInstance().getAppliedProducts());

        if (bitmap != null) {
            sub_post[0].setWidth_pixel(bitmap.getWidth());
            sub_post[0].setHeight_pixel(bitmap.getHeight());
        }
        return createPost;
    }

    /**
     * Calls savePost with the JSON. On success it marks the post done and locks the description
     * and button. An edit waits 3 s, shows "Post Updated Successfully", and clears the overlay 1 s
     * later; a new post shows congratulations at once and sets RESULT_OK after 1 s.
     */
    private void sendData(String postJson) {
        findViewById(R.id.doneBtn).setVisibility(View.GONE);
        MeteorSingleton.getInstance().call("savePost", new Object[]{postJson},
                new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        isPosted = true;
                        if (!newPost) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.AdCongrats).setVisibility(View.VISIBLE);
                                    ((TextView) findViewById(R.id.successfull_posted_text)).setText("Post Updated Successfully");
                                    findViewById(R.id.AdSaving).setVisibility(View.GONE);
                                    new Handler().postDelayed(() -> {
                                        descriptionBox.setEnabled(false);
                                        post.setEnabled(false);
                                        post.setImageResource(R.drawable.updated);
                                        findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
                                        findViewById(R.id.shareSuccess).setVisibility(View.GONE);
                                    }, 1000);
                                }
                            }, 3000);

                        } else {
                            findViewById(R.id.AdCongrats).setVisibility(View.VISIBLE);
                            findViewById(R.id.AdSaving).setVisibility(View.GONE);
                            descriptionBox.setEnabled(false);
                            try {
                                // Reflection sets the static field addNewPostActive on
                                // NewProfileFragment; the target argument is ignored for static
                                // fields. Exceptions are only printed, so the success flow
                                // continues.
                                Class<?> c = Class.forName("com.tallavex.consumer.Trending.NewProfileFragment");
                                Field field = c.getDeclaredField("addNewPostActive");
                                field.setAccessible(true);
                                field.set(boolean.class, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            L.d(uploadPhoto + "    " + fromWeb);
                            new Handler().postDelayed(() -> {
                                setResult(RESULT_OK);
                                findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
                                findViewById(R.id.shareSuccess).setVisibility(View.GONE);
                                post.setImageResource(R.drawable.posted_bt);
                                post.setEnabled(false);
                                descriptionBox.setEnabled(false);
                            }, 1000);

                        }
                    }

                    @Override
                    public void onError(String error, String reason, String details) {
                        post.setEnabled(true);
                        findViewById(R.id.shareSuccess).setVisibility(View.GONE);
                        findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
                        L.d(reason + " " + details + " " + error + " " + webUrl);
                        // Error code "113" opens the verify-email overlay and panel; any other
                        // error shows a toast.
                        if (error != null && error.equals("113")) {
                            findViewById(R.id.trans_view).setVisibility(View.VISIBLE);
                            findViewById(R.id.verify_email_frame).setVisibility(View.VISIBLE);
                            showVerifyEmailDialog();
                        } else {
                            Toast.makeText(mContext, "Oops! Something went wrong while posting. Please Try Again", Toast.LENGTH_LONG).show();
                        }

                    }
                });
    }

    /**
     * Appends a document id to the static list doc2addOnResme on NewProfileFragment through
     * reflection. It throws if that class or field is absent.
     */
    private void addDocumentIdToList(String x) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Class<?> c = Class.forName("com.tallavex.consumer.Trending.NewProfileFragment");
        Field field = c.getDeclaredField("doc2addOnResme");
        field.setAccessible(true);
        List<String> list = (List<String>) field.get(List.class);
        list.add(x);
    }


    /**
     * Downloads imageUri into the bitmap field on a background thread. Afterwards it shows the
     * image and runs the setup for the given source code on the main thread.
     */
    private void getBitmapfromUrl(final String imageUri, int from) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (bitmap != null)
                    mainImage.setImageBitmap(bitmap);
                // This runs on the main thread after the background download has written the bitmap
                // field.
                switch (from) {
                    case FROM_WEB: {
                        // The YouTube play button, and a tap that opens the player with videoId,
                        // appear only when the download decoded and the is_youtube extra is true.
                        if (bitmap != null && getIntent().getBooleanExtra("is_youtube", false)) {
                            findViewById(R.id.youtube_play_button).setVisibility(View.VISIBLE);
                            mainImage.setOnClickListener(view ->

                            startActivity(new Intent(PostScreenActivity.this, StandAloneYoutubePlayer.class).putExtra("id", videoId)));
                        }
                        break;
                    }
                    case FROM_GALLERY: {
                        mainImage.setImageBitmap(bitmap);
                        break;
                    }
                    case FROM_TOOL: {
                        mainImage.setImageBitmap(bitmap);
                        break;
                    }
                    case EDIT_POST_: {
                        // For an edited web post whose URL's domain contains "youtube", tapping
                        // opens the player with the id extracted from the URL. Any exception is
                        // printed and the image stays a plain image.
                        if (profileModel.getMediaType() != null && profileModel.getMediaType().equals("web_content"))
                            try {
                                if (Utility.getDomainNameFromUrl(profileModel.getUrl()).contains("youtube")) {
                                    findViewById(R.id.youtube_play_button).setVisibility(View.VISIBLE);
                                    mainImage.setOnClickListener(view ->
                                            startActivity(new Intent(PostScreenActivity.this, StandAloneYoutubePlayer.class)
                                                    .putExtra("id", extractYTId(profileModel.getUrl()))));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        break;
                    }

                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(imageUri);
                    try (InputStream in = url.openStream()) {
                        // decodeStream returns null for data it cannot decode, which leaves bitmap
                        // null and skips the image update in onPostExecute.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (IOException e) {
                    // An IOException is logged, and bitmap keeps whatever value it held before.
                    L.wtf(e);
                }
                return null;
            }
        };
        task.execute();
    }

    public String extractYTId(String ytUrl) {
        String vId = null;
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(ytUrl);
        if (matcher.find()) {
            vId = matcher.group();
        }
        return vId;
    }

    @Override
    public void onConnect(boolean signedInAutomatically) {
        // A reconnect re-enables posting unless the post already succeeded.
        if (!isPosted)
            post.setEnabled(true);
    }

    @Override
    public void onDisconnect() {
        // Losing the connection removes the progress overlay; the post button is re-enabled later
        // by onConnect.
        findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
        findViewById(R.id.shareSuccess).setVisibility(View.GONE);
    }

    @Override
    public void onException(Exception e) {
        // A client exception also removes the overlay so the screen is not left blocked.
        findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
        findViewById(R.id.shareSuccess).setVisibility(View.GONE);
        L.d("onException");
    }

    /**
     * Once isPosted is true, the next document added to the "post" collection is the new post.
     * Its id is broadcast as "addNewPost", and upload-photo and web flows then close through
     * onBackPressed.
     */
    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
        if (isPosted && "post".equals(collectionName)) {
            try {
                // Uses a global broadcast, unlike the local KILL_YOURSELF broadcast.
                // onBackPressed's condition lets the upload-photo and web flows close even while
                // the overlay is visible.
                setResult(RESULT_OK);
                Intent intent = new Intent("addNewPost");
                intent.putExtra("documentID", documentID);
                sendBroadcast(intent);
                if (uploadPhoto || fromWeb) {
                    L.d("finishing post Screen ");
                    onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes and removals are ignored; only additions to the post collection matter to this
     * screen.
     */
    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {

    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {

    }
}
