/*
 * Activity that runs only BaseActivity's onCreate, sets no layout of its own, and returns false
 * from overridePendingTransition.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class TryAnythingActivity extends BaseActivity {

    @Override
    protected boolean overridePendingTransition() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
