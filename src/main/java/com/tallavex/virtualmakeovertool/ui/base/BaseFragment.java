package com.tallavex.virtualmakeovertool.ui.base;

import android.support.v4.app.Fragment;

/**
 * Base of the make-over tool's fragments. Unlike com.tallavex.ui.fragment.BaseFragment it asks
 * for no layout hooks: subclasses build their own view in onCreateView.
 */
public class BaseFragment extends Fragment {
}
