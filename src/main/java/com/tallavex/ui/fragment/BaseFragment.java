/*
 * Base for fragments built from one layout: onCreateView inflates getLayout() without attaching
 * it, then calls postInflate before returning the root. findViewById searches that stored root, so
 * it works only from postInflate onward.
 */
package com.tallavex.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavex.ui.activity.BaseActivity;

public abstract class BaseFragment extends Fragment{

    private View rootView;

    protected abstract int getLayout();

    protected abstract void postInflate(View rootView);

    protected <T> T findViewById(int id) {
        return (T) rootView.findViewById(id);
    }

    protected BaseActivity getBaseActivity(){
        // The cast requires the hosting activity to be a BaseActivity; any other host throws
        // ClassCastException.
        return (BaseActivity) getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayout(),container,false);
        postInflate(rootView);
        return rootView;
    }

    protected View getRootView() {
        return rootView;
    }
}
