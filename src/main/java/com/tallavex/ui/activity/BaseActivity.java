/*
 * Base activity that gives subclasses a generic, unchecked-cast view lookup by resource id.
 */
package com.tallavex.ui.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected <X> X findView(int id) {
        return (X) findViewById(id);
    }

}
