/*
 * Stand-in for com.facebook.share.widget.ShareDialog of the Facebook SDK (a sign-in service no
 * registry serves for this build). It keeps canShow, registerCallback and show.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shares as if the user had posted on Facebook's share screen: the content is recorded in
 * lastShown and the registered callback, if any, gets onSuccess on the main thread.
 */
public class ShareDialog {

    /** The last content shown, newest share wins. */
    public static ShareLinkContent lastShown;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        lastShown = content;
        final FacebookCallback<Sharer.Result> callback = this.callback;
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new Sharer.Result()));
    }
}
