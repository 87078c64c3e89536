package com.tallavex.virtualmakeovertool.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.tallavex.virtualmakeovertool.R;

/**
 * Base of the app's full screens. It inherits the generic findView from the older
 * com.tallavex.ui.activity.BaseActivity and adds the status bar helpers and the launch transition.
 */
public abstract class BaseActivity extends com.tallavex.ui.activity.BaseActivity {

    private boolean lightStatusBar;

    /**
     * True makes every launch from this screen slide the new screen up over it. Screens that
     * return false set their own transitions.
     */
    protected abstract boolean overridePendingTransition();

    /**
     * Called before super.onCreate; the light status bar (white with dark icons, API 23+) is
     * applied in onCreate.
     */
    protected void requestStatusBarLightTheme() {
        lightStatusBar = true;
    }

    /**
     * Colours the status bar from API 21; earlier versions keep the theme's bar. Safe before
     * super.onCreate, since the window exists by then.
     */
    protected void setStatusBarColorWithColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarColorWithColor(Color.WHITE);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * startActivity and fragment launches also arrive here.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (overridePendingTransition())
            overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }
}
