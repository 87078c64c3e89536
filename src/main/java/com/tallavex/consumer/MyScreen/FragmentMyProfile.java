/*
 * Shows a profile header above a small pager, either for the signed-in user or, when the "other"
 * argument is true, for another user given by "user_id". onCreateView and findViewByID build the
 * views, child pages and tabs, and setNameImage fills the name and photo at once from saved
 * preferences or from the arguments. onResume, onDataChanged and onSuccessCall later refresh the
 * name, photo, cover and counts from documents in the Meteor client's local "users" collection.
 * The fragment listens to Meteor only between onResume and onPause, and while it listens, new
 * "notification_centre" documents raise the badge. App bar scrolling writes the shared percentage
 * field, which sets toolbar colours, fades the header and decides whether a toolbar tap opens the
 * cover actions.
 */
package com.tallavex.consumer.MyScreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Setting.Setting;
import com.tallavex.consumer.Trending.NewProfileFragment;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansBold;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.hexagonimageview.view.PolygonImageView;
import com.tallavex.consumer.ui.activities.NewCreateProfile;
import com.tallavex.ui.activity.FollowersListActivity;
import com.tallavex.ui.activity.FollowingListActivity;
import com.tallavex.ui.activity.NotificationActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as click listener for its own buttons, as the Meteor data callback, as the app bar offset
 * listener, and as the success callback that setUpFragments hands to both child pages.
 */
public class FragmentMyProfile extends Fragment implements View.OnClickListener,
        MeteorCallback, AppBarLayout.OnOffsetChangedListener, TabsOnSuccesCallback {

    private View rootView;
    private ImageView btnSetting, notification, cover_image, cancel, option;
    private AppBarLayout tabsBar;
    private PagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private TextView tv_name,posts,posts_number, toolbar_title;
    /**
     * Inactive tab icons, indexed by tab position; selectedImageResId holds the active icon at the
     * same index, so both arrays need an entry for every tab that gets a custom view.
     */
    private int[] imageResId = {
            R.drawable.gridviewprofile_deactive,
            R.drawable.bookmark_deactive
    };
    private DisplayMetrics metrics;

    TextView name_user;
    private int[] selectedImageResId = {
            R.drawable.gridviewprofile_active,
            R.drawable.bookmark_active
    };
    /**
     * Page count that PagerAdapter.getCount reports; findViewByID sets it to 1 for another user's
     * profile and to 2 for the own profile, while setUpFragments always adds two pages to
     * fragmentsList.
     */
    private int tabCount = 2;
    private Context mContext;
    private Typeface openSans;
    private NewProfileFragment myprofile;
    private UserFavFragment userfav;
    private CollapsingToolbarLayout mcollapsing;
    private Toolbar toolbar;
    private PolygonImageView imageview_userImg;
    /**
     * Read from the "other" argument; true hides settings, notifications and tabs, shows close and
     * options, and makes the count lookups use user_id instead of the logged-in user.
     */
    private boolean other = false;
    /**
     * Photo path of the user shown; the avatar click opens the full-size image only when this is
     * non-empty.
     */
    private String imgUrl = "";
    private String user_id;
    private String user_name;
    private String user_photo;
    /**
     * Collapse progress from 0 (expanded) to 100 (collapsed), written by onOffsetChanged and read
     * by the toolbar click listener.
     */
    private int percentage = 0;
    private LinearLayout name_post_container;
    private String instantCoverUrl = "";
    private View viewLine;
    /**
     * Static, so all instances share it; each onCreateView points it at external storage when that
     * is mounted, and otherwise at the app's private files directory.
     */
    public static File mFileTemp;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Receives the ORIGINAL-size photo in setNameImage, next to the smaller AUTO_x210 copy shown
     * in the avatar.
     */
    private ImageView tempView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fragment_my_profile, container, false);


        // mContext must be set before findViewByID runs, because findViewByID loads the font
        // through it.
        mContext = getActivity();
        Bundle bundle = getArguments();

        // Without arguments, user_id stays null and other stays false, so the own profile is built
        // from preferences.
        if (bundle != null) {
            user_id = getArguments().getString("user_id");
            user_name = getArguments().getString("user_name");
            user_photo = getArguments().getString("user_photo");
            other = getArguments().getBoolean("other");
        }

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "profiletemp_photo.jpg");
        } else {
            mFileTemp = new File(getActivity().getFilesDir(), "profiletemp_photo.jpg");
        }
        tempView = (ImageView) rootView.findViewById(R.id.temp_image);
        // findViewByID needs rootView and mContext, and it creates the tabs and pager that the
        // listener below is attached to.
        findViewByID();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Repaints every tab: the selected position gets its active icon and all others
                // their inactive one, then the pager moves to the tab. Both icon arrays have two
                // entries, so the loop relies on there being at most two tabs.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab item = tabLayout.getTabAt(i);
                    if (item.getPosition() == tab.getPosition()) {
                        ((ImageView) item.getCustomView().findViewById(R.id.imgView)).setImageResource(selectedImageResId[item.getPosition()]);
                    } else {
                        ((ImageView) item.getCustomView().findViewById(R.id.imgView)).setImageResource(imageResId[i]);
                    }
                }
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Runs after findViewByID, which set the opposite states, so this decides the final
        // visibility: INVISIBLE keeps the follow row's space for another user, GONE removes it for
        // the own profile.
        if (other) {
            rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.GONE);
        }

        viewLine = rootView.findViewById(R.id.viewLine);
        cover_image = (ImageView) rootView.findViewById(R.id.cover_image);
        cover_image.setOnClickListener(this);

        // A toolbar tap counts as a cover tap only while the header is less than 10 percent
        // collapsed, when the cover is still mostly in view.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (percentage < 10) {
                    cover_image.performClick();
                }
            }
        });
        return rootView;
    }

    /**
     * Called from onSuccessCall. For the own profile it shows the logged-in user's counts; for
     * another user it sets the follow icon, the counts and the follow toggle.
     */
    private void checkFollowFollowing() {

        if (!other) {
            //setting for logged in user
            Document userDoc = MeteorSingleton.getInstance().getLoggedInUser();
            ImageView view = (ImageView) rootView.findViewById(R.id.follow_unfollow);

            if (!other) {
                rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.GONE);
                name_post_container.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.name).setVisibility(View.INVISIBLE);
            } else {
                rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.name).setVisibility(View.VISIBLE);
                name_post_container.setVisibility(View.GONE);
            }

            setFollowingsAndFollowers(MeteorSingleton.getInstance().getLoggedInUser());
            // The field is turned into text and parsed, so both an Integer and a numeric string
            // work. A count of 1 reads "1 POST" and 3 reads "3 POSTS"; a negative count leaves
            // both texts as they were.
            if (userDoc.getField("profile_posts_count") != null && Integer.parseInt("" + userDoc.getField("profile_posts_count")) >= 0) {
                posts.setText(userDoc.getField("profile_posts_count") + (Integer.parseInt("" + userDoc.getField("profile_posts_count")) == 1 ? " POST" : " POSTS"));
                posts_number.setText(userDoc.getField("profile_posts_count") + (Integer.parseInt("" + userDoc.getField("profile_posts_count")) == 1 ? " POST" : " POSTS"));
            }


        } else {
            // The whole section for another user is skipped when no user_id came with the
            // arguments.
            if (user_id != null) {
                final ImageView imageView = (ImageView) rootView.findViewById(R.id.follow_unfollow);
                final TextView followersText = (TextView) rootView.findViewById(R.id.user_no_of_followers);


                rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.name).setVisibility(View.VISIBLE);
                name_post_container.setVisibility(View.GONE);


                // The icon reflects whether the logged-in user's followings contains user_id.
                if (isFollowing(MeteorSingleton.getInstance().getLoggedInUser())) {
                    imageView.setImageResource(R.drawable.following);
                } else {
                    imageView.setImageResource(R.drawable.follow);
                }

                // Looks the user up by plain id first and then by the "-" form; initUI searches
                // for the own user in the opposite order, "-" prefixed id first.
                Document otherUserdoc = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument(user_id);

                // fall back to the id stored with a "-" prefix
                if (otherUserdoc == null) {
                    otherUserdoc = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument("-" + user_id);
                    if (otherUserdoc == null)
                        return;
                }

                setFollowingsAndFollowers(otherUserdoc);

                final Document finalUserDoc = otherUserdoc;
                // Captured when the listener is bound and passed on every tap, whereas the follow
                // state is read again from the logged-in user on each tap.
                final int followersCount = otherUserdoc.getField("followers_count") != null ? (int) ((Integer) otherUserdoc.getField("followers_count")) : 0;
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (finalUserDoc != null) {
                            Utility.followUnfollowForUser(isFollowing(MeteorSingleton.getInstance().getLoggedInUser()),
                                    imageView, user_id, followersCount , followersText);
                        }
                    }
                });

            }
        }
    }

    /**
     * Fills the follower, following and post counts, binds the two list openers and draws the
     * cover from the given user document; a null document changes nothing.
     */
    private void setFollowingsAndFollowers(final Document otherUserdoc) {

        if (otherUserdoc != null) {

            // A missing field counts as 0. A zero count shows "0" at half opacity, and its list
            // opener below then does nothing when tapped.
            final int followersCount = otherUserdoc.getField("followers_count") != null ? (int) ((Integer) otherUserdoc.getField("followers_count")) : 0;

            TextView textView = (TextView) rootView.findViewById(R.id.user_no_of_followers);
            if (followersCount != 0) {
                textView.setAlpha(1.0f);
                textView.setText("" + com.tallavex.consumer.Utils.Utility.formatNumber("" + followersCount));
            } else {
                textView.setText("0");
                textView.setAlpha(0.5f);
            }

            final int followingsCount = otherUserdoc.getField("followings_count") != null ? (int) ((Integer) otherUserdoc.getField("followings_count")) : 0;
            TextView textViewFollowings = (TextView) rootView.findViewById(R.id.user_no_of_followings);

            if (followingsCount != 0) {
                textViewFollowings.setAlpha(1.0f);
                textViewFollowings.setText("" + com.tallavex.consumer.Utils.Utility.formatNumber("" + followingsCount));
            } else {
                textViewFollowings.setText("0");
                textViewFollowings.setAlpha(0.5f);
            }


            rootView.findViewById(R.id.followers_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followersCount != 0) {
                        Intent followersIntent = new Intent(getContext(), FollowersListActivity.class);
                        // Ids stored with a leading "-" are stripped before they are passed on, so
                        // "-abc" reaches the list screen as "abc".
                        String userId = otherUserdoc.getId().startsWith("-") ? otherUserdoc.getId().substring(1) : otherUserdoc.getId();
                        followersIntent.putExtra("user_id", userId);
                        startActivity(followersIntent);
                    }
                }
            });

            rootView.findViewById(R.id.followings_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the followers opener, this one also requires that a Meteor instance
                    // exists.
                    if (followingsCount != 0 && MeteorSingleton.hasInstance()) {
                        Intent followersIntent = new Intent(getContext(), FollowingListActivity.class);
                        String userId = otherUserdoc.getId().startsWith("-") ? otherUserdoc.getId().substring(1) : otherUserdoc.getId();
                        followersIntent.putExtra("user_id", userId);
                        startActivity(followersIntent);
                    }
                }
            });

            if (otherUserdoc.getField("profile_posts_count") != null && Integer.parseInt("" + otherUserdoc.getField("profile_posts_count")) >= 0) {
                posts.setText(otherUserdoc.getField("profile_posts_count") + (Integer.parseInt("" + otherUserdoc.getField("profile_posts_count")) == 1 ? " POST" : " POSTS"));
                posts_number.setText(otherUserdoc.getField("profile_posts_count") + (Integer.parseInt("" + otherUserdoc.getField("profile_posts_count")) == 1 ? " POST" : " POSTS"));
            }


            // The "profile" field is cast to a map without a check. When it is missing, or has no
            // "cover_details", the host activity is told to turn repositioning off.
            HashMap<String, Object> prifileDetails = (HashMap<String, Object>) otherUserdoc.getField("profile");

            if (prifileDetails != null) {
                if (prifileDetails.containsKey("cover_details")) {
                    HashMap<String, Object> coverDetails = (HashMap<String, Object>) prifileDetails.get("cover_details");
                    // The cover URL is the media base, the ORIGINAL size segment and the stored
                    // cover_photo path joined directly, with no separator added.
                    String coverUrl = "https://media-store.example/users/" + MeteorConstants.ORIGINAL + coverDetails.get("cover_photo");

                    // A cover just chosen through setCoverSelected sets instantCoverUrl, and from
                    // then on the server copy no longer replaces it here. An own photo is shown
                    // cut to its stored coordinate, as initUI shows it.
                    if (instantCoverUrl == null || instantCoverUrl.length() <= 0) {
                        com.tallavex.consumer.Utils.Utility.getBitmapFromURL(coverUrl, cover_image, (HashMap) coverDetails.get("coordinate"));
                    }

                    // A cover without a cover_id turns repositioning on in the host activity and a
                    // cover with one turns it off; only MainTabs and ViewProfileNew hosts get
                    // either call.
                    if (!coverDetails.containsKey("cover_id")) {
                        if (getActivity() instanceof MainTabs) {
                            ((MainTabs) mContext).enableReposition();
                        } else if (getActivity() instanceof ViewProfileNew) {
                            ((ViewProfileNew) mContext).enableReposition();
                        }
                    } else {
                        if (getActivity() instanceof MainTabs) {
                            ((MainTabs) mContext).disableReposition();
                        } else if (getActivity() instanceof ViewProfileNew) {
                            ((ViewProfileNew) mContext).disableReposition();
                        }
                    }

                } else {
                    if (getActivity() instanceof MainTabs) {
                        ((MainTabs) mContext).disableReposition();
                    } else if (getActivity() instanceof ViewProfileNew) {
                        ((ViewProfileNew) mContext).disableReposition();
                    }

                }
            } else {
                if (getActivity() instanceof MainTabs) {
                    ((MainTabs) mContext).disableReposition();
                } else if (getActivity() instanceof ViewProfileNew) {
                    ((ViewProfileNew) mContext).disableReposition();
                }
            }
        }
    }


    /**
     * Binds views and listeners and builds the pager, once per created view, after rootView and
     * mContext are set. The order of steps matters: metrics, tabsBar and cancel's visibility are
     * read by setUpFragments, and the adapter must exist before settingUpTabs.
     */
    public void findViewByID() {

        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        openSans = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        name_post_container = (LinearLayout) rootView.findViewById(R.id.name_post_container);
        mcollapsing = (CollapsingToolbarLayout) rootView.findViewById(R.id.main_collapsing);
        mcollapsing.setCollapsedTitleTypeface(openSans);
        mcollapsing.setExpandedTitleTypeface(openSans);

        tabsBar = (AppBarLayout) rootView.findViewById(R.id.tabsBar);
        tabsBar.addOnOffsetChangedListener(this);

        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(openSans);

        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // With at most two pages, a limit of 2 keeps both pages attached once they have been
        // created.
        mViewPager.setOffscreenPageLimit(2);

        tv_name = (OpenSansBold) rootView.findViewById(R.id.user_name);
        name_user = (TextView) rootView.findViewById(R.id.name_user);
        posts = (TextView) rootView.findViewById(R.id.posts);
        posts_number = (TextView) rootView.findViewById(R.id.posts_number);
        cancel = (ImageView) rootView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        option = (ImageView) rootView.findViewById(R.id.options);
        option.setOnClickListener(this);
        rootView.findViewById(R.id.edit).setOnClickListener(this);

        imageview_userImg = (PolygonImageView) rootView.findViewById(R.id.user_pic);
        imageview_userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgUrl != null && imgUrl.length() > 0) {

                    if (getActivity() instanceof MainTabs) {
                        ((MainTabs) getActivity()).openImage(imageview_userImg, "https://media-store.example/users/" + MeteorConstants.ORIGINAL + imgUrl);
                    }
                    if (getActivity() instanceof ViewProfileNew) {
                        ((ViewProfileNew) getActivity()).openImage(imageview_userImg, "https://media-store.example/users/" + MeteorConstants.ORIGINAL + imgUrl);
                    }
                }
            }
        });


        btnSetting = (ImageView) rootView.findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
        notification = (ImageView) rootView.findViewById(R.id.notification);
        notification.setOnClickListener(this);

        // The other flag is read here, so onCreateView must already have parsed the arguments.
        if (other) {
            btnSetting.setVisibility(View.GONE);
            notification.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            option.setVisibility(View.VISIBLE);
            name_post_container.setVisibility(View.GONE);
            rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.GONE);
            // One page for another user and two for the own profile; PagerAdapter.getCount reports
            // this value.
            tabCount = 1;
        }


        if (!other) {
            tabLayout.setVisibility(View.VISIBLE);
            name_post_container.setVisibility(View.GONE);
            rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.INVISIBLE);
            tabCount = 2;
        }


        setUpFragments();
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.searchicon_trending_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.searchicon_trending_tab));
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragmentsList);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tab strip from the adapter, so the tabs end up matching
        // tabCount, and the custom icon views from settingUpTabs have to be attached after this
        // call.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        settingUpTabs();
        // Shows a name and photo straight away from preferences or arguments; onResume may replace
        // them with values from the user document.
        setNameImage();


    }

    /**
     * Reloads the own name, avatar and cover from the local "users" collection. It does nothing
     * for another user's profile, when there is no Meteor instance or user id, or when neither
     * form of the id finds a document.
     */
    private void initUI() {
        if( MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().getUserId()!=null && !other ) {
            Document userDoc = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument("-" + MeteorSingleton.getInstance().getUserId());
            if (userDoc == null) {
                userDoc = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument(MeteorSingleton.getInstance().getUserId());
                if (userDoc == null)
                    return;
            }

            HashMap<String, Object> profile = (HashMap<String, Object>) userDoc.getField("profile");
            if (profile != null) {
                // First and last name are joined with a space; when last_name is missing, only the
                // first name followed by a space reaches capitalizeFully.
                String user_name = (String) profile.get("first_name") + " " + (profile.get("last_name") != null ? (String) profile.get("last_name") : "");
                final String user_photo = (String) profile.get("user_photo");
                user_name = StringUtils.capitalizeFully(user_name);
                name_user.setText(user_name);
                tv_name.setText(user_name);
                toolbar.setTitle(user_name);
                mcollapsing.setTitle(user_name);
                toolbar_title.setText(user_name);
                imgUrl = user_photo;

                // On a load error, the same request is tried once more after 100 ms without a
                // callback, so a second failure starts no further retry.
                Picasso.with(getContext()).load("https://media-store.example/users/" + MeteorConstants.AUTO_x210 + user_photo).placeholder(R.drawable.user_image).into(imageview_userImg, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Picasso.with(getContext()).load("https://media-store.example/users/" + MeteorConstants.AUTO_x210 + user_photo).placeholder(R.drawable.user_image).into(imageview_userImg);
                            }
                        }, 100);

                    }
                });

                if (profile != null) {
                    if (profile.containsKey("cover_details")) {
                        HashMap<String, Object> coverDetails = (HashMap<String, Object>) profile.get("cover_details");
                        // Only covers without a cover_id are drawn here, cut to their stored
                        // coordinate map; setFollowingsAndFollowers draws covers whether or not
                        // they have one.
                        if (!coverDetails.containsKey("cover_id")) {
                            final String coverImage = (String) coverDetails.get("cover_photo");

                            HashMap<String, Object> coordinates = (HashMap<String, Object>) coverDetails.get("coordinate");

                            L.d("coordinates for pic " + coordinates);

                            String coverUrl = "https://media-store.example/users/" + MeteorConstants.ORIGINAL + coverImage;

                            com.tallavex.consumer.Utils.Utility.getBitmapFromURL(coverUrl, cover_image, coordinates);

                        } else {
                            L.d("coordinates for pic not available");
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the given document has a "followings" list that contains user_id; a null
     * document or a missing list gives false.
     */
    private boolean isFollowing(Document userdoc) {
        if (userdoc != null) {
            if (userdoc.getField("followings") != null) {
                ArrayList followings = (ArrayList) userdoc.getField("followings");
                if (followings != null && followings.contains(user_id)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fills the name and photo without reading Meteor documents: from saved preferences when no
     * user_id was passed, and otherwise from the user_name and user_photo arguments.
     */
    public void setNameImage() {
        String user_name;
        String user_photo;
        if(user_id == null)
        {
            user_name = com.tallavex.consumer.Utils.Utility.getPreferences(getContext(), "first_name") + " " + (com.tallavex.consumer.Utils.Utility.getPreferences(getContext(), "last_name") != null ? com.tallavex.consumer.Utils.Utility.getPreferences(getContext(), "last_name") : "");
        } else {
            user_name = this.user_name;
        }

        if(user_id == null)
        {
            user_photo = com.tallavex.consumer.Utils.Utility.getPreferences(getContext(), "user_photo");
        }else {
            user_photo = this.user_photo;
        }

        user_name = StringUtils.capitalizeFully(user_name);
        tv_name.setText(user_name);
        toolbar.setTitle(user_name);
        mcollapsing.setTitle(user_name);
        toolbar_title.setText(user_name);
        // A null or empty photo becomes "", so both URLs below end at the size segment, and the
        // empty imgUrl makes the avatar click do nothing.
        user_photo = user_photo != null && user_photo.length() > 0 ? user_photo : "";
        imgUrl = user_photo;
        Picasso.with(getContext()).load("https://media-store.example/users/" + MeteorConstants.ORIGINAL + user_photo).placeholder(R.drawable.user_image).into(tempView);
        Picasso.with(getContext()).load("https://media-store.example/users/" + MeteorConstants.AUTO_x210 + user_photo).placeholder(R.drawable.user_image).into(imageview_userImg);
        name_user.setText(user_name);
    }

    /**
     * Serves pages from fragmentsList but reports tabCount as its size, so for another user only
     * the first page, the profile page, is shown.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragments;
        FragmentManager fm;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /**
         * Gives each page its current index in fragmentsList as its position.
         */
        @Override
        public int getItemPosition(Object object) {
            Fragment fragment = (Fragment) object;
            return fragmentsList.indexOf(fragment);
        }

        /**
         * Inflates a custom tab view that shows the active or inactive icon for position; position
         * must be 0 or 1 to index the two icon arrays.
         */
        public View getTabView(int position, boolean isActive) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_profile, null);
            ImageView img = (ImageView) v.findViewById(R.id.imgView);
            if (isActive) {
                img.setImageResource(selectedImageResId[position]);
            } else {
                img.setImageResource(imageResId[position]);
            }
            return v;
        }
    }

    /**
     * Gives the first tab the active icon and every other tab the inactive one, matching the
     * pager's start at page 0.
     */
    private void settingUpTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab item = tabLayout.getTabAt(i);
            if (i == 0) {
                item.setCustomView(pagerAdapter.getTabView(i, true));
            } else {
                item.setCustomView(pagerAdapter.getTabView(i, false));
            }
        }
    }

    /**
     * Creates both pages and one Bundle that both share, and registers this fragment as the
     * success callback of each page.
     */
    private void setUpFragments() {
        if (fragmentsList == null) {
            fragmentsList = new ArrayList<>();
        }
        myprofile = new NewProfileFragment();
        Bundle bundle = new Bundle();
        int tabsBarHeight = tabsBar.getMeasuredHeight();
        // When cancel is INVISIBLE, the pages get a "tabs" flag and a padding of screen height
        // minus the app bar's measured height minus 100, for example 1920 - 400 - 100 = 1420
        // pixels. cancel's state here comes from the layout unless findViewByID made it VISIBLE
        // for another user.
        if (cancel.getVisibility() == View.INVISIBLE) {
            bundle.putBoolean("tabs", true);
            bundle.putInt("padding", metrics.heightPixels - tabsBarHeight - 100);
        }
        // The profile page gets arguments only when a user_id is known, with "no_post_yet" added
        // while cancel is visible; the favourites page always gets the same Bundle, even when it
        // is empty.
        if (user_id != null) {
            bundle.putString("user_id", user_id);
            if (cancel.getVisibility() == View.VISIBLE) {
                bundle.putBoolean("no_post_yet", true);
            }
            myprofile.setArguments(bundle);
        }
        userfav = new UserFavFragment();
        userfav.setOnSuccessCallBack(this);
        myprofile.setOnSuccessCallBack(this);
        userfav.setArguments(bundle);
        fragmentsList.add(myprofile);
        fragmentsList.add(userfav);
    }

    /**
     * Handles the edit, close, cover, settings, notification and options taps registered in
     * onCreateView and findViewByID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.edit: {
                Intent mIntent = new Intent(getActivity(), NewCreateProfile.class);
                mIntent.putExtra("edit_profile", true);
                startActivity(mIntent);
                break;
            }
            case R.id.cancel:
                getActivity().finish();
                break;
            // The cover opens the host's cover actions; MainTabs gets this for any profile,
            // ViewProfileNew only for the own profile.
            case R.id.cover_image:
                if (getActivity() instanceof MainTabs) {
                    ((MainTabs) getActivity()).pullCoverBlockLayout();
                } else if (getActivity() instanceof ViewProfileNew && !other) {
                    ((ViewProfileNew) getActivity()).pullCoverBlockLayout();
                }

                break;
            case R.id.btn_setting:
                Intent settingIntent = new Intent(getActivity(),
                        Setting.class);
                startActivity(settingIntent);
                break;
            // Opening notifications hides the badge but keeps its text, so the next added
            // notification counts on from the old number.
            case R.id.notification: {
                startActivity( new Intent(getContext(), NotificationActivity.class));
                TextView textView = (TextView) rootView.findViewById(R.id.notification_number_text);
                textView.setVisibility(View.GONE);
            }
            break;
            case R.id.options: {
                ((ViewProfileNew) getActivity()).pullBlockLayout();

            }
            break;
        }

    }

    @Override
    public void onConnect(boolean signedInAutomatically) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onException(Exception e) {

    }

    /**
     * Only additions to notification_centre matter: the new local document goes to the front of
     * the shared notifications list, and the badge counts up by one.
     */
    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {

        if (collectionName.equals("notification_centre")) {
            L.d("onDataAdded");
            Document doc = MeteorSingleton.getInstance().getDatabase().getCollection("notification_centre").getDocument(documentID);
            BloggerDataController.getInstance().getNotificationsList().add(0, doc);
            setNotificationCount();
        }
    }

    /**
     * Shows the badge and adds one to its number, capped as "9+": empty text becomes "1", "4"
     * becomes "5" and "9" becomes "9+". "9+" is not digits only, so it stays as it is.
     */
    private void setNotificationCount() {
        TextView textView = (TextView) rootView.findViewById(R.id.notification_number_text);
        textView.setVisibility(View.VISIBLE);
        String student = textView.getText().toString().trim();
        if (student.isEmpty()) {
            textView.setText("1");
        } else if (TextUtils.isDigitsOnly(student)) {
            int number = Integer.parseInt(student);
            textView.setText((number + 1) > 9 ? (9 + "+") : "" + (number + 1));
        }
    }

    /**
     * A change in any collection refreshes the profile while logged in; initUI does nothing for
     * another user's profile.
     */
    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {

        L.d("onDataChanged");

        if ( MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn() ) {
            if (!other) {

                initUI();
                setFollowingsAndFollowers(MeteorSingleton.getInstance().getLoggedInUser());
            } else {
                initUI();
                // Tries the plain id first and then the "-" prefixed one; if both are null,
                // setFollowingsAndFollowers leaves the counts as they were.
                Document userdoc = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument(user_id);
                if (userdoc == null) {
                    userdoc = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument("-" + user_id);
                }

                setFollowingsAndFollowers(userdoc);
            }
        }

    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Registers the Meteor callback that onPause removes, so data events arrive only while the
     * fragment is resumed. Name and photo come from the user document when the device is online,
     * logged in and the is_profile_filled preference is "true", and from setNameImage otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().addCallback(this);
        }


        if (com.tallavex.consumer.Utils.Utility.isInternetConnected(getContext()) && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn() && com.tallavex.consumer.Utils.Utility.getPreferences(getContext(), "is_profile_filled").equals("true")) {
            initUI();
        } else {
            setNameImage();
        }

        // For the own profile, the document name, photo and the logged-in user's counts are
        // reloaded whenever a Meteor instance exists, even if the branch above already ran initUI.
        if (!other) {
            if( MeteorSingleton.hasInstance() )
            {
                initUI();
                setFollowingsAndFollowers(MeteorSingleton.getInstance().getLoggedInUser());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
    }


    /**
     * The offset runs from 0 when the bar is expanded to minus the total scroll range when it is
     * collapsed. It becomes an integer percentage, for example an offset of -330 in a range of 600
     * gives 33000 / 600 = 55.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int scroll = Math.abs(i);
        int totalscroll = appBarLayout.getTotalScrollRange();
        int sp = (scroll * 100) / totalscroll;
        this.percentage = sp;


        // From 10 percent on, each band of 5 points picks its own toolbar colour and icon tint;
        // from 40 the back and options tint becomes tint_back, and from 45 the background stays
        // ninetynine. For example, sp 55 selects fiftyfive_t. Below 10 the toolbar is transparent
        // with white icons.
        if (sp != 0 && sp >= 10) {

            if (sp >= 10 && sp < 15) {
                setBackGround(R.color.ten, R.color.ten_t, R.color.ten_t, sp / (float) 100);

            } else if (sp >= 15 && sp < 20) {
                setBackGround(R.color.fifteen, R.color.fifteen_t, R.color.fifteen_t, sp / (float) 100);

            } else if (sp >= 20 && sp < 25) {
                setBackGround(R.color.twenty, R.color.twenty_t, R.color.twenty_t, sp / (float) 100);

            } else if (sp >= 25 && sp < 30) {
                setBackGround(R.color.twentyfive, R.color.twentyfive_t, R.color.twentyfive_t, sp / (float) 100);

            } else if (sp >= 30 && sp < 35) {
                setBackGround(R.color.thirty, R.color.thirty_t, R.color.thirty_t, sp / (float) 100);

            } else if (sp >= 35 && sp < 40) {
                setBackGround(R.color.thirtyfive, R.color.thirtyfive_t, R.color.thirtyfive_t, sp / (float) 100);

            } else if (sp >= 40 && sp < 45) {
                setBackGround(R.color.forty, R.color.forty_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 45 && sp < 50) {
                setBackGround(R.color.ninetynine, R.color.fortyfive_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 50&&    sp < 55) {
                setBackGround(R.color.ninetynine, R.color.fifty_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 55 && sp < 60) {
                setBackGround(R.color.ninetynine, R.color.fiftyfive_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 60 && sp < 65) {
                setBackGround(R.color.ninetynine, R.color.sixty_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 65 && sp < 70) {
                setBackGround(R.color.ninetynine, R.color.sixtyfive_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 70 && sp < 75) {
                setBackGround(R.color.ninetynine, R.color.seventy_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 75 && sp < 80) {
                setBackGround(R.color.ninetynine, R.color.seventyfive_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 80 && sp < 85) {
                setBackGround(R.color.ninetynine, R.color.eighty_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 85&& sp<90) {
                setBackGround(R.color.ninetynine, R.color.eightyfive_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 90&& sp < 95) {
                setBackGround(R.color.ninetynine, R.color.ninety_t, R.color.tint_back, sp / (float) 100);

            } else if (sp >= 95) {
                setBackGround(R.color.ninetynine, R.color.black, R.color.tint_back, sp / (float) 100);

            } else if (sp > 96) {

                setBackGround(R.color.ninetynine, R.color.black, R.color.tint_back, sp / (float) 100);
            } else if (sp > 97) {

                setBackGround(R.color.ninetynine, R.color.black, R.color.tint_back, sp / (float) 100);
            } else if (sp > 98) {
                setBackGround(R.color.ninetynine, R.color.black, R.color.tint_back, sp / (float) 100);
            } else if (sp > 99) {

                setBackGround(R.color.ninetynine, R.color.black, R.color.tint_back, sp / (float) 100);
            }
        } else {
            setBackGround(R.color.full_transparent, R.color.white, R.color.white, sp / (float) 100);

        }
        rootView.findViewById(R.id.name).animate().translationY(10).start();
    }

    /**
     * Applies one scroll step: the toolbar background, the icon tints, and the opacity of the
     * header parts as 1 - alpha, where alpha is the collapse fraction from onOffsetChanged.
     */
    public void setBackGround(int color, int textColor, int tint_back, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolbar.setBackground(getActivity().getDrawable(color));
        } else {
            toolbar.setBackground(getResources().getDrawable(color));
        }
        btnSetting.setColorFilter(ContextCompat.getColor(getActivity(), textColor));
        ((ImageView) rootView.findViewById(R.id.notification)).setColorFilter(ContextCompat.getColor(getActivity(), textColor));


        // While cancel is gone, the name bar and its divider appear only at full collapse (alpha
        // above 0.99), and the name-and-posts block is shown the rest of the time.
        if (cancel.getVisibility() == View.GONE) {
            if (alpha > 0.99) {
                rootView.findViewById(R.id.view).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.name).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.name_post_container).setVisibility(View.GONE);

            } else {
                rootView.findViewById(R.id.name_post_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.name).setVisibility(View.GONE);
                rootView.findViewById(R.id.view).setVisibility(View.GONE);

            }
        } else {
            // With cancel present, the name stays visible, back and options take the tint_back
            // colour, the posts count turns done_default_color from 0.7 on, and the follow button
            // disappears above 0.95.
            rootView.findViewById(R.id.name).setVisibility(View.VISIBLE);
            cancel.setColorFilter(ContextCompat.getColor(getActivity(), tint_back));
            option.setColorFilter(ContextCompat.getColor(getActivity(), tint_back));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((TextView) rootView.findViewById(R.id.notification_number_text)).setTextColor(getActivity().getResources().getColor(textColor, null));
                ((TextView) rootView.findViewById(R.id.toolbar_title)).setTextColor(getActivity().getResources().getColor(textColor, null));

                if (alpha < 0.7) {
                    ((TextView) rootView.findViewById(R.id.posts_number)).setTextColor(getActivity().getResources().getColor(textColor, null));
                } else {
                    ((TextView) rootView.findViewById(R.id.posts_number)).setTextColor(getActivity().getResources().getColor(R.color.done_default_color, null));
                }
            } else {
                ((TextView) rootView.findViewById(R.id.notification_number_text)).setTextColor(getActivity().getResources().getColor(textColor));
                ((TextView) rootView.findViewById(R.id.toolbar_title)).setTextColor(getActivity().getResources().getColor(textColor));
                if (alpha < 0.7) {
                    ((TextView) rootView.findViewById(R.id.posts_number)).setTextColor(getActivity().getResources().getColor(textColor));
                } else {
                    ((TextView) rootView.findViewById(R.id.posts_number)).setTextColor(getActivity().getResources().getColor(R.color.done_default_color));
                }
            }

            if (alpha > .95) {
                rootView.findViewById(R.id.follow_unfollow).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.follow_unfollow).setVisibility(View.VISIBLE);
            }

        }
        rootView.findViewById(R.id.follow_unfollow).setAlpha(1 - alpha);
        // Past 0.1, the cover and the avatar fade an extra 0.1: alpha 0.5 gives them 0.4, while
        // the count rows get 0.5.
        if (alpha > .1) {
            rootView.findViewById(R.id.cover_image).setAlpha((float) (1 - alpha - .1));
        } else {
            rootView.findViewById(R.id.cover_image).setAlpha(1 - alpha);
        }
        rootView.findViewById(R.id.followers_layout).setAlpha(1 - alpha);
        rootView.findViewById(R.id.followings_layout).setAlpha(1 - alpha);
        rootView.findViewById(R.id.parent).setAlpha(1 - alpha);
        if (alpha > .1) {
            rootView.findViewById(R.id.dp_border_id).setAlpha((float) (1 - alpha - .1));
            rootView.findViewById(R.id.user_pic).setAlpha((float) (1 - alpha - .1));
        } else {
            rootView.findViewById(R.id.dp_border_id).setAlpha(1 - alpha);
            rootView.findViewById(R.id.user_pic).setAlpha(1 - alpha);
        }
        rootView.findViewById(R.id.follow_container).setAlpha(1 - alpha);
        rootView.findViewById(R.id.notification_number_text).setAlpha(1 - alpha);
    }

    public void onTabSelect() {
    }

    /**
     * Compares each view's layout bounds in its parent's coordinates, so both views should have
     * the same parent; boxes whose edges only touch, such as (0,0,10,10) and (10,0,20,10), do not
     * count.
     */
    public boolean CheckCollision(View object1, View object2) {

        /* this method checks for collision between two overlapping view objects */

        Rect test1 = new Rect(object1.getLeft(), object1.getTop(), object1.getRight(), object1.getBottom());

        Rect test2 = new Rect(object2.getLeft(), object2.getTop(), object2.getRight(), object2.getBottom());

        return Rect.intersects(test1, test2);
    }

    /**
     * Called by either child page through setOnSuccessCallBack; it lets a ViewProfileNew host
     * reload its data, then redraws the follow state and counts.
     */
    @Override
    public void onSuccessCall() {
        if (getActivity() instanceof ViewProfileNew) {
            ((ViewProfileNew) getActivity()).getSetData();
        }
        checkFollowFollowing();
    }

    /**
     * Shows the chosen cover at once from its ORIGINAL-size URL, with grey as placeholder and
     * error colour.
     */
    public void setCoverSelected(String url) {
        String coverUrl = "https://media-store.example/users/" + MeteorConstants.ORIGINAL + url;

        L.d("IMAGES", coverUrl);
        instantCoverUrl = url;
        Picasso.with(mContext).load(coverUrl).placeholder(R.color.grey).error(R.color.grey).into(cover_image);
    }

    /**
     * Shows whatever bitmap BitmapSingle holds at the moment of the call.
     */
    public void setBitmapToCoverPage() {
        cover_image.setImageBitmap(BitmapSingle.getInstance().getBitmap());
    }

    /**
     * Hides the counts, the posts line and the divider for a blocked profile; the follow row turns
     * INVISIBLE, so the header keeps its height.
     */
    public void blocked() {
        viewLine.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.followers_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.followings_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.posts_number).setVisibility(View.GONE);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
