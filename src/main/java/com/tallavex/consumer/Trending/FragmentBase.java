/*
 * Abstract fragment whose subclasses must each supply a tag string through getFragmentTag.
 */
package com.tallavex.consumer.Trending;

import android.support.v4.app.Fragment;

public abstract class FragmentBase extends Fragment {
    public abstract String getFragmentTag();
}
