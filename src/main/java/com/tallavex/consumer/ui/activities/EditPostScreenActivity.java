/*
 * Edits the description of an existing post and saves it through the Meteor "savePost" method. The
 * post comes from the ProfileModel passed as "model". Its image is downloaded in the background
 * from the IMG extra, shown on screen, and its pixel size goes into the saved payload. Done builds
 * a one-sub-post payload with getData2send and hands it to sendData, whose success closes the
 * screen. upload first PUTs JPEG bytes to a pre-signed URL and then sends the payload with the
 * uploaded file path. A connectivity receiver and the Meteor callback are registered in onResume
 * and removed in onPause.
 */
package com.tallavex.consumer.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tallavex.R;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.models.Webcontent;
import com.tallavex.virtualmakeovertool.models.createpost.CreatePostEdit;
import com.tallavex.virtualmakeovertool.models.createpost.Sub_Post_Edit;
import com.tallavex.virtualmakeovertool.models.profilemodel.ProfileModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.pierfrancescosoffritti.youtubeplayer.StandAloneYoutubePlayer;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPostScreenActivity extends AppCompatActivity implements View.OnClickListener, MeteorCallback {
    ImageView mainImage;
    Bitmap bitmap;
    private String videoId;
    private TextView post;
    private EditText descriptionBox;
    private String imageUrl;
    /**
     * trending decides whether a successful save also broadcasts "navigateToProfile"; fromWeb
     * switches the payload to the web_content shape.
     */
    private boolean trending,fromWeb;
    private Context mContext;
    private boolean isanyButtonClicked;
    private String postId;
    ProfileModel profileModel;
    private ImageView noInternetImage;

    /**
     * On every connectivity change it shows or hides the no-internet image, and when the network
     * is back it reconnects an existing Meteor client that has dropped.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.VISIBLE);
            } else {
                noInternetImage.setVisibility(View.GONE);
                if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().connect();
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_post);
        initViews();

    }

    private void initViews() {
        trending = getIntent().getBooleanExtra("trending", false);
        noInternetImage = (ImageView) findViewById(R.id.no_internet_image_list);
        mainImage = (ImageView) findViewById(R.id.image);
        profileModel = getIntent().getParcelableExtra("model");
        // Only the exact media type "web_content" marks the post as web content.
        if(profileModel.getMediaType().equals("web_content"))fromWeb=true;
        postId = profileModel.getPostId();
        imageUrl = getIntent().getStringExtra(MeteorConstants.IMG);
        // The download finishes later on the main thread. Until then bitmap is null, and a payload
        // built in the meantime carries no width or height.
        getBitmapfromUrl(imageUrl);
        mContext = this;
        post = (TextView) findViewById(R.id.done);
        post.setOnClickListener(this);
        descriptionBox = (EditText) findViewById(R.id.description);
        descriptionBox.setText(profileModel.getDescription());
        // Puts the cursor after the existing description so typing appends to it.
        descriptionBox.setSelection(descriptionBox.getText().toString().length());
        findViewById(R.id.cancel).setOnClickListener(this);

    }

    /**
     * Downloads and decodes the image off the main thread into the shared bitmap field. An
     * IOException is logged and leaves the field null and the image view unchanged.
     */
    private void getBitmapfromUrl(String imageUri) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try (InputStream inputStream = new URL(imageUri).openStream()) {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (IOException e) {
                    L.wtf(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (bitmap != null) {
                    mainImage.setImageBitmap(bitmap);
                }

                // For web content whose URL domain contains "youtube", a play button is shown that
                // opens the stand-alone player with the video id taken from the URL. Any exception
                // while parsing is printed and the button stays hidden.
                if (profileModel.getMediaType()!=null && profileModel.getMediaType().equals("web_content")) {
                    try {
                        String api_name = Utility.getDomainNameFromUrl(profileModel.getUrl());
                        if (api_name.contains("youtube")){
                            findViewById(R.id.youtube_play_button).setVisibility(View.VISIBLE);
                            findViewById(R.id.youtube_play_button).setOnClickListener(view -> {
                                startActivity(new Intent(EditPostScreenActivity.this,StandAloneYoutubePlayer.class).putExtra("id",LoadingUrlActivity.extractYTId(profileModel.getUrl())));


                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        asyncTask.execute();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiverForNetwork);
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intents = new IntentFilter();
        intents.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiverForNetwork, intents);
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().addCallback(this);
        }
    }

    /**
     * PUTs the JPEG bytes to the pre-signed URL. Only on HTTP 200 does it build the payload with
     * the returned S3 path and send it. The byte stream is closed in every case.
     */
    public void upload(final ByteArrayOutputStream byteArrayOutputStream, GetSignedUrl signedUrl) throws Exception {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            String postJson;
            // Stays 0 if the request throws before a response arrives, which sends onPostExecute
            // to the failure branch.
            int responseCode;

            @Override
            protected Void doInBackground(Void... voids) {
                HttpsURLConnection huc = null;
                try {
                    URL url = new URL(signedUrl.getPreSignedUrl());
                    huc = (HttpsURLConnection) url.openConnection();
                    huc.setDoOutput(true);
                    huc.setRequestMethod("PUT");
                    huc.setRequestProperty("Content-Type", "image/jpeg");
                    OutputStream outputStream = huc.getOutputStream();
                    outputStream.write(byteArrayOutputStream.toByteArray());
                    outputStream.flush();
                    outputStream.close();
                    responseCode = huc.getResponseCode();

                    if (responseCode == 200) {
                        postJson = new Gson().toJson(getData2send(signedUrl.getS3FilePathname()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (huc != null) {
                        huc.disconnect();
                    }
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.flush();
                            byteArrayOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On failure it hides the share-success and blur overlays and shows a toast
                // instead of calling savePost.
                if (responseCode == 200 && postJson != null) {
                    sendData(postJson);
                } else {
                    findViewById(R.id.shareSuccess).setVisibility(View.GONE);
                    findViewById(R.id.realTimeBlurView).setVisibility(View.GONE);
                    Toast.makeText(EditPostScreenActivity.this.mContext, "Oops! Something went wrong while posting. Please Try Again", Toast.LENGTH_LONG).show();


                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Builds a payload with exactly one cover sub-post, with the image's width and height once it
     * has loaded.
     */
    private CreatePostEdit getData2send(String substring) {
        CreatePostEdit createPostEdit = new CreatePostEdit();
        createPostEdit.setIs_deleted(false);
        createPostEdit.setPost_status(profileModel.getPostStatus());
        createPostEdit.setUser_id(MeteorSingleton.getInstance().getUserId());
        Sub_Post_Edit[] subPostArray = new Sub_Post_Edit[1];
        createPostEdit.setSub_post(subPostArray);
        Sub_Post_Edit subPost = new Sub_Post_Edit();
        subPostArray[0] = subPost;
        subPostArray[0].setSub_post_id(profileModel.getSubPostId());
        // A single leading "-" is stripped from the id, so "-5f1a" is sent as "5f1a" and "5f1a" is
        // sent unchanged.
        createPostEdit.set_id(postId.startsWith("-") ? postId.substring(1) : postId);
        // The content URL is whatever path the caller passes: the last segment of the image URL
        // from onClick, or the S3 path from upload.
        subPost.setPost_content_url(substring);
        subPost.setPost_description(descriptionBox.getText().toString());
        subPost.setIs_cover(true);
        subPost.setIs_looks_triable(false);
        // Web posts also carry their title and a Webcontent with the original URL and source; all
        // other posts are sent as "image".
        if (fromWeb) {
           subPost.setMedia_type("web_content");
           subPost.setTitle(profileModel.getTitle());
           Webcontent webContent =new Webcontent();
           webContent.setUrl(profileModel.getUrl());
           webContent.setSource(profileModel.getSource());
            subPost.setWebcontent(webContent);

        } else subPost.setMedia_type("image");
        if (bitmap != null) {
            subPostArray[0].setWidth_pixel(bitmap.getWidth());
            subPostArray[0].setHeight_pixel(bitmap.getHeight());
        }
        return createPostEdit;
    }

    /**
     * Calls "savePost" with the JSON string as its only argument. On success the activity
     * finishes, after broadcasting "navigateToProfile" first when opened from trending. On error
     * the Done button comes back and a toast is shown.
     */
    private void sendData(String json) {
        MeteorSingleton.getInstance().call("savePost", new Object[]{json}, new ResultListener() {
            @Override
            public void onSuccess(String s) {
                if (EditPostScreenActivity.this.trending) {
                    sendBroadcast(new Intent("navigateToProfile"));
                    finish();
                } else {
                    finish();
                }
                L.d("post updated successfully");
            }

            @Override
            public void onError(String s, String s1, String s2) {
                EditPostScreenActivity.this.hideAdViewProgressBar();
                Toast.makeText(EditPostScreenActivity.this.mContext, "Oops! Something went wrong while posting. Please Try Again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Swaps the Done button for the progress bar so the post cannot be sent twice while a save is
     * running.
     */
    private void showAdViewProgressBar() {

        findViewById(R.id.done).setVisibility(View.GONE);

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

    }

    private void hideAdViewProgressBar() {

        findViewById(R.id.done).setVisibility(View.VISIBLE);
        findViewById(R.id.progressBar).setVisibility(View.GONE);

    }

    /**
     * Connection and data events need no action here; this screen reacts to the server only
     * through the savePost result listener.
     */
    @Override
    public void onConnect(boolean b) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onException(Exception e) {

    }

    @Override
    public void onDataAdded(String s, String s1, String s2) {

    }

    @Override
    public void onDataChanged(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onDataRemoved(String s, String s1) {

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.done) {
            Utility.hideForcefullyKeyboard((Activity) mContext);

            // A description of only whitespace counts as empty and triggers the add_comment toast
            // instead of a save.
            if (descriptionBox.getText().toString().trim().length() > 0) {

                // When offline, nothing is sent and only the no-internet image is shown; the user
                // must tap Done again.
                if (!Utility.isInternetConnected(mContext)) {
                    noInternetImage.setVisibility(View.VISIBLE);
                } else {
                    showAdViewProgressBar();

                    // The file name is the last path segment, so ".../posts/abc.jpg" gives
                    // "abc.jpg". Java's split drops trailing empty strings, so a trailing slash
                    // yields the segment before it.
                    String[] splits = imageUrl.split("/");
                    // serializeNulls writes unset fields as JSON null instead of leaving them out.
                    String json = new GsonBuilder().serializeNulls().create().toJson(getData2send(splits[splits.length - 1]));
                    try {
                        final JSONObject jsonObject = new JSONObject(json);
                        // An empty "looks" array is removed from the payload. If the JSON cannot
                        // be parsed, the serialized string is sent unchanged.
                        if (jsonObject.has("looks")) {
                            if (jsonObject.getJSONArray("looks").length() == 0) {
                                jsonObject.remove("looks");
                                json = jsonObject.toString();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendData(json);

                }
            } else {
                Utility.showToast(mContext, getString(R.string.add_comment));
            }

        } else if (view.getId() == R.id.cancel) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Calling overridePendingTransition right after finish makes the screen leave with the
        // slide-down animation.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }


}
