/*
 * Shows an artist's profile screen. It asks the DDP server for the artist's folders with
 * getMakeUpAristFolder and turns each folder into a tab backed by a NewProfileFragment, then
 * subscribes to profilePosts. When that subscription reports ready, onSuccess fills the header
 * (name, contact rows, specialities, follower count) from the cached users document in the local
 * Meteor database. The fragment listens for connection events only between onResume and onPause,
 * and onConnect repeats the folder fetch while no folders have arrived. Scrolling the app bar
 * drives onOffsetChanged, which turns the collapse into a percentage and restyles and fades the
 * header through setBackGround.
 */
package com.tallavex.consumer.MyScreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.R;
import com.tallavex.consumer.Trending.NewProfileFragment;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Trending.flexbox.FlexboxLayout;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.model.FoldersModel;
import com.tallavex.ui.activity.FollowersListActivity;
import com.tallavex.virtualmakeovertool.helper.AutoKillHelper;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.SubscribeListener;
import im.delight.android.ddp.db.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own Meteor connection callback, as the subscribe listener for profilePosts, as the
 * app-bar scroll listener, and as the success callback handed to every tab fragment, so most flows
 * re-enter through the interface methods near the end of the class.
 */
public class FragmentArtistProfile extends Fragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, TabsOnSuccesCallback, MeteorCallback, SubscribeListener {

    /**
     * Static, so one temp photo path is shared by every instance. onCreateView resets it each time
     * a view is created.
     */
    public static File mFileTemp;
    TextView about;
    boolean addNewPostActive;
    ArrayList<String> artistExpteries;
    TextView artist_profession;
    ImageView btnSetting;
    ImageView cancel;
    TextView email_text;
    /**
     * Stays null until the first successful folder call. Both fetch paths and onConnect test it
     * for null so the tabs are built only once per view.
     */
    ArrayList<FoldersModel> foldersModels;
    ImageView follow_unfollow;
    /**
     * Read from the user document in setFollowers and passed to the follow helper, so a follow
     * toggle starts from the count last shown.
     */
    int followerCount;
    private ArrayList<Fragment> fragmentsList;
    boolean isfollowing;
    private Context mContext;
    ViewPager mViewPager;
    CollapsingToolbarLayout mcollapsing;
    private DisplayMetrics metrics;
    NewProfileFragment myprofile;
    TextView name_user;
    ImageView notification;
    private Typeface openSans;
    ImageView option;
    private PagerAdapter pagerAdapter;
    LinearLayout progressSpinner;
    private View rootView;
    FlexboxLayout specialist_flex;
    TabLayout tabLayout;
    private AppBarLayout tabsBar;
    TextView textView_followers;
    private Toolbar toolbar;
    TextView toolbar_title;
    TextView user_address;
    TextView user_contact;
    /**
     * A null id means the signed-in user's own profile: setNameImage then reads name and photo
     * from preferences, and getProfileDetails and the fragment arguments are skipped.
     */
    private String user_id;
    private String user_name;
    private String user_photo;
    ImageView user_pic;
    TextView user_website;
    /**
     * Chooses between the single-tab layout with cancel and options buttons and the tabbed layout
     * in findViewByID. It starts false and is not reassigned in this class.
     */
    private boolean other = false;
    String first_name = "";
    String phone_num = "";
    String city = "";
    String country = "";
    String about_ = "";
    String profile_url = "";
    String profesion = "";
    String website = "";
    /**
     * Comes from the "other" argument and only controls whether the follow/unfollow block is
     * visible and wired.
     */
    private boolean otherUser = false;
    /**
     * Holds one title per folder, in sorted order. The pager's page count comes from this list, so
     * it must grow in step with fragmentsList.
     */
    private ArrayList<String> tab_titleList = new ArrayList<>();

    private String phoneNumber = "";

    /**
     * Overwritten by each setUpFragments call, so after the tabs are built it holds the id of the
     * last folder in sorted order. The profilePosts subscription sends that id.
     */
    String folder_id = "";

    private int tabCount = 2;

    /**
     * Holds the last collapse value from onOffsetChanged, on a 0 to 250 integer scale (see the
     * worked example there).
     */
    private int percentage = 0;
    private String imgUrl = "";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_artist_profile, viewGroup, false);

        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Every key is optional. A missing string stays null, and "other" defaults to false.
            user_id = getArguments().getString("user_id");
            user_name = getArguments().getString("user_name");
            user_photo = getArguments().getString("user_photo");


            otherUser = getArguments().getBoolean("other", false);
        }
        // Uses external storage only when it is mounted read-write. Otherwise the temp file goes
        // into the app's private files directory.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "groomefytemp_photo.jpg");
        } else {
            mFileTemp = new File(getActivity().getFilesDir(), "groomefytemp_photo.jpg");
        }

        // Must run before the fetch below, since it assigns progressSpinner, user_pic and the
        // display metrics that the fetch callbacks and setUpFragments use.
        findViewByID();
        if (!otherUser) {
            rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.VISIBLE);
        }

        // With no network nothing is requested here. A later onConnect, while the fragment is
        // resumed, can still start the fetch.
        if (Utility.isInternetConnected(getContext())) {
            progressSpinner.setVisibility(View.VISIBLE);
            user_pic.setVisibility(View.GONE);
            getProfilePostListData();
        }

        return rootView;
    }

    /**
     * Has two paths. On a live connection it fetches folders, builds the tabs and then subscribes
     * to profilePosts, whose readiness triggers getProfileDetails. Otherwise it first connects or
     * creates the client and makes the same folder call, but that path does not subscribe; the
     * subscribe comes when onConnect calls this method again while foldersModels is still null.
     */
    public void getProfilePostListData() {


        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            MeteorSingleton.getInstance().call("getMakeUpAristFolder", new Object[]{user_id}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    L.d("error profile1", "error profile1 as");

                    Gson gson = new Gson();
                    // Parses only on the first response, so a repeated call does not add a second
                    // set of tabs. The subscribe below still runs every time.
                    if (foldersModels == null) {
                        foldersModels = gson.fromJson(result, new TypeToken<List<FoldersModel>>() {
                        }.getType());
                        updateTabs(foldersModels);
                    }
                    // The subscription payload is a JSON string rather than a map. If put fails,
                    // the error is only printed and whatever keys were added are still sent.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("userId", user_id);
                        // Read after updateTabs, so on a first load this is the last sorted
                        // folder's id set by setUpFragments.
                        data.put("folder_id", folder_id);
                        data.put("limit", 10);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    L.d(data);
                    // Passing this as the listener means the subscription's ready signal arrives
                    // in onSuccess(), which fills the header.
                    MeteorSingleton.getInstance().subscribe("profilePosts", new Object[]{data.toString()}, FragmentArtistProfile.this);
                }

                @Override
                public void onError(String error, String reason, String details) {
                    L.d("error profile1" + "error profile1 as" + error);
                    progressSpinner.setVisibility(View.GONE);
                    user_pic.setVisibility(View.VISIBLE);
                }
            });
            // Reset only on the connected path.
            addNewPostActive = false;
            L.d("fetching profile posts");
        } else {
            // Reconnects an existing client, or creates one through createInstance, before issuing
            // the call on the next line.
            if (MeteorSingleton.hasInstance()) {
                MeteorSingleton.getInstance().connect();
            } else {
                createInstance();
            }
            // Same folder request as the connected path, but on success it only builds tabs and
            // does not subscribe to profilePosts.
            MeteorSingleton.getInstance().call("getMakeUpAristFolder", new Object[]{user_id}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    L.d("error profile1", "error profile1 as");
                    if (foldersModels != null) return;
                    Gson gson = new Gson();
                    foldersModels = gson.fromJson(result, new TypeToken<List<FoldersModel>>() {
                    }.getType());
                    updateTabs(foldersModels);


                }

                @Override
                public void onError(String error, String reason, String details) {
                    L.d("error profile1", "error profile1 as");

                }
            });

        }


    }

    /**
     * Looks the artist up in the local users collection that the profilePosts subscription fills,
     * first by the plain id and then by the dash-prefixed id. If neither exists it returns without
     * touching the views. Each optional field hides its row when absent, for example a null
     * website_url hides layout_website.
     */
    private void getProfileDetails() {
        if (user_id != null) {
            Document otherUserdoc = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument(user_id);
            if (otherUserdoc == null) {
                // Fall back to the "-"-prefixed id variant
                otherUserdoc = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument("-" + user_id);
                if (otherUserdoc == null) return;
            }

            // Expects the document to carry a profile map. The profile fields are read through
            // unchecked casts, so they must be strings, and expertise must be a list of strings.
            HashMap user_map = (HashMap) otherUserdoc.getField("profile");
            first_name = (String) user_map.get("first_name");
            phone_num = (String) user_map.get("contact_number");
            city = (String) user_map.get("city");
            country = (String) user_map.get("country");
            about_ = (String) user_map.get("about");
            profile_url = (String) user_map.get("profile_url");
            profesion = (String) user_map.get("profession");
            website = (String) user_map.get("website_url");
            artistExpteries = (ArrayList<String>) user_map.get("expertise");

            if (website == null) {
                rootView.findViewById(R.id.layout_website).setVisibility(View.GONE);
            } else {
                user_website.setText(website);
            }
            if (phone_num == null) {
                rootView.findViewById(R.id.layout_call).setVisibility(View.GONE);
                rootView.findViewById(R.id.layout_call_view).setVisibility(View.GONE);

            } else {
                user_contact.setText(phone_num);
            }

            // An empty list is treated like a missing one, so the specialities block only shows
            // when there is at least one tag.
            if (artistExpteries == null || artistExpteries.size() == 0) {
                rootView.findViewById(R.id.layout_specialities).setVisibility(View.GONE);

            } else {
                setSpecialities(artistExpteries);
            }
            if (otherUserdoc.getField("email") == null) {
                rootView.findViewById(R.id.layout_email).setVisibility(View.GONE);
                rootView.findViewById(R.id.layout_email_view).setVisibility(View.GONE);

            } else {
                email_text.setText((String) otherUserdoc.getField("email"));
            }

            name_user.setText(first_name);
            // Plain concatenation, so city "Pune" and country "India" become "Pune,India", and a
            // null part prints as "null".
            user_address.setText(city + "," + country);
            about.setText(about_);
            artist_profession.setText(profesion);
            toolbar_title.setText(first_name);
            // Receives the document that was actually found, so a dash-prefixed document also
            // supplies the follower data.
            setFollowers(otherUserdoc);

            // Picasso loads asynchronously, showing the user_image drawable until the download
            // finishes or if it fails.
            Picasso.with(getContext()).load("https://images.example/users/" + MeteorConstants.AUTO_x210 + profile_url)
                    .placeholder(R.drawable.user_image).into(user_pic);

            L.d(user_map);
        }
    }

    /**
     * Shows the follower count and opens the follower list on tap. The count must be stored as an
     * Integer because of the (int) cast, and a missing field counts as 0.
     */
    private void setFollowers(Document otherUserdoc) {
        if (otherUserdoc != null) {
            followerCount = otherUserdoc.getField("followers_count") != null ? (int) otherUserdoc.getField("followers_count") : 0;
            // Zero is shown as a dimmed "0" at half alpha. Any other count is formatted by
            // Utility.formatNumber at full alpha.
            if (followerCount != 0) {
                textView_followers.setAlpha(1);
                textView_followers.setText("" + Utility.formatNumber("" + followerCount));
            } else {
                textView_followers.setText("0");
                textView_followers.setAlpha(.5f);
            }
            rootView.findViewById(R.id.followers_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no followers the tap does nothing.
                    if (followerCount != 0) {
                        Intent followersIntent = new Intent(getContext(), FollowersListActivity.class);
                        // Removes the leading dash so the follower list always receives the plain
                        // id, whichever document variant was found.
                        followersIntent.putExtra("user_id", otherUserdoc.getId().startsWith("-") ? otherUserdoc.getId().substring(1) : otherUserdoc.getId());
                        startActivity(followersIntent);
                    }
                }
            });
        }
    }

    /**
     * Registers for connection events only while visible, so onConnect can re-run the fetch.
     * onPause removes the same registration.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().addCallback(this);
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
     * Creates the shared client only when none exists and the network is up. It uses the in-memory
     * database, with the last argument passed as false, and also registers AutoKillHelper as a
     * callback.
     */
    private void createInstance() {
        if (!MeteorSingleton.hasInstance() && Utility.isInternetConnected(getActivity())) {
            MeteorSingleton.createInstance(getActivity(), MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);

            MeteorSingleton.getInstance().addCallback(AutoKillHelper.getInstance());
        }
    }

    /**
     * Builds one tab and one NewProfileFragment per folder, after the folders are sorted and
     * capitalised. It hides the loading spinner and shows the avatar again. The list must not be
     * null, and an empty list gives a pager with zero pages.
     */
    private void updateTabs(ArrayList<FoldersModel> foldersModels) {
        progressSpinner.setVisibility(View.GONE);
        user_pic.setVisibility(View.VISIBLE);

        sortFolderModel(foldersModels);
        for (int i = 0; i < foldersModels.size(); i++) {
            tab_titleList.add(foldersModels.get(i).getName());
            tabLayout.addTab(tabLayout.newTab().setText(foldersModels.get(i).getName()));
            // Appends to fragmentsList in the same order as tab_titleList, so position i in the
            // adapter matches title i.
            setUpFragments(i, foldersModels.get(i).getId());

        }
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragmentsList);


        mViewPager.setAdapter(pagerAdapter);

        // Keeps every folder page alive when swiping instead of only the neighbours; with 5
        // folders the limit is 5.
        mViewPager.setOffscreenPageLimit(foldersModels.size());
        // The adapter does not override getPageTitle, so the tabs attached here have no text until
        // settingUpTabs gives each one a custom view with its title.
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // Recolours the custom title views when a tab is chosen, black for the selected tab and
        // the faded colour for the rest. It relies on settingUpTabs having set a custom view on
        // every tab; a tab without one would make getCustomView return null.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tabSelected = tabLayout.getTabAt(i);
                    if (tabSelected.getPosition() == tab.getPosition()) {
                        ((TextView) tabSelected.getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(R.color.black_text));
                    } else {
                        ((TextView) tabSelected.getCustomView().findViewById(R.id.tab_title)).setTextColor(getResources().getColor(R.color.fortyfive_t));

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

        // Must run after the adapter is set, because it reads titles through
        // pagerAdapter.getTabView.
        settingUpTabs();
    }

    /**
     * Capitalises the first letter of each folder name in place, so "bridal" becomes "Bridal", and
     * then sorts with FoldersModel.FolderComparitor. name_list holds the same objects, so setName
     * changes the models themselves. An empty name makes substring(0, 1) throw.
     */
    private void sortFolderModel(ArrayList<FoldersModel> foldersModels) {
        ArrayList<FoldersModel> name_list = new ArrayList<>();
        for (int i = 0; i < foldersModels.size(); i++) {
            String name = foldersModels.get(i).getName().substring(0, 1).toUpperCase() + foldersModels.get(i).getName().substring(1);
            name_list.add(foldersModels.get(i));
            name_list.get(i).setName(name);
        }

        Collections.sort(foldersModels, new FoldersModel.FolderComparitor());
    }

    /**
     * Creates the fragment for one folder and appends it to fragmentsList, also recording the
     * folder id in folder_id. The arguments depend on the header state at call time: cancel's
     * visibility and the measured height of the app bar.
     */
    private void setUpFragments(int pos, String foldersModelId) {
        if (fragmentsList == null) {
            fragmentsList = new ArrayList<>();
        }

        folder_id = foldersModelId;

        NewProfileFragment myprofile_one = new NewProfileFragment();

        // Re-reads the signed-in user's followings for every folder. The result is only stored in
        // isfollowing.
        Document otherUserdoc = MeteorSingleton.getInstance().getLoggedInUser();
        isfollowing = isFollowing(otherUserdoc);
        L.d("artist_doc", otherUserdoc);

        Bundle bundle2 = new Bundle();
        // Before the app bar has been measured this is 0. On a 1920px-tall screen with a 600px bar
        // the padding is 1920 - 600 - 100 = 1220, but 1820 if the bar is still unmeasured.
        int h = tabsBar.getMeasuredHeight();
        if (cancel.getVisibility() == View.INVISIBLE) {

            bundle2.putBoolean("tabs", true);
            bundle2.putInt("padding", metrics.heightPixels - h - 100);
        }

        // Arguments are attached only for another user's profile. With a null user_id the fragment
        // gets no bundle at all, so the tabs and padding keys are dropped too.
        if (user_id != null) {
            bundle2.putString("user_id", user_id);
            if (cancel.getVisibility() == View.VISIBLE) {
                bundle2.putBoolean("no_post_yet", true);
            }
            bundle2.putString("folder_id", "" + foldersModelId);
            myprofile_one.setArguments(bundle2);
        }

        // Lets each tab fragment report back through onSuccessCall, which forwards to the host
        // activity.
        myprofile_one.setOnSuccessCallBackArtist(this);

        fragmentsList.add(myprofile_one);


    }

    public void onTabSelect() {

    }

    public void setCoverSelected(String fileUri) {

    }

    /**
     * Binds and sets up all header views. It fills the display metrics and applies the OpenSans
     * Bold asset font to the collapsing and toolbar titles. It also sets the layout mode and
     * follow state, and sets the toolbar title from setNameImage. Click handling for cancel,
     * options, settings, notification and the call row all goes through onClick.
     */
    public void findViewByID() {
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout layout = rootView.findViewById(R.id.layout_website);
        LinearLayout layout_call = rootView.findViewById(R.id.layout_call);
        openSans = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        toolbar = rootView.findViewById(R.id.toolbar);
        this.mcollapsing = rootView.findViewById(R.id.main_collapsing);
        this.mcollapsing.setCollapsedTitleTypeface(openSans);
        this.mcollapsing.setExpandedTitleTypeface(openSans);
        textView_followers = (TextView) rootView.findViewById(R.id.user_no_of_followers);
        tabsBar = rootView.findViewById(R.id.tabsBar);
        // From here on, every scroll of the app bar calls onOffsetChanged. Expanding without
        // animation on the next lines puts the header in its fully open state.
        tabsBar.addOnOffsetChangedListener(this);
        user_pic = rootView.findViewById(R.id.user_pic);
        specialist_flex = (FlexboxLayout) rootView.findViewById(R.id.specialist_flex);
        tabsBar.setExpanded(true, false);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        toolbar_title.setTypeface(openSans);
        mViewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);
        name_user = rootView.findViewById(R.id.name_user);
        user_contact = rootView.findViewById(R.id.user_contact);
        email_text = rootView.findViewById(R.id.email_text);
        user_address = rootView.findViewById(R.id.user_address);
        artist_profession = rootView.findViewById(R.id.profession);
        about = rootView.findViewById(R.id.about);
        user_website = rootView.findViewById(R.id.user_website);
        cancel = rootView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        option = rootView.findViewById(R.id.options);
        option.setOnClickListener(this);
        layout_call.setOnClickListener(this);
        btnSetting = rootView.findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
        notification = rootView.findViewById(R.id.notification);
        notification.setOnClickListener(this);
        // The two blocks below are exclusive and leave cancel's visibility as the layout set it
        // unless other is true. setUpFragments and setBackGround branch on that visibility.
        if (other) {
            btnSetting.setVisibility(View.GONE);
            notification.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            cancel.setVisibility(View.VISIBLE);
            option.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.GONE);
            tabCount = 1;
        }
        if (!other) {
            tabLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.INVISIBLE);
            tabCount = 2;
        }
        // The follow block is wired only for another user's profile. The icon reflects whether the
        // signed-in user's followings already contain user_id.
        if (!otherUser) {
            rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.follow_unfollow_layout).setVisibility(View.VISIBLE);
            follow_unfollow = rootView.findViewById(R.id.follow_unfollow);
            if (isFollowing(MeteorSingleton.getInstance().getLoggedInUser())) {
                follow_unfollow.setImageResource(R.drawable.following);
            } else {
                follow_unfollow.setImageResource(R.drawable.follow);
            }
            follow_unfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recomputes the follow state at click time rather than using the stored
                    // isfollowing, so the toggle matches the latest user document.
                    com.tallavex.virtualmakeovertool.utils.Utility.followUnfollowForUser(isFollowing(MeteorSingleton.getInstance().getLoggedInUser()), follow_unfollow, user_id, followerCount, textView_followers);
                }
            });
        }
        // Scrollable mode lets any number of folder tabs fit by scrolling instead of squeezing.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        setNameImage();

        // Assigned last, yet still before any fetch callback can use it, because onCreateView only
        // starts fetching after this method returns.
        progressSpinner = rootView.findViewById(R.id.loading_spinner);
    }

    /**
     * Gives each speciality tag a rounded background that depends on its index, so positions 0 to
     * 9 cycle through the curved_corner drawables. Position 6 repeats position 0's drawable, and 7
     * to 9 reuse the second-, third- and fourth-position drawables. From index 10 on the tag keeps
     * its layout background.
     */
    void addBackGround(View view, int position) {
        switch (position) {
            case 0:
                // From API 21 the theme-aware getDrawable overload is used. Older versions call
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner, null));
                    return;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner));
                    return;
                }
            case 1:
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_three, null));
                    return;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_three));
                    return;
                }
            case 2:
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_four, null));
                    return;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_four));
                    return;
                }
            case 3:
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_two, null));
                    return;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_two));
                    return;
                }
            case 4:
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_five, null));
                    return;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_five));
                    return;
                }
            case 5:
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_six, null));
                    return;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_six));
                    return;
                }
            case 6:
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner, null));
                    return;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner));
                    return;
                }
            case 7:
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_two, null));
                    return;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_two));
                    return;
                }
            case 8:
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_three, null));
                    return;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_three));
                    return;
                }
            case 9:
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_four, null));
                    return;
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.curved_corner_four));
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Inflates one specialist_tag view per entry, in list order, and appends it to the flexbox. It
     * does not clear the flexbox first, so a second call adds a second set of tags.
     */
    private void setSpecialities(ArrayList<String> specialities_list) {

        if (specialities_list != null) {
            for (int i = 0; i < specialities_list.size(); i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.specialist_tag, null);
                addBackGround(view, i);
                TextView textView = view.findViewById(R.id.tag_text);
                textView.setText(specialities_list.get(i));
                specialist_flex.addView(view);

            }
        }

    }

    /**
     * True only when the given user document has a followings list that contains this profile's
     * user_id. A null document, a missing field or an absent id gives false.
     */
    private boolean isFollowing(Document userDoc) {
        if (userDoc == null || userDoc.getField("followings") == null) {
            return false;
        }
        ArrayList<String> follower_coll = (ArrayList<String>) userDoc.getField("followings");
        if (follower_coll == null || !follower_coll.contains(user_id)) {
            return false;
        }
        return true;
    }


    /**
     * Builds a fixed set of four NewProfileFragment pages. Only the first two receive the shared
     * bundle and the success callback, and they share that one Bundle instance.
     */
    private void setUpFragments() {
        if (fragmentsList == null) {
            fragmentsList = new ArrayList<>();
        }
        myprofile = new NewProfileFragment();
        NewProfileFragment myprofile_one = new NewProfileFragment();
        NewProfileFragment myprofile_two = new NewProfileFragment();
        NewProfileFragment myprofile_three = new NewProfileFragment();
        Bundle bundle = new Bundle();
        int h = tabsBar.getMeasuredHeight();
        if (cancel.getVisibility() == View.INVISIBLE) {

            bundle.putBoolean("tabs", true);
            bundle.putInt("padding", metrics.heightPixels - h - 100);
        }
        if (user_id != null) {
            bundle.putString("user_id", user_id);
            if (cancel.getVisibility() == View.VISIBLE) {
                bundle.putBoolean("no_post_yet", true);
            }
            myprofile.setArguments(bundle);
            myprofile_one.setArguments(bundle);
        }
        myprofile.setOnSuccessCallBackArtist(this);
        myprofile_one.setOnSuccessCallBackArtist(this);
        fragmentsList.add(myprofile);
        fragmentsList.add(myprofile_one);
        fragmentsList.add(myprofile_two);
        fragmentsList.add(myprofile_three);


    }

    /**
     * Settings and cancel both close the host activity. The call row opens a confirmation dialog.
     * Notification and options ask the host to show its block layout, which requires the host to
     * be a ViewProfileNew or the cast throws.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_setting:
            case R.id.cancel:
                getActivity().finish();
                break;
            case R.id.layout_call:
                callDialAskPopup();
                break;
            case R.id.notification:
            case R.id.options:
                ((ViewProfileNew) getActivity()).pullBlockLayout();
                break;

        }
    }

    /**
     * Asks for confirmation before dialing phone_num. On "Yes", ACTION_DIAL opens the dialer with
     * the number filled in but does not place the call. "No" only dismisses the dialog.
     */
    private void callDialAskPopup() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 3);
        builder.setTitle("Call");
        builder.setMessage("" + phone_num);
        builder.setPositiveButton("Yes", (dialogInterface, i) -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone_num));
            startActivity(intent);
        });
        builder.setNegativeButton("No", (dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        AlertDialog dialog = builder.create();
        dialog.show();


    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Collapse progress scaled into buckets that drive the header colours
        percentage = (int) (2.5 * (double) ((Math.abs(verticalOffset) * 100) / appBarLayout.getTotalScrollRange()));

        // Integer division happens before the 2.5 factor. With a total scroll range of 400 and an
        // offset of -100: 100*100/400 = 25, times 2.5 = 62.5, truncated to 62, which falls in the
        // 60 to 65 bucket. An offset of -16 gives 1600/400 = 4, then 10, the first coloured
        // bucket. A full collapse gives 250.
        L.d("PERCENTAGE=", percentage);

        // Below 10 the toolbar is fully transparent with white text. Each 5-point bucket includes
        // its lower edge.
        if (percentage != 0 && percentage >= 10) {

            // Up to 40 each bucket pairs a background colour with the same text and tint colours.
            // From 40 the tint switches to tint_back, and from 45 the background stays at
            // ninetynine while only the text and header colours step.
            if (percentage >= 10 && percentage < 15) {

                setBackGround(R.color.ten, R.color.ten_t, R.color.ten_t, (float) percentage / 100, R.color.ninety_t);

            } else if (percentage >= 15 && percentage < 20) {
                setBackGround(R.color.fifteen, R.color.fifteen_t, R.color.fifteen_t, (float) percentage / 100, R.color.eightyfive_t);

            } else if (percentage >= 20 && percentage < 25) {
                setBackGround(R.color.twenty, R.color.twenty_t, R.color.twenty_t, (float) percentage / 100, R.color.eighty_t);


            } else if (percentage >= 25 && percentage < 30) {
                setBackGround(R.color.twentyfive, R.color.twentyfive_t, R.color.twentyfive_t, (float) percentage / 100, R.color.seventyfive_t);

            } else if (percentage >= 30 && percentage < 35) {
                setBackGround(R.color.thirty, R.color.thirty_t, R.color.thirty_t, (float) percentage / 100, R.color.seventy_t);

            } else if (percentage >= 35 && percentage < 40) {
                setBackGround(R.color.thirtyfive, R.color.thirtyfive_t, R.color.thirtyfive_t, (float) percentage / 100, R.color.sixtyfive_t);

            } else if (percentage >= 40 && percentage < 45) {
                setBackGround(R.color.forty, R.color.forty_t, R.color.tint_back, (float) percentage / 100, R.color.sixty_t);

            } else if (percentage >= 45 && percentage < 50) {
                setBackGround(R.color.ninetynine, R.color.fortyfive_t, R.color.tint_back, (float) percentage / 100, R.color.fiftyfive_t);

            } else if (percentage >= 50 && percentage < 55) {
                setBackGround(R.color.ninetynine, R.color.fifty_t, R.color.tint_back, (float) percentage / 100, R.color.fifty_t);

            } else if (percentage >= 55 && percentage < 60) {
                setBackGround(R.color.ninetynine, R.color.fiftyfive_t, R.color.tint_back, (float) percentage / 100, R.color.fortyfive_t);

            } else if (percentage >= 60 && percentage < 65) {
                setBackGround(R.color.ninetynine, R.color.sixty_t, R.color.tint_back, (float) percentage / 100, R.color.forty_t);


            } else if (percentage >= 65 && percentage < 70) {
                setBackGround(R.color.ninetynine, R.color.sixtyfive_t, R.color.tint_back, (float) percentage / 100, R.color.thirtyfive_t);

            } else if (percentage >= 70 && percentage < 75) {
                setBackGround(R.color.ninetynine, R.color.seventy_t, R.color.tint_back, (float) percentage / 100, R.color.thirty_t);

            } else if (percentage >= 75 && percentage < 80) {
                setBackGround(R.color.ninetynine, R.color.seventyfive_t, R.color.tint_back, (float) percentage / 100, R.color.twentyfive_t);

            } else if (percentage >= 80 && percentage < 85) {
                setBackGround(R.color.ninetynine, R.color.eighty_t, R.color.tint_back, (float) percentage / 100, R.color.twenty_t);

            } else if (percentage >= 85 && percentage < 90) {
                setBackGround(R.color.ninetynine, R.color.eightyfive_t, R.color.tint_back, (float) percentage / 100, R.color.fifteen_t);

            } else if (percentage >= 90 && percentage < 95) {
                setBackGround(R.color.ninetynine, R.color.ninety_t, R.color.tint_back, (float) percentage / 100, R.color.ten_t);

            } else if (percentage >= 95) {
                // At 95 and above the text turns black and the header colour white. Every value
                // from 95 up to 250 lands here.
                setBackGround(R.color.ninetynine, R.color.black, R.color.tint_back, (float) percentage / 100, R.color.white);

            } else if (percentage > 96) {
                setBackGround(R.color.ninetynine, R.color.black, R.color.tint_back, (float) percentage / 100, R.color.white);

            } else if (percentage > 97) {
                setBackGround(R.color.ninetynine, R.color.black, R.color.tint_back, (float) percentage / 100, R.color.white);

            } else if (percentage > 98) {
                setBackGround(R.color.ninetynine, R.color.black, R.color.tint_back, (float) percentage / 100, R.color.white);

            } else if (percentage > 99) {
                setBackGround(R.color.ninetynine, R.color.black, R.color.tint_back, (float) percentage / 100, R.color.white);

            }
        } else {

            // Also covers percentage 0, the fully expanded state, where the header colour passed
            // is black.
            setBackGround(R.color.full_transparent, R.color.white, R.color.white, (float) percentage / 100, R.color.black);

        }
        // Runs on every offset change, so the name view keeps being animated to a 10px downward
        // offset.
        rootView.findViewById(R.id.name).animate().translationY(10).start();

    }

    /**
     * Applies one step of the header animation. trasparent is the toolbar background drawable, and
     * percentage, as a fraction, sets the opacity of the toolbar_background overlay. tint colours
     * the cancel and options icons. textColor colours the title, post count and notification
     * count, and headerColor colours the collapsed title. Most header parts fade as 1 -
     * percentage, so 0.3 leaves them at 0.7.
     */
    public void setBackGround(int trasparent, int textColor, int tint, float percentage, int headerColor) {

        if (Build.VERSION.SDK_INT >= 23) {
            toolbar.setBackground(getActivity().getDrawable(trasparent));
            rootView.findViewById(R.id.toolbar_background).setAlpha(percentage);
        } else {
            toolbar.setBackground(getResources().getDrawable(trasparent));
            rootView.findViewById(R.id.toolbar_background).setAlpha(percentage);

        }

        ((ImageView) rootView.findViewById(R.id.notification)).setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
        // Layout without a cancel button: past 0.47 the small toolbar name replaces the large
        // name, and past 0.99 the separator view replaces the name and post block.
        if (cancel.getVisibility() == View.GONE) {
            if (percentage > .47) {
                rootView.findViewById(R.id.name).setVisibility(View.VISIBLE);
                toolbar_title.setTextColor(getResources().getColor(headerColor));
                name_user.setVisibility(View.INVISIBLE);

            } else {
                rootView.findViewById(R.id.name).setVisibility(View.GONE);
                name_user.setVisibility(View.VISIBLE);

            }
            if (percentage > .99) {
                rootView.findViewById(R.id.view).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.name_post_container).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.name_post_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.view).setVisibility(View.GONE);

            }
        } else {
            // Layout with a cancel button: the toolbar name always shows, and the icons and texts
            // take the bucket's colours.
            rootView.findViewById(R.id.name).setVisibility(View.VISIBLE);


            cancel.setColorFilter(ContextCompat.getColor(getActivity(), tint));
            option.setColorFilter(ContextCompat.getColor(getActivity(), tint));
            if (Build.VERSION.SDK_INT >= 23) {
                ((TextView) rootView.findViewById(R.id.notification_number_text)).setTextColor(getActivity().getResources().getColor(textColor, null));
                ((TextView) rootView.findViewById(R.id.toolbar_title)).setTextColor(getActivity().getResources().getColor(textColor, null));
                // Below 0.7 the post count follows the bucket's text colour, then it switches to
                // done_default_color.
                if (percentage < .7) {
                    ((TextView) rootView.findViewById(R.id.posts_number)).setTextColor(getActivity().getResources().getColor(textColor, null));
                } else {
                    ((TextView) rootView.findViewById(R.id.posts_number)).setTextColor(getActivity().getResources().getColor(R.color.done_default_color, null));
                }

            } else {
                ((TextView) rootView.findViewById(R.id.notification_number_text)).setTextColor(getActivity().getResources().getColor(textColor));
                ((TextView) rootView.findViewById(R.id.toolbar_title)).setTextColor(getActivity().getResources().getColor(textColor));
                if (percentage < .7) {
                    ((TextView) rootView.findViewById(R.id.posts_number)).setTextColor(getActivity().getResources().getColor(textColor));
                } else {
                    ((TextView) rootView.findViewById(R.id.posts_number)).setTextColor(getActivity().getResources().getColor(R.color.done_default_color));
                }

            }

            // Past 0.95 the follow button is removed from layout, not only faded.
            if (percentage > .95) {
                rootView.findViewById(R.id.follow_unfollow).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.follow_unfollow).setVisibility(View.VISIBLE);
            }

        }

        rootView.findViewById(R.id.follow_unfollow).setAlpha(1 - percentage);
        // Past 0.1 the cover image fades 0.1 faster than the rest. At 0.3 it sits at 0.6 while the
        // other faded views sit at 0.7.
        if (percentage > .1) {
            rootView.findViewById(R.id.cover_image).setAlpha((float) (1 - percentage - .1));
        } else {
            rootView.findViewById(R.id.cover_image).setAlpha(1 - percentage);
        }
        rootView.findViewById(R.id.followers_layout).setAlpha(1 - percentage);
        rootView.findViewById(R.id.professional_layout).setAlpha(1 - percentage);
        rootView.findViewById(R.id.parent).setAlpha(1 - percentage);


        if (percentage > .1) {
            rootView.findViewById(R.id.user_pic).setAlpha((float) (1 - percentage - .1));
        } else {
            rootView.findViewById(R.id.user_pic).setAlpha(1 - percentage);
        }


        rootView.findViewById(R.id.follow_container).setAlpha(1 - percentage);
        rootView.findViewById(R.id.notification_number_text).setAlpha(1 - percentage);


    }



    /**
     * Called by the tab fragments through TabsOnSuccesCallback. It asks the host to refresh its
     * data, and only when the host is a ViewProfileNew.
     */
    @Override
    public void onSuccessCall() {
        if (getActivity() instanceof ViewProfileNew) {
            ((ViewProfileNew) getActivity()).getSetData();
        }
    }

    /**
     * Runs when the profilePosts subscription is ready, which means the users document should now
     * be in the local database for getProfileDetails to read.
     */
    @Override
    public void onSuccess() {
        getProfileDetails();
    }

    @Override
    public void onError(String error, String reason, String details) {
        L.d(reason + " " + details);
    }

    /**
     * Starts the fetch again after a reconnect only if no folders were loaded yet. It is only
     * reached while the fragment is resumed and registered.
     */
    @Override
    public void onConnect(boolean signedInAutomatically) {
        if (foldersModels == null)
            getProfilePostListData();
    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onException(Exception e) {

    }

    /**
     * The data callbacks below only log. The header does not update from later data changes until
     * getProfileDetails runs again.
     */
    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
        L.d(collectionName + "   " + documentID + "  " + newValuesJson);

    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        L.d(collectionName + "   " + documentID + "  ");

    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
        L.d("remove");

    }

    /**
     * Works out the display name and photo for the header. For the signed-in user (null user_id)
     * it uses the stored first and last name, with a missing last name becoming an empty string.
     * Otherwise it uses the name and photo passed in the arguments.
     */
    public void setNameImage() {
        String name = "";
        String imgName = "";
        if (user_id == null) {
            name = Utility.getPreferences(getContext(), "first_name") + " " + (Utility.getPreferences(getContext(), "last_name") != null ? Utility.getPreferences(getContext(), "last_name") : "");
        } else {
            name = user_name;
        }
        if (user_id == null) {
            imgName = Utility.getPreferences(getContext(), "user_photo");
        } else {
            imgName = user_photo;
        }
        // Capitalises every word, so "jane DOE" becomes "Jane Doe", then sets it on both the
        // toolbar and the collapsing layout.
        name = StringUtils.capitalizeFully(name);
        toolbar.setTitle(name);
        mcollapsing.setTitle(name);
        // An absent or empty photo name is stored as an empty string, so imgUrl is never null.
        if (imgName != null && imgName.length() != 0) {
            this.imgUrl = imgName;
        } else {
            this.imgUrl = "";
        }
    }

    /**
     * Gives every tab a custom title view from the adapter, with the first tab styled as selected
     * to match setCurrentItem(0) in updateTabs.
     */
    private void settingUpTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabSelected = tabLayout.getTabAt(i);
            if (i == 0) {
                tabSelected.setCustomView(pagerAdapter.getTabView(i, true));
            } else {
                tabSelected.setCustomView(pagerAdapter.getTabView(i, false));
            }
        }

    }

    /**
     * Serves the per-folder fragments to the pager. Page count comes from tab_titleList and pages
     * from the list passed in, so both must have the same length.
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

        /**
         * Uses the title list rather than the fragment list for the count, which matches only
         * because updateTabs appends to both together.
         */
        @Override
        public int getCount() {
            return tab_titleList.size();
        }

        /**
         * Returns the fragment's index in fragmentsList. A fragment not in the list gets -1, the
         * value of POSITION_UNCHANGED, so the pager keeps it in place.
         */
        @Override
        public int getItemPosition(Object object) {

            Fragment f = (Fragment) object;
            return fragmentsList.indexOf(f);

        }

        /**
         * Inflates a fresh custom tab view each time and colours its title by the selected flag.
         * The position must be within tab_titleList.
         */
        public View getTabView(int position, boolean selected) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_artist_profile, null);
            TextView tab_title = (TextView) v.findViewById(R.id.tab_title);
            tab_title.setText(tab_titleList.get(position));
            if (selected) {
                tab_title.setTextColor(FragmentArtistProfile.this.getResources().getColor(R.color.black_text));
            } else {
                tab_title.setTextColor(FragmentArtistProfile.this.getResources().getColor(R.color.fortyfive_t));
            }

            return v;

        }

    }


}
