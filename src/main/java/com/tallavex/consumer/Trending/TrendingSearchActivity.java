/*
 * Searches a Meteor server for hashtags or people as the user types, and shows the matches in one
 * RecyclerView. Text changes are debounced through a Handler: after a pause it clears both result
 * lists and runs the search for the active tab, while scrolling near the end fetches more results
 * and appends them to the same lists. The active tab is held in search_type and is changed both by
 * the TabLayout listener and by two custom tab labels, and each re-runs the search when text is
 * present. A reply is applied only if its echoed keyword matches the current one, and tapping a
 * row opens either the hashtag results screen or a profile screen.
 */
package com.tallavex.consumer.Trending;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Utils.CustomAutoCompleteTextView;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.consumer.model.hashsuggestions.HashtagModel;
import com.tallavex.consumer.model.peoplesearch.PeopleModel;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

public class TrendingSearchActivity extends AppCompatActivity {

    /**
     * Tab codes. search_type holds one of them as a string, so Integer.toString(HASH_TAG) gives
     * "1", which matches the default value below.
     */
    private static final int HASH_TAG = 1;
    private static final int PEOPLE = 2;
    /**
     * The active tab as text: "1" for hashtags and "2" for people. Every branch compares it as a
     * string, never as an int.
     */
    String search_type = "1";
    ImageView cancel;
    TextView location;
    /**
     * The trimmed query most recently sent. Each success handler compares the server's echoed
     * keyword with it to drop replies for older text.
     */
    String keyword;
    ImageView cancelTextView;
    private RecyclerView newList;
    /**
     * Hashtag results on screen. Its size is sent as the second call argument, so that value grows
     * as pages are appended.
     */
    private ArrayList<HashtagModel.ValueBean> arrayList;
    private ArrayList<PeopleModel.ValueBean> peopleSearchPojos;
    private CustomAutoCompleteTextView editSearch;
    private EndlessRecyclerOnScrollListener endlessListener;
    private SearchingAdapter searchingAdapter;
    /**
     * Set to true by onLoadMore so the next reply is appended rather than replacing the list. The
     * debounced runnable sets it back to false.
     */
    private boolean fromLoadMore;
    /**
     * Underline views for the two custom tabs. Each tab click shows its own underline and hides
     * the other.
     */
    private View view1;
    private View view2;

    private LinearLayout noResultFoundLayout;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trending_search_list_vik);
        arrayList = new ArrayList<>();
        peopleSearchPojos = new ArrayList<>();
        newList = (RecyclerView) findViewById(R.id.trending_searchList_new);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        newList.setHasFixedSize(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newList.setLayoutManager(linearLayoutManager);

        // The adapter receives both lists. Later setItems and setPeopleItems calls pass these same
        // list objects back after they are refilled.
        searchingAdapter = new SearchingAdapter(this, arrayList, peopleSearchPojos);
        newList.setAdapter(searchingAdapter);

        // Row taps go to onClick with the adapter position, which indexes whichever list matches
        // search_type.
        newList.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> onClick(newList, view, position)));

        // Runs when scrolling nears the end. It reuses the normal search methods, and fromLoadMore
        // tells their handlers to append instead of replace.
        endlessListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                L.d("onLoadMore");
                fromLoadMore = true;
                if (search_type.equals(Integer.toString(HASH_TAG))) {
                    searchHashTags();
                } else {
                    searchPeople();

                }
            }
        };

        newList.addOnScrollListener(endlessListener);
        // The order matters. findViewByID sets editSearch, location and tabLayout; initUI then
        // reads editSearch and sets view1 and view2; and changeTabsFont's click handlers use all
        // of these.
        findViewByID();
        initUI();
        changeTabsFont();
    }

    /**
     * Opens the detail screen for the tapped row, choosing the list by search_type. The position
     * must be a valid index into that list.
     */
    private void onClick(RecyclerView parent, View view, int position) {
        if (search_type.equals(Integer.toString(HASH_TAG))) {
            // Start HashTag search activity

            if (position == 0) {
                keyword = null;
            } else {
                keyword = arrayList.get(position).getTag();
            }
            keyword = arrayList.get(position).getTag();
            Bundle b = new Bundle();
            b.putString("text", keyword);
            b.putString("lat", "");
            b.putString("log", "");
            Intent i = new Intent();
            i.putExtras(b);
            // HashTagSearchActivity receives the tapped tag under the "keyword" extra. The
            // singleton listener call runs after the activity has been started.
            Intent intent1 = new Intent(TrendingSearchActivity.this, HashTagSearchActivity.class);
            intent1.putExtra("keyword", keyword);
            startActivity(intent1);
            ListenerSingleton.getInstance().getmListener().changeToOriginalPosition();
        } else if (search_type.equals(Integer.toString(PEOPLE))) {
            // Start the view profile activity
            String userId = peopleSearchPojos.get(position).getId();
            String appName = peopleSearchPojos.get(position).getProfile().getAppName();
            // The display name joins first and last name with a space, so "Ana" and "Lee" give
            // "Ana Lee". In Java string concatenation a null part appears as "null".
            String userName = peopleSearchPojos.get(position).getProfile().getFirstName() + " "
                    + peopleSearchPojos.get(position).getProfile().getLastName();
            Intent mIntent = new Intent(this, ViewProfileNew.class);
            mIntent.putExtra("user_id", userId);
            mIntent.putExtra("app_name", appName);
            mIntent.putExtra("user_name", userName);
            mIntent.putExtra("user_photo",
                    peopleSearchPojos.get(position).getProfile().getUserPhoto());
            startActivity(mIntent);
        }
    }

    /**
     * Requests hashtag suggestions with three arguments: the trimmed keyword, the number of items
     * already loaded, and 10. An empty query, or no Meteor instance, sends nothing.
     */
    private void searchHashTags() {
        L.d(arrayList.size());
        keyword = editSearch.getText().toString().trim();
        if (!keyword.equals("")) {
            if (MeteorSingleton.hasInstance()) {
                // After a first page of 10 items, a load-more call sends 10 as the second
                // argument, then 20 after another full page, because arrayList only grows while
                // fromLoadMore is true.
                MeteorSingleton.getInstance().call("hashtagsSuggestions",
                        new Object[] { keyword, arrayList.size(), 10 },
                        new ResultListener() {
                            @Override
                            public void onSuccess(String result) {
                                L.d("hashtag search success " + result);
                                HashtagModel hashtagModel = HashtagModel.objectFromData(result);
                                String responseKeyword = hashtagModel.getKeyword();
                                // A reply whose keyword differs from the field is ignored. If the
                                // "ca" request is still in flight when the text becomes "cat", the
                                // "ca" reply leaves the list untouched.
                                if (keyword.equals(responseKeyword)) {
                                    if (result == null)
                                        return;
                                    try {
                                        if (result.length() > 0) {
                                            ArrayList<HashtagModel.ValueBean> arrayListNew = (ArrayList<HashtagModel.ValueBean>) hashtagModel
                                                    .getValue();
                                            if (arrayListNew.size() >= 0) {
                                                // No held items and no returned items means no
                                                // matches at all, so the no-result layout is shown.
                                                // An empty page during load-more, with items already
                                                // held, just keeps those items.
                                                if (arrayList.isEmpty() && arrayListNew.isEmpty()) {
                                                    arrayList.clear();
                                                    searchingAdapter.clearItems();
                                                    noResultFoundLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    noResultFoundLayout.setVisibility(View.GONE);
                                                    // A fresh search replaces the list, while load-more
                                                    // appends the page to what is already there.
                                                    if (!fromLoadMore) {
                                                        arrayList.clear();
                                                        arrayList.addAll(arrayListNew);
                                                        searchingAdapter.setItems(arrayList);
                                                    } else {
                                                        arrayList.addAll(arrayListNew);
                                                        searchingAdapter.setItems(arrayList);
                                                    }
                                                }
                                            } else {
                                                searchingAdapter.clearItems();
                                                noResultFoundLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure while applying the reply empties both
                                        // adapter lists and shows the no-result layout.
                                        L.d(e);
                                        searchingAdapter.clearPeople();
                                        searchingAdapter.clearItems();
                                        noResultFoundLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            @Override
                            public void onError(String error, String reason, String details) {
                                L.d("hashtag search error " + error);
                            }
                        });
            }
        }
    }

    /**
     * Follows the same flow as searchHashTags but for users. It sends the people list size as the
     * second argument and fills peopleSearchPojos.
     */
    private void searchPeople() {
        keyword = editSearch.getText().toString().trim();
        if (!keyword.equals("")) {
            if (MeteorSingleton.hasInstance()) {
                MeteorSingleton.getInstance().call("usersSuggestions",
                        new Object[] { keyword, peopleSearchPojos.size(), 10 },
                        new ResultListener() {
                            private final String tempKeyword = keyword;

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    // Parsing sits inside the try here, so a bad reply falls to
                                    // the catch. That catch empties the adapter but leaves the
                                    // no-result layout as it was.
                                    PeopleModel peopleModel = PeopleModel.objectFromData(result);
                                    String responseKeyword = peopleModel.getKeyword();
                                    if (keyword.equals(responseKeyword)) {
                                        if (result == null)
                                            return;
                                        if (result.length() > 0) {
                                            ArrayList<PeopleModel.ValueBean> arrayListNew = (ArrayList<PeopleModel.ValueBean>) peopleModel
                                                    .getValue();
                                            if (arrayListNew.size() >= 0) {
                                                // Shows no-result only when there are neither held
                                                // nor returned users. Otherwise the page replaces or
                                                // extends the list, as fromLoadMore says.
                                                if (peopleSearchPojos.isEmpty() && arrayListNew.isEmpty()) {
                                                    searchingAdapter.clearPeople();
                                                    noResultFoundLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    L.d(arrayListNew.size() + keyword);
                                                    noResultFoundLayout.setVisibility(View.GONE);
                                                    if (!fromLoadMore) {
                                                        peopleSearchPojos.clear();
                                                        peopleSearchPojos.addAll(arrayListNew);
                                                        searchingAdapter.setPeopleItems(peopleSearchPojos);
                                                    } else {
                                                        peopleSearchPojos.addAll(arrayListNew);
                                                        searchingAdapter.setPeopleItems(peopleSearchPojos);
                                                    }
                                                }
                                            } else {
                                                searchingAdapter.clearPeople();
                                                noResultFoundLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    L.d(e);
                                    searchingAdapter.clearItems();
                                    searchingAdapter.clearPeople();
                                }
                            }

                            @Override
                            public void onError(String error, String reason, String details) {
                                L.d("people search error " + error);
                            }
                        });
            }
        }

    }

    // Runs the search once typing has paused
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Resets the scroll listener's stored total, because both lists are emptied below for
            // the new query.
            endlessListener.previousTotal = 0;
            keyword = editSearch.getText().toString().trim();
            // A fresh query replaces results, so load-more mode is turned off before the search
            // runs.
            fromLoadMore = false;
            arrayList.clear();
            peopleSearchPojos.clear();
            searchingAdapter.clearItems();
            searchingAdapter.clearPeople();
            // Length is checked before trimming, so text of only spaces takes this branch, but the
            // search methods trim it to empty and send no call. Empty text instead gets the italic
            // hint style and hides the no-result layout.
            if (editSearch.getText().toString().length() > 0) {
                editSearch.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf"));
                editSearch.setTextColor(Color.parseColor("#313131"));
                editSearch.setAlpha(1.0f);
                if (search_type.equals(Integer.toString(HASH_TAG))) {
                    searchHashTags();
                } else {
                    searchPeople();
                }
            } else {
                editSearch.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Italic.ttf"));
                editSearch.setHint("Search for hashtags and people...");
                arrayList.clear();
                peopleSearchPojos.clear();
                editSearch.setAlpha(0.5f);
                searchingAdapter.clearItems();
                searchingAdapter.clearPeople();
                noResultFoundLayout.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Styles the two custom tab labels and wires their clicks. The first tab starts bold, matching
     * the default search_type "1".
     */
    private void changeTabsFont() {
        TextView firstTab = (TextView) findViewById(R.id.first_tab);
        TextView secondTab = (TextView) findViewById(R.id.second_tab);
        firstTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
        secondTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
        // Switching to hashtags resets the paging total and swaps fonts, alpha and underline. It
        // re-runs the hashtag search only when there is text.
        firstTab.setOnClickListener(view -> {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            endlessListener.previousTotal = 0;
            firstTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
            secondTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
            secondTab.setAlpha(0.4f);
            firstTab.setAlpha(1f);
            location.setVisibility(View.GONE);
            search_type = "1";
            tabLayout.setTabTextColors(getResources().getColor(R.color.title_text_color),
                    getResources().getColor(R.color.title_text_color));
            if (editSearch.getText().length() > 0 && search_type.equals("1")) {
                searchingAdapter.setRecyclerLayoutType(HASH_TAG);
                searchingAdapter.clearItems();
                searchHashTags();
            }
        });

        // Switching to people also empties both lists before searching, so the people query starts
        // with 0 as its second argument.
        secondTab.setOnClickListener(view -> {
            view2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.GONE);
            endlessListener.previousTotal = 0;

            firstTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf"));
            secondTab.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf"));
            secondTab.setAlpha(1.f);
            firstTab.setAlpha(0.4f);
            location.setVisibility(View.GONE);
            search_type = "2";
            tabLayout.setTabTextColors(getResources().getColor(R.color.white),
                    getResources().getColor(R.color.white));
            if (editSearch.getText().length() > 0) {
                searchingAdapter.setRecyclerLayoutType(PEOPLE);
                arrayList.clear();
                peopleSearchPojos.clear();
                searchingAdapter.clearItems();
                searchPeople();
            }
        });

    }

    /**
     * Binds the views and listeners. It must run before initUI and changeTabsFont, because both
     * read editSearch and their handlers use location and tabLayout.
     */
    private void findViewByID() {
        noResultFoundLayout = (LinearLayout) findViewById(R.id.no_result);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.hash_tag_color_code));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 selects hashtags and 1 selects people; any other position changes
                // nothing. Each case sets search_type before searching, so the matching method and
                // adapter layout are used.
                switch (tab.getPosition()) {
                    case 0:
                        location.setVisibility(View.GONE);
                        search_type = "1";
                        tabLayout.setTabTextColors(getResources().getColor(R.color.white),
                                getResources().getColor(R.color.white));
                        if (editSearch.getText().length() > 0) {
                            searchingAdapter.setRecyclerLayoutType(HASH_TAG);
                            searchingAdapter.clearItems();
                            searchHashTags();
                        }
                        break;

                    case 1:
                        location.setVisibility(View.GONE);
                        search_type = "2";
                        tabLayout.setTabTextColors(getResources().getColor(R.color.white),
                                getResources().getColor(R.color.white));
                        if (editSearch.getText().length() > 0) {
                            searchingAdapter.setRecyclerLayoutType(PEOPLE);
                            // Only arrayList is cleared on this path, so the people request's
                            // second argument is whatever peopleSearchPojos holds at that moment.
                            arrayList.clear();
                            searchingAdapter.clearItems();
                            searchPeople();
                        }
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        cancelTextView = (ImageView) findViewById(R.id.trending_listSelector);
        editSearch = (CustomAutoCompleteTextView) findViewById(R.id.trending_searchText);
        editSearch.setTextColor(Color.parseColor("#313131"));
        // When focused and empty, the field dims to 0.2. When focused with text, it returns to
        // full opacity, and when unfocused it sits at 0.5. Gaining focus also asks for the soft
        // keyboard.
        editSearch.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                view.setAlpha(0.2f);
                openKeyBoard();
                if (editSearch.getText().toString().length() > 0) {
                    editSearch.setAlpha(1.0f);
                    editSearch.setTextColor(Color.parseColor("#313131"));
                }

            } else {
                view.setAlpha(0.5f);
            }

        });
        editSearch.setHint(getString(R.string.search_tags));

        location = (TextView) findViewById(R.id.search_from);

        cancel = (ImageView) findViewById(R.id.trending_search_cancel);

    }

    /**
     * Asks the input method to show the keyboard for editSearch. SHOW_IMPLICIT marks the request
     * as not explicitly made by the user.
     */
    private void openKeyBoard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onBackPressed() {
        // Calling overridePendingTransition right after finish applies the stay and slide_down
        // animations to this screen's exit.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);

    }

    private void initUI() {
        view1 = findViewById(R.id.v1);
        view2 = findViewById(R.id.v2);
        editSearch.setSelection(editSearch.getText().length());
        // The Handler is created on the UI thread during onCreate, so the debounced runnable also
        // runs there and can touch views.
        Handler handler = new Handler();
        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending run and schedules a new one 500 ms later.
                // Typing "c", "a" and "t" 200 ms apart triggers a single search, 500 ms after the
                // "t".
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }
        });
        // The cancel icon closes the screen with the same animation as the back button.
        cancelTextView.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        });

    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }
}
