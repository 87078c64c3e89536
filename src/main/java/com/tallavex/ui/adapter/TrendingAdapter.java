/*
 * Shows the posts held in the Meteor client's local "post" collection as a list of post images
 * with a placeholder profile circle, and can upload a JPEG to a presigned URL. The item count and
 * each bound row read the collection directly, so the list reflects whatever the client currently
 * holds. The upload path runs getSignedUrlAndUploadImage, then the Meteor method "getSignedUrl",
 * then upload (an HTTPS PUT in an AsyncTask), then isValidFile (a HEAD check). A toast appears
 * only when both the upload and the check succeed.
 */
package com.tallavex.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.helper.CircleTransform;
import com.tallavex.model.MyPojo;
import com.tallavex.model.PostCollectionModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.HttpsURLConnection;

public class TrendingAdapter extends RecyclerView.Adapter<TrendingAdapter.TrendingViewHolder> {


    /**
     * Used for resources, the progress HUD and the toast, including from callbacks that run long
     * after construction.
     */
    private Context context;
    private String imageName;
    private Bitmap bitmap;

    public TrendingAdapter(Context context) {
        this.context = context;
    }


    @Override
    public TrendingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new TrendingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_trending_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TrendingViewHolder holder, int position) {

        // Each bind reads the document at this position straight from the local collection; the
        // adapter keeps no copy of the data.
        PostCollectionModel postCollectionModel = new PostCollectionModel(MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocumentAtIndex(position));

        // The image URL is the fixed prefix, then a constant path segment, then the post's image
        // name.
        String imageUrl = "https://images.example/post/" + MeteorConstants.AUTO_x157 + postCollectionModel.getPostImage();
        Picasso.with(holder.itemView.getContext()).load(imageUrl).into(holder.imageView);


        // A grey colour resource cropped to a circle serves as the profile picture on every row.
        Picasso.with(holder.itemView.getContext()).load(R.color.grey).transform(new CircleTransform()).

                into(holder.profile_image);
    }

    /**
     * Asks the server for a presigned upload URL, then uploads the bundled "add" drawable as a
     * JPEG to it.
     */
    private void getSignedUrlAndUploadImage() {
        MeteorSingleton.getInstance().call("getSignedUrl", new Object[]{"image/jpeg", "POST"}, new ResultListener() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // The reply JSON is mapped to MyPojo, and only its presigned URL is used.
                MyPojo myPojo = gson.fromJson(s, MyPojo.class);

                Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.add);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 gives the least-compressed JPEG, and these bytes are sent unchanged
                // by upload.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                try {
                    upload(stream.toByteArray(), myPojo.getPreSignedUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s, String s1, String s2) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Any failure while reading the collection, such as when it does not exist yet, leaves the
        // count at 0, so the list shows empty.
        int count = 0;
        try {
            count = MeteorSingleton.getInstance().getDatabase().getCollection("post").count();
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Holds the post image view and profile view of one row, so binding does not search the layout
     * again.
     */
    class TrendingViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView profile_image;

        public TrendingViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.trending_imageView_item);
            profile_image = itemView.findViewById(R.id.trending_imageview_profile);
        }
    }

    /**
     * Sends the bytes with an HTTPS PUT on a background thread while a progress HUD is shown, then
     * confirms the file with isValidFile.
     */
    public void upload(final byte[] bytes, final String url) throws Exception {


        new AsyncTask<Integer, Void, Integer>() {

            ProgressHUD progressHUD;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread before the background work, so the HUD is up
                // before the request starts.
                progressHUD = ProgressHUD.show(context, "", true, false);

            }

            @Override
            protected Integer doInBackground(Integer... voids) {
                // Stays null when any step throws, and onPostExecute reads null as failure.
                Integer responseCode = null;
                HttpsURLConnection httpsURLConnection = null;
                try {

                    URL url1 = new URL(url);
                    // The cast requires an https URL; an http URL throws ClassCastException, which
                    // is caught below and leaves the result null.
                    httpsURLConnection = (HttpsURLConnection) url1.openConnection();
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setRequestMethod("PUT");
                    httpsURLConnection.setRequestProperty("Content-Type", "image/jpeg");
                    // The body must be written before getResponseCode, because reading the code is
                    // what completes the request.
                    OutputStream out = httpsURLConnection.getOutputStream();
                    out.write(bytes);
                    out.flush();
                    out.close();
                    L.d(httpsURLConnection.getResponseCode());
                    L.d(httpsURLConnection.getResponseMessage());
                    responseCode = httpsURLConnection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Disconnect runs on success and on failure, so the connection is released
                    // either way.
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                }
                return responseCode;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                progressHUD.dismiss();
                // Integer division keeps only the hundreds digit, so any 2xx code passes: 204 /
                // 100 == 2, while 404 / 100 == 4. isValidFile then blocks this UI-thread callback
                // until its HEAD request returns.
                if (integer != null && integer / 100 == 2 && isValidFile(url)) {
                    Toast.makeText(context, "upload successfull", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();


    }

    /**
     * Sends a HEAD request for the uploaded file and reports whether the server answered 200. The
     * flag starts at true, so a bad URL or a caught network error also yields true.
     */
    public boolean isValidFile(final String path) {
        // A one-element array lets the anonymous task write the flag.
        final boolean[] isValidFile = {true};
        AsyncTask<Void, Void, Boolean> check = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    URL url = new URL(path.substring(0, path.lastIndexOf(".jpg") + 4));
                    HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.setRequestMethod("HEAD");
                    httpsURLConnection.connect();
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
                return isValidFile[0];
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // When isValidFile is called on the UI thread, as it is from upload, this runs
                // only after get has returned, so it does not change that call's result.
                isValidFile[0] = aBoolean;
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

}
