/*
 * Stand-in for com.facebook.login.widget.LoginButton of the Facebook SDK (a sign-in service no
 * registry serves for this build): the "log in with Facebook" button, placed by a layout. It keeps
 * setReadPermissions, registerCallback and the click behaviour the app relies on.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A click first runs the listener the app set (FollowersFragment registers its callback there),
 * then logs in through LoginManager with the button's read permissions.
 */
public class LoginButton extends Button {

    private List<String> readPermissions = new ArrayList<>();
    private OnClickListener externalListener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0)
            setText("Continue with Facebook");
        super.setOnClickListener(view -> {
            if (externalListener != null)
                externalListener.onClick(view);
            LoginManager.getInstance().logInWithReadPermissions(activity(), readPermissions);
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        externalListener = listener;
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }
}
