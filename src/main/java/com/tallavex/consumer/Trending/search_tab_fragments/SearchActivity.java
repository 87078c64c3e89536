/*
 * Drives a search screen with two phases. It first shows popular terms and the user's recent
 * searches, then a four-tab pager of result fragments once the user types. Popular terms come from
 * the Meteor method getPopularList, cached in SharedPreferences for an hour. They are drawn twice:
 * as coloured chips in a FlexboxLayout trimmed after layout, and as a flow-laid RecyclerView.
 * Typing is debounced by 500 ms before the keyword is pushed to every fragment. Any launch from
 * here also slides away a "try this look" bottom panel, whose gallery button needs a
 * storage-permission check first.
 */
package com.tallavex.consumer.Trending.search_tab_fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavex.R;
import com.tallavex.consumer.Trending.RecyclerItemClickListener;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Trending.flexbox.FlexLine;
import com.tallavex.consumer.Trending.flexbox.FlexboxLayout;
import com.tallavex.consumer.Trending.search_tab_fragments.customtablayout.RecentSearch;
import com.tallavex.consumer.Trending.search_tab_fragments.customtablayout.TabLayoutWithCustomWidth;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.consumer.ui.activities.PhotoGridActivity;
import com.tallavex.virtualmakeovertool.listener.TryThisLookViewCallback;
import com.tallavex.virtualmakeovertool.ui.widgets.TryThisLookBottomView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.StringUtils;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the bottom panel's callbacks through TryThisLookViewCallback and offers closeKeyBoard()
 * through CloseKeyBoard.
 */
public class SearchActivity  extends AppCompatActivity implements TryThisLookViewCallback,CloseKeyBoard{

    private EditText editSearch;
    private ImageView cancel,cancelTextView;
    /**
     * Trimmed text of the last debounced search, reset to "" when the field is emptied.
     */
    private String keyword = "";
    private TextView clear;
    /**
     * Index of the selected tab, 0 to 3, matching the positions in fragmentsList and tabsList.
     */
    private int search_type = 0;
    private TabLayoutWithCustomWidth tabLayout;
    /**
     * Named like its class; inside this activity the identifier SearchPagerAdapter refers to this
     * field when used as a value, as in settingUpTabs().
     */
    private SearchPagerAdapter SearchPagerAdapter;
    private ViewPager searchViewPagers;
    private TopSearch topSearchFragment;
    private TagsFragment tagsFragment;
    private PeopleFragment peopleFragment;
    private FeaturedSearchFragment featuredSearchFragment;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Tab titles by page position; the adapter's getPageTitle and getTabView index this array, so
     * its order must match fragmentsList.
     */
    private String [] tabsList = {"TOP","TAGS","PEOPLE","FEATURED"};
    /**
     * Backing list shared by reference with RecentsAdapter, so it is only ever mutated in place
     * and followed by notifyDataSetChanged().
     */
    ArrayList<RecentSearch> recentSearches = new ArrayList<>();
    private TextView location;
    private boolean dailog = false;
    /**
     * Plain keyword strings handed to PopularAdapter; rebuilt on each setPopular() call.
     */
    private List<String> popularList = new ArrayList<>();
    LinearLayout recents;
    RecentsAdapter recentsAdapter;
    private LinearLayout popular_recents_layout;
    /**
     * Full popular entries with type, user id and profile; click handlers index into it by item
     * position.
     */
    private ArrayList<RecentSearch> popular = new ArrayList<>();
    /**
     * Private preferences file "search" holding "time" (millis of the last successful fetch) and
     * "result" (the raw JSON of that fetch).
     */
    private SharedPreferences sharedpreferences;
    private String id;
    private RelativeLayout search_layout;
    private ProgressBar progress;
    private Timer timer;

    private FlowLayoutManager flowLayoutManager;
    private PopularAdapter popularAdapter;
    private RecyclerView recents_recycle;
    private RecyclerView popular_recycle;
    private FlexboxLayout flexboxLayout;
    private SharedPreferences.Editor edit;
    private TryThisLookBottomView tryThisLookLayout;
    private View tranparent_view;
    /**
     * Screen height in pixels, used as the Y offset that parks the bottom panel just below the
     * visible area.
     */
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        tryThisLookLayout = findViewById(R.id.tryThisLookLayout);
        tryThisLookLayout.setTryThisLookViewCallback(this);
        screenHeight = Utility.getDisplayHeight(this);
        // The panel starts off-screen; pullTryThisLookLayout() later animates translationY back to
        // 0 to reveal it.
        tryThisLookLayout.setY(screenHeight);
        tranparent_view = findViewById(R.id.blur_view);
        // Tapping the dimmed overlay behind the panel dismisses the panel.
        tranparent_view.setOnClickListener(v -> pushTryThisLookLayout());
        sharedpreferences = getSharedPreferences("search", Context.MODE_PRIVATE);
        edit = sharedpreferences.edit();
        peopleFragment = new PeopleFragment();
        topSearchFragment = new TopSearch();
        tagsFragment = new TagsFragment();
        featuredSearchFragment = new FeaturedSearchFragment();
        // The order added here fixes the page order: 0 top, 1 tags, 2 people, 3 featured, matching
        // tabsList and the tab listener's switch.
        fragmentsList = new ArrayList<>();
        fragmentsList.add(topSearchFragment);
        fragmentsList.add(tagsFragment);
        fragmentsList.add(peopleFragment);
        fragmentsList.add(featuredSearchFragment);
        // findViewByID() must run before initUI(), because it assigns editSearch and
        // cancelTextView, which initUI() dereferences.
        findViewByID();
        initUI();
    }

    /**
     * Binds views, sets up both popular displays, loads the popular list from cache or server,
     * builds the tab pager and wires the clear-recents dialog.
     */
    private void findViewByID() {
        flexboxLayout = findViewById(R.id.popular_flex);
        progress = findViewById(R.id.progress);
        clear = (TextView) findViewById(R.id.clear_recents);
        // The adapter wraps the recentSearches field itself, so onResume() refills that same list.
        recentsAdapter = new RecentsAdapter(this, recentSearches);
        recents_recycle = (RecyclerView) findViewById(R.id.recents_recycle);
        recents_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recents_recycle.setAdapter(recentsAdapter);
        searchViewPagers = findViewById(R.id.search_view_pager);
        popular_recents_layout = findViewById(R.id.popular_recents_layout);
        recents = findViewById(R.id.recents);
        search_layout = findViewById(R.id.search_layout);
        popular_recycle = findViewById(R.id.popular_recycle);

        // Lets the RecyclerView wrap chips onto as many per row as fit, instead of a fixed count
        // per line.
        flowLayoutManager = new FlowLayoutManager().removeItemPerLineLimit();
        flowLayoutManager.setAutoMeasureEnabled(true);
        popular_recycle.setLayoutManager(flowLayoutManager);
        // Stays visible until setPopular()'s delayed step finishes, or until the server call
        // fails.
        progress.setVisibility(View.VISIBLE);
        popular_recycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Sets 15 px on every side of each chip, so two neighbours end up 30 px apart.
                outRect.set(15, 15, 15, 15);
            }
        });
        popularAdapter = new PopularAdapter(1, popularList, this);
        popular_recycle.setAdapter(popularAdapter);
        // Taps on the recycler route to onClick(), which uses the position as an index into
        // popular.
        popular_recycle.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            onClick(popular_recycle, view, position);
        }));
        // To be called every one hour
        flexboxLayout.setVisibility(View.INVISIBLE);
        // Refreshes the popular list from the server only when the cache is older than 3,600,000
        // ms (one hour). On first run the stored time defaults to 0, so the difference is the
        // whole epoch time and a fetch always happens. Example: a cache written 1,800,000 ms ago
        // is reused from "result".
        if (System.currentTimeMillis() - sharedpreferences.getLong("time", 0) > 3600000) {
            MeteorSingleton.getInstance().call("getPopularList", new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    L.d("GET_POPULAR_LIST");
                    // Time and payload are stored only on success, so after a failure the next
                    // launch fetches again.
                    edit.putLong("time",System.currentTimeMillis());
                    edit.putString("result",result);
                    // commit() writes synchronously, so the cache is on disk before the chips are
                    // built.
                    edit.commit();
                    setPopular(result);
                }

                @Override
                public void onError(String error, String reason, String details) {
                    L.d("ERROR"+error);
                    // On failure only the spinner is hidden; the flexbox was set invisible above
                    // and stays so.
                    progress.setVisibility(View.GONE);
                }
            });
        } else {
            // Cache hit: replays the stored JSON through the same path as a fresh result.
            String result1 = sharedpreferences.getString("result", "");
            setPopular(result1);
        }


        // Starts in browse mode; the debounced runnable later swaps visibility to show the results
        // pager.
        search_layout.setVisibility(View.INVISIBLE);
        popular_recents_layout.setVisibility(View.VISIBLE);
        tabLayout = findViewById(R.id.tabs);
        // Four tabs whose order matches fragmentsList; settingUpTabs() later replaces each tab's
        // view by index.
        tabLayout.addTab(tabLayout.newTab().setText("TOP"));
        tabLayout.addTab(tabLayout.newTab().setText("TAGS"));
        tabLayout.addTab(tabLayout.newTab().setText("PEOPLE"));
        tabLayout.addTab(tabLayout.newTab().setText("FEATURED"));

        tabLayout.setTabGravity(1);
        SearchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), fragmentsList);
        searchViewPagers.setAdapter(SearchPagerAdapter);
        // With four pages, a limit of 4 keeps every page's fragment retained by the pager while
        // the user swipes between tabs.
        searchViewPagers.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(searchViewPagers);
        searchViewPagers.setCurrentItem(0);
        // Runs after the pager is attached, so getTabAt(0..3) can return the tabs to decorate; a
        // missing tab would make setCustomView fail.
        settingUpTabs();
        tabLayout.setOnTabSelectedListener(new TabLayoutWithCustomWidth.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayoutWithCustomWidth.Tab tab) {
                // Each case records the tab index, moves the pager and, if the field has text,
                // hands that fragment the trimmed text. The hand-off happens only when the
                // fragment's own keyword differs, so revisiting a tab does not rerun a search it
                // already has.
                switch (tab.getPosition()) {
                    case 0:
                        search_type = 0;
                        searchViewPagers.setCurrentItem(0);
                        // The length check reads the untrimmed text, so a field of only spaces
                        // passes it and then compares "" against the fragment's keyword.
                        if (editSearch.getText().length() > 0 && !topSearchFragment.keyword.equals(editSearch.getText().toString().trim())) {
                            topSearchFragment.setSearchKeyWord(editSearch.getText().toString().trim(),true);
                        }
                        break;
                    case 1:
                        // Cases 1 to 3 hide the location label; case 0 leaves its visibility
                        // unchanged.
                        location.setVisibility(View.GONE);
                        search_type = 1;
                        searchViewPagers.setCurrentItem(1);
                        if (editSearch.getText().length() > 0 && !tagsFragment.keyword.equals(editSearch.getText().toString().trim())) {
                            tagsFragment.setSearchKeyWord(editSearch.getText().toString().trim(),true);
                        }
                        break;
                    case 2:
                        location.setVisibility(View.GONE);
                        search_type = 2;
                        searchViewPagers.setCurrentItem(2);
                        if (editSearch.getText().length() > 0 && !peopleFragment.keyword.equals(editSearch.getText().toString().trim())) {
                            peopleFragment.setSearchKeyWord(editSearch.getText().toString().trim(),true);
                        }
                        break;
                    case 3:
                        location.setVisibility(View.GONE);
                        search_type = 3;
                        searchViewPagers.setCurrentItem(3);
                        if (editSearch.getText().length() > 0 && !featuredSearchFragment.keyword.equals(editSearch.getText().toString().trim())) {
                            featuredSearchFragment.setSearchKeyWord(editSearch.getText().toString().trim(),true);
                        }
                        break;
                }
                // Restyles every tab after each selection: bold and black_text for the chosen one,
                // semibold and done_default_color for the rest, matching getTabView()'s two
                // styles.
                for(int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayoutWithCustomWidth.Tab tab1 = tabLayout.getTabAt(i);
                    if (tab1.getPosition() == tab.getPosition()) {
                        ((TextView) tab1.getCustomView().findViewById(R.id.text1)).setTypeface(Typeface.createFromAsset(getAssets(),
                                "fonts/OpenSans-Bold.ttf"));
                        ((TextView) tab1.getCustomView().findViewById(R.id.text1)).
                                setTextColor(getResources().getColor(R.color.black_text));
                    }
                    else {
                        ((TextView) tab1.getCustomView().findViewById(R.id.text1)).setTypeface(Typeface.createFromAsset(getAssets(),
                                "fonts/OpenSans-Semibold.ttf"));
                        ((TextView) tab1.getCustomView().findViewById(R.id.text1)).
                                setTextColor(getResources().getColor(R.color.done_default_color));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayoutWithCustomWidth.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayoutWithCustomWidth.Tab tab) {
            }
        });

        // The close control, wired in initUI() to finish with the same slide-down transition as
        // the back button.
        cancelTextView = findViewById(R.id.trending_listSelector);
        editSearch = (EditText) findViewById(R.id.trending_searchText);
        Typeface typeface = Typeface.createFromAsset(SearchActivity.this.getAssets(),
                "fonts/OpenSans-Italic.ttf");
        editSearch.setTypeface(typeface);
        editSearch.setTextColor(Color.parseColor("#313131"));
        // Tapping the field reopens the keyboard and restores full alpha and dark text when it
        // already holds text.
        editSearch.setOnClickListener(v -> {
            openKeyBoard();
            if (editSearch.getText().toString().length() > 0) {
                editSearch.setAlpha(1f);
                editSearch.setTextColor(Color.parseColor("#313131"));
            }
        });
        editSearch.setHint(getString(R.string.search_tags));
        location = findViewById(R.id.search_from);
        cancel = (ImageView) findViewById(R.id.trending_search_cancel);
        // Confirms before clearing; "No" only dismisses the dialog.
        clear.setOnClickListener(v -> {
            dailog = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
            builder.setTitle("Clear all ?");
            builder.setMessage("Are you sure you want to remove all recent searches ?");
            builder.setPositiveButton("Clear", (dialog, which) -> {
                // The server is cleared first; the local list and the recents section change only
                // in onSuccess, so a failed call leaves the displayed recents intact.
                MeteorSingleton.getInstance().call("clearRecentSearches", new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        L.d("");
                        // Clears the shared list in place and notifies, then hides the whole
                        // recents block.
                        recentSearches.clear();
                        recentsAdapter.notifyDataSetChanged();
                        recents.setVisibility(View.GONE);
                    }
                    @Override
                    public void onError(String error, String reason, String details) {
                        L.d("");
                    }
                });
            });
            builder.setNegativeButton("No",(dialog, which) -> dialog.dismiss()).show();
        });
    }

    /**
     * Removes chip views from the flexbox for lines past the third, working from the last line
     * backward. For each such line it removes as many children as that line held. Even steps
     * remove near the end (childCount - (i + 1)) and odd steps remove at index i. The loop bound
     * and the inner size check re-read getFlexLines() each pass.
     */
    void removeItems() {
        for (int ii = 0; ii < flexboxLayout.getFlexLines().size() - 3; ii++) {
            FlexLine flexLine = flexboxLayout.getFlexLines().get(flexboxLayout.getFlexLines().size() - (ii + 1));
            int count = flexLine.getItemCount();
            if (flexboxLayout.getFlexLines().size() > 3) {
                for (int i = 0; i < count; i++) {
                    // Example for a line of 3 items: i=0 removes the last child, i=1 removes child
                    // 1, i=2 removes childCount-3 of the now-smaller layout.
                    if (i % 2 == 0) {
                        flexboxLayout.removeViewAt(flexboxLayout.getChildCount() - (i + 1));
                    } else {
                        flexboxLayout.removeViewAt(i);
                    }
                }
            }
        }
    }

    /**
     * Picks a chip background by index, cycling through six drawables. Indexes 0 and 6 give
     * round_corner, 1 and 7 round_corner_two, 2 and 8 round_corner_three, and 3 and 9
     * round_corner_four. Index 4 gives round_corner_five and index 5 gives round_corner_six. Any
     * index of 10 or more gets no background from here.
     */
    void addBackGround(View view, int i) {
        switch (i) {
            case 0:
                // API 21 and above uses the theme-taking getDrawable overload with a null theme;
                // older devices use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner, null));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_two, null));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_two));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_three, null));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_three));
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_four, null));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_four));
                }
                break;
            case 4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_five, null));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_five));
                }
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_six, null));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_six));
                }
                break;
            case 6:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner, null));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner));
                }
                break;
            case 7:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_two, null));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_two));
                }
                break;
            case 8:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_three, null));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_three));
                }
                break;
            case 9:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_four, null));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.round_corner_four));
                }
                break;
        }
    }

    /**
     * Parses a popular-list JSON payload, rebuilds the recycler's keyword list, and appends one
     * styled, clickable chip per entry to the flexbox. After layout it trims the flexbox and
     * reveals it.
     */
    private void setPopular(String result) {
        ArrayList<RecentSearch> recentSearches1 = RecentSearch.arrayRecentSearchFromData(result);
        popularList.clear();
        // popularList is cleared but popular is appended to; the chip click handlers read popular
        // by the loop index i.
        popular.addAll(recentSearches1);
        if (recentSearches1 != null && recentSearches1.size() > 0) {
            for (int i = 0; i < recentSearches1.size(); i++) {
                popularList.add(recentSearches1.get(i).getKeyword());
                    // Inflated with a null parent, so the chip's own root layout params are
                    // dropped and the flexbox supplies its defaults on addView.
                    View view1 = LayoutInflater.from(this).inflate(R.layout.listitem_tag, null);
                    // The loop index picks the colour, so the first ten chips get backgrounds in
                    // the cycle described in addBackGround().
                    addBackGround(view1, i);
                    TextView textView = view1.findViewById(R.id.tag_text);
                textView.setText(StringUtils.capitalizeFully(recentSearches1.get(i).getKeyword()));
                    // Entries typed "user" open a profile; every other type is treated as a
                    // hashtag.
                    if (popular.get(i).getType().equals("user")) {
                        final int finalI = i;
                        view1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Read when the chip is tapped, not when it is built, so the
                                // lookup goes through popular's contents at that moment.
                                final String userId = popular.get(finalI).getUserId();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("type", "user");
                                    jsonObject.put("keyword", userId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Logs the tap to the user's recent searches as
                                // {"type":"user","keyword":userId}; the result is only logged, and
                                // failures are ignored, so navigation never waits on it.
                                MeteorSingleton.getInstance().call("addRecentSearches", new Object[]{jsonObject.toString()}, new ResultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        L.d("ADDED TO RECENTS");
                                    }

                                    @Override
                                    public void onError(String error, String reason, String details) {

                                    }
                                });
                                // Joins first and last name with a space; a null part becomes the
                                // text "null" through string concatenation.
                                String userName = (popular.get(finalI).getProfile().getFirstName() + " " + (popular.get(finalI).getProfile().getLastName()));
                                Intent mIntent = new Intent(SearchActivity.this, ViewProfileNew.class);
                                mIntent.putExtra("user_id", userId);
                                mIntent.putExtra("app_name", popular.get(finalI).getProfile().getAppName());
                                mIntent.putExtra("user_name", userName);
                                mIntent.putExtra("user_photo", popular.get(finalI).getProfile().getUserPhoto());
                                startActivity(mIntent);
                            }
                        });
                    } else {
                        // Hashtag branch: records {"type":"hashtag","keyword":...} as a recent
                        // search, then opens the hashtag search with the same keyword.
                        final int finalI1 = i;
                        view1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("type", "hashtag");
                                    jsonObject.put("keyword", popular.get(finalI1).getKeyword());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                MeteorSingleton.getInstance().call("addRecentSearches", new Object[]{jsonObject.toString()}, new ResultListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        L.d("ADDED TO RECENTS");
                                    }

                                    @Override
                                    public void onError(String error, String reason, String details) {

                                    }
                                });
                                Intent intent = new Intent(SearchActivity.this, HashTagSearchActivity.class);
                                intent.putExtra("keyword", popular.get(finalI1).getKeyword());
                                startActivity(intent);
                            }
                        });
                    }
                    // Chips are added in list order, so the flexbox lines fill top to bottom in
                    // that order.
                    flexboxLayout.addView(view1);
                }
                // Pushes the rebuilt keyword list to the recycler adapter; skipped when the
                // payload parsed to an empty list.
                popularAdapter.newItems(1,popularList);
                popularAdapter.notifyDataSetChanged();
        }
        // Deferred with post() so it runs after the flexbox has laid out the new chips and
        // getFlexLines() reflects them.
        flexboxLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first trim runs only when more than three lines exist; removeItems() itself
                // does nothing for three lines or fewer.
                if (flexboxLayout.getFlexLines().size() > 3) removeItems();
                // After 100 ms, once the first removals have been laid out, it trims again, hides
                // the spinner, resets the size to full width and wrapped height, and finally shows
                // the flexbox.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeItems();
                        progress.setVisibility(View.GONE);
                        flexboxLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        flexboxLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });
    }

    /**
     * Gives each of the four tabs its custom view; only tab 0 starts in the selected style,
     * matching setCurrentItem(0).
     */
    private void settingUpTabs() {
        for (int i = 0; i < tabsList.length; i++) {
            TabLayoutWithCustomWidth.Tab tab = tabLayout.getTabAt(i);
            if (i == 0) {
                tab.setCustomView(SearchPagerAdapter.getTabView(i, true));
            } else
                tab.setCustomView(SearchPagerAdapter.getTabView(i, false));
        }
    }

    /**
     * Serves the four pre-built fragments from the shared list; the pager never creates fragments
     * itself.
     */
    private class SearchPagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragments;
        FragmentManager fm;

        public SearchPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the fragment's index in the list; a fragment not in the list yields -1,
            // which equals PagerAdapter.POSITION_UNCHANGED.
            Fragment fragment = (Fragment) object;
            int position = fragments.indexOf(fragment);
            return position;
        }

        /**
         * Builds one tab view: the title from tabsList and either the selected style (bold,
         * black_text) or the idle style (semibold, done_default_color).
         */
        public View getTabView(int position, boolean selected) {

            View v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.custom_search_tab_item, null);
            TextView textView = ((TextView) v.findViewById(R.id.text1));
            textView.setText(tabsList[position]);
            if (selected) {
                textView.setTypeface(Typeface.createFromAsset(SearchActivity.this.getAssets(),
                        "fonts/OpenSans-Bold.ttf"));
                textView.
                        setTextColor(SearchActivity.this.getResources().getColor(R.color.black_text));
            }
            else {
                textView.setTypeface(Typeface.createFromAsset(SearchActivity.this.getAssets(),
                        "fonts/OpenSans-Semibold.ttf"));
                textView.
                        setTextColor(SearchActivity.this.getResources().getColor(R.color.done_default_color));
            }
            return v;
        }

        /**
         * Titles come from the same array as the custom views, so both stay in page order.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return tabsList[position];
        }
    }

    /**
     * Handles a tap on the popular recycler, and the position must be valid in popular. User
     * entries are logged as recent searches and open the profile screen. Any other type is logged
     * as a hashtag and opens the hashtag search.
     */
    public void onClick(RecyclerView parent, View view, int position) {
        if (popular.get(position).getType().equals("user")) {
            final String userId = popular.get(position).getUserId();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "user");
                jsonObject.put("keyword", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Fire-and-forget: the activity is started right after the call, without waiting for
            // the server.
            MeteorSingleton.getInstance().call("addRecentSearches", new Object[]{jsonObject.toString()}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    L.d("ADDED TO RECENTS");
                }

                @Override
                public void onError(String error, String reason, String details) {

                }
            });
            String userName = (popular.get(position).getProfile().getFirstName() + " " + (popular.get(position).getProfile().getLastName()));
            Intent mIntent = new Intent(SearchActivity.this, ViewProfileNew.class);
            mIntent.putExtra("user_id", userId);
            mIntent.putExtra("app_name", popular.get(position).getProfile().getAppName());
            mIntent.putExtra("user_name", userName);
            mIntent.putExtra("user_photo", popular.get(position).getProfile().getUserPhoto());
            startActivity(mIntent);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "hashtag");
                jsonObject.put("keyword", popular.get(position).getKeyword());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MeteorSingleton.getInstance().call("addRecentSearches", new Object[]{jsonObject.toString()}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    L.d("ADDED TO RECENTS");
                }

                @Override
                public void onError(String error, String reason, String details) {

                }
            });
            Intent intent = new Intent(SearchActivity.this, HashTagSearchActivity.class);
            intent.putExtra("keyword", popular.get(position).getKeyword());
            startActivity(intent);
        }
    }

    /**
     * Shows the cursor, focuses the field and asks for the soft keyboard; the visible cursor later
     * tells onResume() to keep the keyboard open.
     */
    private void openKeyBoard() {
        editSearch.setCursorVisible(true);
        editSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a soft request that the input method may ignore.
        imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
        editSearch.requestFocus();
    }
    /**
     * Clears focus, then hides the keyboard 300 ms later through whichever view holds focus at
     * that point.
     */
    @Override
    public void closeKeyBoard() {
        editSearch.clearFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = getCurrentFocus();
                // If no view holds focus, the keyboard is not hidden and the cursor stays visible,
                // so onResume() would keep the keyboard shown.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    editSearch.setCursorVisible(false);
               }
            }
        },300);
    }

    /**
     * Finishes with the stay / slide_down pair, the same exit as the close control.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    /**
     * Installs the debounced text watcher and the close control.
     */
    private void initUI() {
        // Puts the cursor after any existing text.
        editSearch.setSelection(editSearch.getText().length());

        // A single handler shared by every keystroke, so removeCallbacks() can cancel the pending
        // search before a new one is scheduled.
        Handler handler = new Handler();
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field switches back to the italic hint style, clears both remembered
                // keywords and resets all four fragments immediately, with no debounce.
                if (s.length() == 0) {
                    editSearch.setTypeface(Typeface.createFromAsset(SearchActivity.this.getAssets(),
                            "fonts/OpenSans-Italic.ttf"));
                    editSearch.setHint("Search for hashtags and people...");

                    keyword = "";
                    previuors = "";
                    topSearchFragment.noText();
                    tagsFragment.noText();
                    peopleFragment.noText();
                    featuredSearchFragment.noText();
                } else {
                    // Only reacts when the trimmed text differs from previuors. A field of only
                    // spaces trims to "" and is skipped while previuors is "".
                    if (!previuors.equals(editSearch.getText().toString().trim())) {

                        editSearch.setTypeface(Typeface.createFromAsset(SearchActivity.this.getAssets(),
                                "fonts/OpenSans-Regular.ttf"));
                        editSearch.setTextColor(Color.parseColor("#313131"));
                        editSearch.setAlpha(1f);
                        // Debounce: each qualifying keystroke cancels the pending search. Typing
                        // "lip" quickly schedules three runs, cancels two, and searches once, 500
                        // ms after the "p".
                        handler.removeCallbacks(runnable);
                        // The top page is notified that text changed while the other three are
                        // reset; all four then receive the keyword when the runnable runs.
                        topSearchFragment.textChanged();
                        tagsFragment.noText();
                        peopleFragment.noText();
                        featuredSearchFragment.noText();
                        // The pages were reset, so the delayed run must search even if the text
                        // returns to the last searched term.
                        previuors = "";
                        // Runs the search 500 ms after the last qualifying keystroke.
                        handler.postDelayed(runnable, 500);
                    }
                }

            }
        });

        // Same exit path as onBackPressed().
        cancelTextView.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        });
    }

    /**
     * Debounced search step. It switches to the results layout and hands the trimmed text to all
     * four fragments, unless that text equals previuors. It then records the text in previuors so
     * the tab listener and the next run can compare against it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            keyword = editSearch.getText().toString().trim();
            search_layout.setVisibility(View.VISIBLE);
            popular_recents_layout.setVisibility(View.INVISIBLE);
            // Tests the untrimmed length. A field of spaces enters this branch with keyword "",
            // and since previuors is "" it pushes nothing.
            if (editSearch.getText().toString().length() > 0) {
                if (!previuors.equals(keyword)) {
                    topSearchFragment.setSearchKeyWord(keyword, true);
                    tagsFragment.setSearchKeyWord(keyword, true);
                    peopleFragment.setSearchKeyWord(keyword, true);
                    featuredSearchFragment.setSearchKeyWord(keyword, true);
                }
            } else {
                tagsFragment.noText();
                peopleFragment.noText();
                topSearchFragment.noText();
                featuredSearchFragment.noText();
            }
            // Stored on both branches, so previuors always ends equal to what was last handled.
            previuors = keyword;
        }
    };

    /**
     * Last keyword the runnable handled. The text watcher resets it to "" before scheduling so the
     * delayed run always searches. Example: searching "lip", typing "lips" then deleting back to
     * "lip" still re-searches "lip".
     */
    String previuors = "";

    /**
     * Immediate variant of the runnable. It first moves the old keyword into previuors and then
     * reads the new one, so a change is detected against the last searched term.
     */
    private void searchText() {
            previuors = keyword;
            keyword = editSearch.getText().toString().trim();
            search_layout.setVisibility(View.VISIBLE);
            popular_recents_layout.setVisibility(View.INVISIBLE);
            if (editSearch.getText().toString().length() > 0) {
                if (!previuors.equals(keyword)) {
                    topSearchFragment.setSearchKeyWord(keyword, true);
                    tagsFragment.setSearchKeyWord(keyword, true);
                    peopleFragment.setSearchKeyWord(keyword, true);
                    featuredSearchFragment.setSearchKeyWord(keyword, true);
                }
            } else {
                tagsFragment.noText();
                peopleFragment.noText();
                topSearchFragment.noText();
                featuredSearchFragment.noText();
            }

    }


    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Reveals the panel: the overlay fades from 0 to 1 while the panel slides to translationY 0,
     * both over 400 ms.
     */
    public void pullTryThisLookLayout() {

        // Alpha is forced to 0 before showing, so the fade always starts from transparent, even
        // after an interrupted close.
        tranparent_view.setAlpha(0);
        tranparent_view.setVisibility(View.VISIBLE);
        tranparent_view.animate().alpha(1).setDuration(400).start();

        tryThisLookLayout.animate().translationY(0).setDuration(400).start();
    }

    /**
     * Hides the panel: fades the overlay and slides the panel down by the display height, both
     * over 400 ms.
     */
    public void pushTryThisLookLayout() {
        tranparent_view.animate().alpha(0).setDuration(400).start();
        // The overlay is set to GONE only after the 400 ms fade, so the fade stays visible; it
        // then stops catching taps.
        new Handler().postDelayed(() -> tranparent_view.setVisibility(View.GONE), 400);
        // Re-reads the display height rather than using screenHeight.
        tryThisLookLayout.animate().translationY(Utility.getDisplayHeight(this)).setDuration(400).start();
    }

    /**
     * Choosing a model or the camera only closes the panel.
     */
    @Override
    public void onPostModelClick(int id) {
        pushTryThisLookLayout();
    }

    @Override
    public void onPostCameraIconClick() {
        pushTryThisLookLayout();
    }

    /**
     * The gallery path must pass the storage-permission check before opening the photo grid.
     */
    @Override
    public void onPostGalleryIconClick() {
        checkExterStoragePermission();
    }

    /**
     * On API 23 and above it asks at run time for WRITE_EXTERNAL_STORAGE with request code 201, or
     * opens the grid if already granted. Below API 23 it opens the grid directly.
     */
    private void checkExterStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int photoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Request code 201 is the value onRequestPermissionsResult() matches on.
            if (photoPermission != PackageManager.PERMISSION_GRANTED) {
                //Permission is denied
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
            } else {
                //Permission is granted
                loadActivity();
            }
        } else {
            // Before API 23, permissions are granted at install, so no request is needed.
            loadActivity();
        }
    }

    /**
     * Closes the panel first and opens PhotoGridActivity 400 ms later, once the slide-down has
     * finished.
     */
    private void loadActivity() {
        pushTryThisLookLayout();
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(SearchActivity.this, PhotoGridActivity.class);
            startActivity(intent);
        }, 400);
    }

    /**
     * Every launch from this activity also closes the panel, including profile and hashtag screens
     * and the delayed photo grid.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        pushTryThisLookLayout();
    }

    /**
     * On a grant for code 201 it re-runs the check, which now finds the permission and opens the
     * grid. A denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 201: {
                // grantResults can be empty when the request is interrupted, hence the length
                // test.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkExterStoragePermission();
                }
                break;
            }
        }
    }

    /**
     * Rebuilds the recents list from the signed-in user's local Meteor document each time the
     * screen returns. It then sets the keyboard mode from the cursor state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        id = MeteorSingleton.getInstance().getUserId();
        // Looks first for a document id prefixed with "-", then falls back to the plain user id.
        Document userDoc = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument("-" + MeteorSingleton.getInstance().getUserId());
        if (userDoc == null) {
            userDoc = MeteorSingleton.getInstance().getDatabase().getCollection("users").getDocument(MeteorSingleton.getInstance().getUserId());
            // With no document under either id it hides recents and returns early, so the
            // soft-input mode below is left unchanged.
            if (userDoc == null) {
                recents.setVisibility(View.GONE);
                return;
            }
        }
        // Serialises the document's recent_searches field back to JSON with Gson so it can go
        // through the same parser as server payloads.
        ArrayList<RecentSearch> recentSearches1 = RecentSearch.arrayRecentSearchFromData(new Gson().toJson(userDoc.getField("recent_searches")));
        // Clears and notifies before refilling, so the adapter never shows a stale list even when
        // the new one is empty.
        recentSearches.clear();
        recentsAdapter.notifyDataSetChanged();
        if (recentSearches1 != null && recentSearches1.size() > 0) {
            recents.setVisibility(View.VISIBLE);
            recentSearches.addAll(recentSearches1);
            recentsAdapter.notifyDataSetChanged();
        } else {
            recents.setVisibility(View.GONE);
        }

        // openKeyBoard() makes the cursor visible and closeKeyBoard() hides it, so the cursor
        // doubles as the flag for whether the keyboard should appear on resume.
        if (editSearch.isCursorVisible()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );
        }
    }

    @Override
    protected void onPause() {
         super.onPause();
    }
}
