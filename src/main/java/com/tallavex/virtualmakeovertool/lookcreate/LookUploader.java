/*
 * Drives uploading an edited look. upload builds an instance whose constructor shows a progress
 * dialog and asks the Meteor server for a signed URL for a JPEG in POST_FOLDER. The first URL goes
 * to UploadTask, which PUTs the image and then saves the draft through DraftSaveListener. Every
 * outcome ends in notifyResult, which dismisses the dialog and tells the SaveThisLookListener,
 * where null means success.
 */
package com.tallavex.virtualmakeovertool.lookcreate;

import android.app.ProgressDialog;
import android.content.Context;

import com.tallavex.virtualmakeovertool.listener.SaveThisLookListener;
import com.tallavex.virtualmakeovertool.models.GetSignedUrl;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.List;

public class LookUploader {

    private ProgressDialog progressDialog;
    private SaveThisLookListener listener;



    /*
    ********* private constructor for fetching data, will be accessed by a static one.
     */
    private LookUploader(final Context context, final String description){
        try {
            // The Context itself must implement SaveThisLookListener to hear results; if the cast
            // fails the error is logged, listener stays null, and notifyResult later only logs
            // failures.
            listener = (SaveThisLookListener)context;
        }catch(Exception e){
            L.e(e);
        }

        // Indeterminate and not cancelable, so it stays on screen until notifyResult dismisses it.
        progressDialog = ProgressDialog.show(
                context, "Hang On!", "Uploading Your Look.", true, false
        );

        MeteorSingleton.getInstance()
                .call("getSignedUrl",
                        new Object[]{new Object[]{"image/jpeg"}, MeteorConstants.POST_FOLDER},
                        new ResultListener() {
                            @Override
                            public void onSuccess(String s) {
                                try {

                                    List<GetSignedUrl> signedUrlList = GetSignedUrl.arrayGetSignedUrlFromData(s);

                                    // Only the first signed URL is used; an empty list throws
                                    // inside this try and is reported as a failure.
                                    uploadToS3(signedUrlList.get(0), description);

                                } catch (Exception e) {
                                    notifyResult(e);
                                }
                            }

                            @Override
                            public void onError(String error, String reason, String details) {
                                notifyResult(new Exception(error + reason + details));
                            }
                        }
                );
    }


    /*
    *********** reports the result of the upload to the listener, or logs the exception if there is no listener.
     */
    final void notifyResult(final Exception e){
        /*
            ****** dismiss this progress dialog when we are done
         */
        if (progressDialog!=null && progressDialog.isShowing()) progressDialog.dismiss();

        // A null exception means the whole pipeline succeeded.
        if (listener!=null) {
            if (e == null) {
                listener.onUploadSuccess();
            } else {
                listener.onUploadFailed();
            }
        }
        else{
            // With no listener a success is silent and a failure is only logged.
            if (e!=null)
                L.wtf(e);
        }
    }


    /*
    ********* not use this class directly, use upload static function instead.
     */
    public static void upload(Context context, String description){
        // The new object is not stored; its work proceeds through the callbacks its constructor
        // registers.
        new LookUploader(context, description);
    }



    private void uploadToS3(GetSignedUrl url, String caption){
        // The params array is empty because uploadImage ignores its arguments.
        new UploadTask(this, url, caption).execute(new Integer[0]);

    }

}
