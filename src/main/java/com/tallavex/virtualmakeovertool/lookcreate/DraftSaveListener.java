/*
 * Handles the reply to the saveDraftLooks call made by UploadTask. A reply that parses to 1
 * schedules a success report one second later through DraftSaveRunnable; any other number, a
 * non-numeric reply, or an error reports a failure to the task's LookUploader.
 */
package com.tallavex.virtualmakeovertool.lookcreate;

import android.os.Handler;

import im.delight.android.ddp.ResultListener;

class DraftSaveListener implements ResultListener {
    final UploadTask uploadTask;

    DraftSaveListener(UploadTask task)
    {
        uploadTask=task;
    }

    @Override
    public void onSuccess(String s) {
        try {
            int status = Integer.valueOf(s);
            if (status == 1) {
                // new Handler() binds to the calling thread's Looper, so this callback must arrive
                // on a thread that has one; a missing Looper throws and is reported below as a
                // failure.
                new Handler().postDelayed(DraftSaveRunnable.create(this), 1000);

            } else {
              uploadTask.uploader.notifyResult(new Exception("Unable to Upload Look"));
            }
        }
        catch(Exception e)
        {
            uploadTask.uploader.notifyResult(e);
        }

    }

    @Override
    public void onError(String s, String s1, String s2) {
        // The three error strings are joined with no separator to form the message.
        uploadTask.uploader.notifyResult(new Exception(s + s1 + s2));
    }
}
