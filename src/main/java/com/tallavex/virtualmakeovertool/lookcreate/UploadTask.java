/*
 * AsyncTask that uploads the edited bitmap as a JPEG with an HTTP PUT to the presigned URL off the
 * UI thread. On the UI thread it then checks the status: on exactly 200 it builds a
 * SaveThisLookModel from the applied products and the image's path, caption and size and sends its
 * JSON to the server's saveDraftLooks method, whose reply DraftSaveListener handles. Any other
 * status, or a failed request, is reported to the LookUploader.
 */
package com.tallavex.virtualmakeovertool.lookcreate;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.models.SaveThisLookModel;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;

import im.delight.android.ddp.MeteorSingleton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class UploadTask extends AsyncTask{

    final LookUploader uploader;
    final GetSignedUrl url;
    final String description;
    /**
     * Written in the background and read in onUploadFinished; it stays 0 when the request throws
     * before a response, which sends onUploadFinished down the failure branch.
     */
    private int responseCode = 0;

    UploadTask(final LookUploader uploader, final GetSignedUrl url, final String description){
        super();
        this.uploader=uploader;
        this.url=url;
        this.description = description;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The cast holds because LookUploader passes an Integer[] to execute; any other array type
        // would throw ClassCastException here.
        return uploadImage((Integer[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        // The value is uploadImage's status code, or null after an exception.
        onUploadFinished((Integer) o);
    }

    protected Integer uploadImage(Integer... params){

        Integer responseInt;
        HttpsURLConnection conn = null;
        OutputStream outputStream = null;

        try {
            URL apiUrl = new URL(url.getPreSignedUrl());
            conn = (HttpsURLConnection)apiUrl.openConnection();
            // Needed so that getOutputStream can be used to send the request body.
            conn.setDoOutput(true);
            conn.setRequestMethod("PUT");
            conn.setRequestProperty("Content-Type", "image/jpeg");
            outputStream = conn.getOutputStream();

            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps full JPEG quality, and the whole image is buffered in memory
            // before it is written; a null edited bitmap throws and ends in the catch below.
            SingleBitmapInstance.getInstance().getEditedBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);

            outputStream.write(baos.toByteArray());
            outputStream.flush();

            responseCode = conn.getResponseCode();
            responseInt = conn.getResponseCode();
        }
        catch (Exception e){
            e.printStackTrace();
            // null marks a failed request; responseCode is left at 0 in that case.
            responseInt = null;
        }
        finally {
            // The stream and connection are released whether or not the upload succeeded.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return responseInt;
    }

    protected void onUploadFinished(Integer result){
        super.onPostExecute(result);

        // Decided by the responseCode field, not the result argument; only exactly 200 counts, so
        // a 201 or 204 is treated as a failure.
        if (responseCode==200){
            SaveThisLookModel model = new SaveThisLookModel();
            model.setDraftLooks(MakeOverDataController.getInstance().getAppliedProducts());
            SaveThisLookModel.DraftPostBean post = new SaveThisLookModel.DraftPostBean();
            // The S3 file path, not the time-limited presigned URL, is what the draft records.
            post.setDraftContentUrl(url.getS3FilePathname());
            post.setDraftDescription(description);
            // The size is read from the shared edited bitmap at this moment, so it matches the
            // upload only if that bitmap has not been replaced meanwhile.
            post.setHeightPixel(SingleBitmapInstance.getInstance().getEditedBitmap().getHeight());
            post.setWidthPixel(SingleBitmapInstance.getInstance().getEditedBitmap().getWidth());
            post.setMediaType("image");
            model.setDraftPost(post);
            final Gson g = new Gson();
            MeteorSingleton.getInstance().
                    call("saveDraftLooks",
                            new Object[]{g.toJson(model)},
                            new DraftSaveListener(this));

        }
        else {
            uploader.notifyResult(new Exception("Response Code is Not 200, Image Not Uploaded!"));
        }
    }
}
