/*
 * Makes a view's outline follow its rectangular bounds, so shadow and clipping use that rectangle.
 */
package com.tallavex.consumer.Trending.search_tab_fragments.customtablayout;

import android.view.View;
import android.view.ViewOutlineProvider;

class ViewUtilsLollipop {

    static void setBoundsViewOutlineProvider(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }
}
