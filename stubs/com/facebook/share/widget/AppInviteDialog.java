/*
 * Stand-in for com.facebook.share.widget.AppInviteDialog of the Facebook SDK (a sign-in service no
 * registry serves for this build). It keeps canShow, registerCallback, show and Result.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

/**
 * Invites as if the user had sent the invitation on Facebook's screen: the content is recorded in
 * lastShown and the registered callback, if any, gets onSuccess on the main thread.
 */
public class AppInviteDialog {

    /** The last invitation shown, newest wins. */
    public static AppInviteContent lastShown;

    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        lastShown = content;
        final FacebookCallback<Result> callback = this.callback;
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new Result()));
    }

    public static final class Result {

        private Result() {
        }

        @Override
        public String toString() {
            return "AppInviteDialog.Result";
        }
    }
}
