/*
 * Hosts a two-page tabbed view that pairs a people list (FollowersFragment) with an activity feed
 * (ActivityFragment). onCreateView only inflates the layout; the pager, adapter and styled tabs
 * are built later, when the owner calls onTabSelected(), and only once per created view, as
 * tracked by loaded. setUpViews creates the child fragments and adapter and links TabLayout to
 * ViewPager, then settingUpTabs gives each tab a custom view whose font and color mark selection.
 * A tab-selected listener restyles every tab's custom view whenever the selection changes.
 */
package com.tallavex.consumer.Trending;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.ui.fragment.ActivityFragment;
import com.tallavex.ui.fragment.FollowersFragment;

import java.util.ArrayList;

public class ExploreFragment extends Fragment {

    private View mRootView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private ArrayList<Fragment> mFragmentsList;
    /**
     * Titles by page index. Their order must match mFragmentsList, because getTabView and
     * settingUpTabs index into this array with the pager position.
     */
    private String[] tabTitles = new String[]{"PEOPLE", "ACTIVITY"};
    /**
     * Set once setUpViews has run for the current view, and reset in onDestroyView so that a
     * recreated view is built again.
     */
    public boolean loaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.explore_fragment, container, false);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes onTabSelected do nothing until onCreateView runs again.
        mRootView = null;
        loaded = false;
    }

    private void setUpViews() {
        mFragmentsList = new ArrayList<>();
        mFragmentsList.add(new FollowersFragment());
        mFragmentsList.add(new ActivityFragment());

        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tabs);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);

        // setupWithViewPager below rebuilds the tabs from the adapter's page titles, so these two
        // tabs are replaced; the visible labels come from the adapter and the custom views.
        mTabLayout.addTab(mTabLayout.newTab().setText("PEOPLE"));
        mTabLayout.addTab(mTabLayout.newTab().setText("ACTIVITY"));
        mTabLayout.setTabTextColors(Color.parseColor("#b0b0b0"), Color.parseColor("#313131"));
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#313131"));
        // The child fragment manager is used because the pages are nested inside this fragment.
        mPagerAdapter = new PagerAdapter(getChildFragmentManager(), mFragmentsList);

        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab is restyled, not only the newly selected one: the match gets the bold
                // font and selected color, the rest get semibold and the unselected color. This
                // relies on settingUpTabs having given each tab a custom view that contains text1.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab1 = mTabLayout.getTabAt(i);
                    if (tab1.getPosition() == tab.getPosition()) {
                        TextView txtView = (TextView) tab1.getCustomView().findViewById(R.id.text1);
                        txtView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf"));
                        // Context.getColor exists from API 23 (M); older versions use the
                        // Resources call instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            txtView.setTextColor(getResources().getColor(R.color.selected_text_trending_tabs));
                        } else {
                            txtView.setTextColor(getActivity().getColor(R.color.selected_text_trending_tabs));
                        }

                    } else {
                        TextView txtView = (TextView) tab1.getCustomView().findViewById(R.id.text1);
                        txtView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf"));
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            txtView.setTextColor(getResources().getColor(R.color.unselected_text_trending_tabs));
                        } else {
                            txtView.setTextColor(getActivity().getColor(R.color.unselected_text_trending_tabs));
                        }

                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Must run after setupWithViewPager, because that call recreates the tabs and would
        // discard custom views set earlier.
        settingUpTabs();
    }

    /**
     * Called by the owner when this page becomes visible, and builds the views lazily. It skips if
     * they are already built or if there is no view yet; in the second case loaded stays false, so
     * a later call can retry.
     */
    public void onTabSelected() {
        if (!loaded) {
            if (mRootView != null) {
                setUpViews();
                loaded = true;
            }
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;
        private FragmentManager fm;
        private String[] tabsList = new String[]{"PEOPLE", "ACTIVITY"};

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are the prebuilt fragment instances, so a given position returns the same
            // fragment for the adapter's lifetime.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            Fragment fragment = (Fragment) object;
            // Returns the fragment's index in the fixed list, so existing pages keep their
            // positions when the adapter is refreshed.
            return fragments.indexOf(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabsList[position];
        }

        /**
         * Inflates a tab view showing tabTitles[position]. isSelected picks the bold font and
         * selected color, otherwise semibold and the unselected color, matching the listener's
         * styling.
         */
        public View getTabView(int position, boolean isSelected) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_search_tab_item, null);
            TextView txtView = (TextView) v.findViewById(R.id.text1);
            if (isSelected) {
                txtView.setText(tabTitles[position]);
                txtView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf"));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    txtView.setTextColor(getResources().getColor(R.color.selected_text_trending_tabs));
                } else {
                    txtView.setTextColor(getActivity().getColor(R.color.selected_text_trending_tabs));
                }

            } else {
                txtView.setText(tabTitles[position]);
                txtView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf"));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    txtView.setTextColor(getResources().getColor(R.color.unselected_text_trending_tabs));
                } else {
                    txtView.setTextColor(getActivity().getColor(R.color.unselected_text_trending_tabs));
                }

            }
            return v;
        }

    }

    private void settingUpTabs() {

        // Only tab 0 starts styled as selected, matching the pager's initial page.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (i == 0) {
                View view = mPagerAdapter.getTabView(i, true);
                tab.setCustomView(view);
            } else {
                tab.setCustomView(mPagerAdapter.getTabView(i, false));
            }
        }
    }
}
