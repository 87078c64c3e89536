/*
 * Loads the activity's post image off the main thread, then moves on to the activity's moreClick
 * once storage write permission is in place. The spinner is shown before the load and hidden after
 * it. The bitmap is stored in the activity's blogBitmap, and a missing bitmap ends the task with
 * nothing further done.
 */
package com.tallavex.consumer.Trending;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

class LoadBlogImageTask extends AsyncTask<Void, Void, Void> {
    final HashTagDetailActivity activity;

    LoadBlogImageTask(HashTagDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity.colorProgressSpinner != null) {
            activity.colorProgressSpinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // loadImageSync blocks this background thread until the image loads; its result, which may
        // be null, is written straight to the activity.
        activity.blogBitmap = ImageLoader.getInstance().loadImageSync(activity.postContentUrl);
        return null;
    }

    @Override
    protected void onPostExecute(Void dummy) {
        if (activity.colorProgressSpinner != null) {
            activity.colorProgressSpinner.setVisibility(View.GONE);
        }
        if (activity.blogBitmap != null) {
            // From API 23, storage permission is granted at runtime, so it is requested with code
            // 40 when missing and moreClick is not called here in that case. Earlier versions skip
            // the check.
            if (Build.VERSION.SDK_INT >= 23) {
                int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 40);
                } else {
                    activity.moreClick();
                }
            } else {
                activity.moreClick();
            }
        }
    }
}
