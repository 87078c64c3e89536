/*
 * Receives the captured bitmap in a(Bitmap) and saves it through the fragment's saveBitmap. Only
 * if the save succeeds does it call d() on the shared GPUImage instance and open the next screen
 * with the path of the cached "temp" file. The fragment's directToPostScreen flag picks the
 * post-screen action with request code 500. Otherwise, the activity's "directPost" extra chooses
 * between that action and PreviewActivity.
 */
package com.tallavex.virtualmakeovertool.squarecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tallavex.virtualmakeovertool.ui.activities.PreviewActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.jin.gpuimage.GPUImage;

import java.io.File;

class CapturedBitmapCallback implements com.jin.gpuimage.c.a {

    /**
     * Kept so the callback can reach saveBitmap, directToPostScreen and the hosting activity.
     */
    final CameraFragment fragment;

    CapturedBitmapCallback(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Bitmap bitmap) {
        if (fragment.saveBitmap(bitmap)) {
            GPUImage.a().d();
            if (fragment.directToPostScreen) {
                // runOnUiThread runs the launch at once when the call is already on the UI thread,
                // and otherwise posts it there.
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("com.tallavex.consumer.ui.activities.PostScreenActivity");
                        intent.putExtra("fromGallery", true);
                        intent.putExtra("uploadPhoto", true);
                        intent.putExtra("imagePath", new File(fragment.getActivity().getExternalCacheDir(), "temp").getAbsolutePath());

                        ((Activity) fragment.getContext()).startActivityForResult(intent, 500);
                    }
                });
            } else {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        // Both targets receive "fromCam" and "fromGallery" set to true, plus the
                        // image path built the same way saveBitmap builds it.
                        if (fragment.getActivity().getIntent().getBooleanExtra("directPost", false))
                            intent = new Intent("com.tallavex.consumer.ui.activities.PostScreenActivity");
                        else
                            intent = new Intent(fragment.getContext(), PreviewActivity.class);
                        intent.putExtra("fromCam", true);
                        intent.putExtra("fromGallery", true);
                        intent.putExtra("imagePath", new File(fragment.getActivity().getExternalCacheDir(), "temp").getAbsolutePath());

                        fragment.getContext().startActivity(intent);
                    }
                });
            }
        } else
            L.d("Unable to save Bitmap, Error.");
    }
}
