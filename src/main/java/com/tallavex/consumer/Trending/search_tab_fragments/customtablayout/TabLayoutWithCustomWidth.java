/*
 * Before TabLayout measures, gives each tab view a minimum width equal to its share of the bar's
 * width inside the padding.
 */
package com.tallavex.consumer.Trending.search_tab_fragments.customtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The design library's TabLayout whose tabs each take an equal share of its width, however long
 * their labels are.
 */
public class TabLayoutWithCustomWidth extends TabLayout {

    public TabLayoutWithCustomWidth(Context context) {
        super(context);
    }

    public TabLayoutWithCustomWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first child is taken as the strip that holds the tab views. With no child, count is
        // 0 and no widths are changed.
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        int count = tabStrip == null ? 0 : tabStrip.getChildCount();
        // Under UNSPECIFIED the size sets no limit, so shares are set only when there is a real
        // width to divide.
        if (count > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Integer division: 1000 px across 3 tabs with no padding gives 333 each, and the 1 px
            // remainder is left unused.
            int tabWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()) / count;
            for (int i = 0; i < count; i++) {
                tabStrip.getChildAt(i).setMinimumWidth(tabWidth);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
