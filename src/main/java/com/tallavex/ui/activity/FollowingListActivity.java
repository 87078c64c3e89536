/*
 * Shows whom the user with the "user_id" intent extra follows, loaded page by page through the
 * Meteor method "getFollowinglist" and shown with the same FollowersAdapter used for followers.
 * getListOfFollowers sends the body from getJson and merges each reply into the unfiltered list or
 * the search list, according to isSearching. Each mode has its own skip offset. The endless scroll
 * listener and the search box, debounced by 600 ms, both call it. A connectivity receiver lives
 * between onResume and onPause and only toggles the no-internet image.
 */
package com.tallavex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.tallavex.R;
import com.tallavex.consumer.Adapter.FollowersAdapter;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;
import com.tallavex.virtualmakeovertool.models.FollowerModel;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowingListActivity extends AppCompatActivity {

    /**
     * All unfiltered pages received so far; given back to the adapter when the search text is
     * emptied.
     */
    private ArrayList<FollowerModel.ResultBean> listOfFollowers;
    /**
     * Pages for the current keyword; cleared on each new keyword or when the text is emptied.
     */
    private List<FollowerModel.ResultBean> searchingList;
    private RecyclerView mFollowersList;
    private FollowersAdapter mFollowersAdapter;
    private EditText mSearchBox;
    /**
     * Created on the main thread with the activity, so runnables posted from the timer run on the
     * UI thread.
     */
    private Handler handler = new Handler();
    private Timer timer;
    private View noResultFoundView;
    /**
     * Skip offsets echoed back by the server: mNextPageUrl for unfiltered paging and mSearchSkip
     * for search. Each is sent as "skip" in its mode.
     */
    private int mNextPageUrl, mSearchSkip;
    /**
     * Selects both the body getJson builds and the list a reply goes into.
     */
    private boolean isSearching;
    private String keyword, userId;
    private ColorProgressSpinner colorProgressSpinner;
    private ImageView noInternetImage;
    /**
     * Guards against registering the receiver twice or removing it when it is not registered.
     */
    private boolean receiverRegistered;

    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.GONE);
            } else {
                noInternetImage.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Drops any stale registration first, so resuming never leaves two registrations.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiverForNetwork);
            receiverRegistered = false;
        }

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(broadcastReceiverForNetwork, intentFilter);
        receiverRegistered = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiverForNetwork);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following_list);
        listOfFollowers = new ArrayList<>();
        searchingList = new ArrayList<>();
        userId = getIntent().getStringExtra("user_id");
        initViews();
        // setUpRecyclerView runs after initViews, because the first reply needs the search box and
        // spinner already found.
        setUpRecyclerView();
        // When offline at start, no request is sent and the spinner stays hidden.
        if (Utility.isInternetConnected(this)) {
            colorProgressSpinner.setVisibility(View.VISIBLE);
            getListOfFollowers();
        }
    }

    private void initViews() {
        noInternetImage = findViewById(R.id.no_internet_image_list);
        colorProgressSpinner = findViewById(R.id.color_spinner);
        findViewById(R.id.btn_cancel).setOnClickListener(view -> onBackPressed());
        noResultFoundView = findViewById(R.id.no_results);
        mSearchBox = findViewById(R.id.edit_text_search);
        // Enabled once a reply arrives in onSuccess, or when no request can be sent.
        mSearchBox.setEnabled(false);
        disableEnterKey(mSearchBox);
        final View firstTimeViewSearch = findViewById(R.id.initial_search_layout);
        final View afterText = findViewById(R.id.after_text);
        // Tapping the placeholder reveals the search row, focuses the box and asks for the soft
        // keyboard.
        firstTimeViewSearch.setOnClickListener(view -> {
            firstTimeViewSearch.setVisibility(View.GONE);
            afterText.setVisibility(View.VISIBLE);
            mSearchBox.requestFocus();
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchBox, InputMethodManager.SHOW_IMPLICIT);
        });

        // isSearching is reset before the text is emptied, and the empty-text branch in
        // afterTextChanged then restores the unfiltered list.
        findViewById(R.id.cancel).setOnClickListener(view -> {
            firstTimeViewSearch.setVisibility(View.VISIBLE);
            afterText.setVisibility(View.GONE);
            Utility.hideForcefullyKeyboard(FollowingListActivity.this);
            isSearching = false;
            mSearchBox.setText("");
        });

        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, final int before, final int count) {
                // Each edit cancels the search scheduled for the previous text.
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Example: if "j", "o" and "e" are typed 200 ms apart, each edit cancels the last
                // timer, and a single request for "joe" is sent 600 ms after the "e".
                if (s.length() > 0) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread, so the work is posted to the UI thread.
                            handler.post(() -> {
                                if (Utility.isInternetConnected(FollowingListActivity.this)) {
                                    isSearching = true;
                                    // A new keyword starts search paging again at skip 0 with an
                                    // empty result list.
                                    searchingList.clear();
                                    mSearchSkip = 0;
                                    L.d("list size after search text change " + searchingList.size());
                                    getListOfFollowers();
                                }
                            });
                        }
                    }, 600);
                } else {
                    // Empty text ends search mode and shows the accumulated unfiltered list again
                    // without a request.
                    mSearchSkip = 0;
                    mFollowersAdapter.setOldData(listOfFollowers);
                    searchingList.clear();
                    isSearching = false;
                }
            }
        });
    }

    private void disableEnterKey(EditText mSearchBox) {
        // Returning true for Enter consumes both its key events, so no new line is entered.
        mSearchBox.setOnKeyListener((view, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_ENTER);

        // Consumes every editor action, so pressing the keyboard action key does nothing.
        mSearchBox.setOnEditorActionListener((v, actionId, event) -> true);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending debounce so its task does not fire after the activity is destroyed.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.hideForcefullyKeyboard(this);
    }

    private void getSearchItems(final String keyword) {
        final ArrayList<FollowerModel.ResultBean> retrievedSearch = new ArrayList<>();
        for (final FollowerModel.ResultBean followersModel : listOfFollowers) {
            if (followersModel.getProfile().getFirst_name().startsWith(keyword)) {
                retrievedSearch.add(followersModel);
            }
        }

        if (retrievedSearch.size() > 0) {
            mFollowersList.setVisibility(View.VISIBLE);
            noResultFoundView.setVisibility(View.GONE);
            mFollowersAdapter.setSearchResult(retrievedSearch);
        } else {
            mFollowersList.setVisibility(View.GONE);
            noResultFoundView.setVisibility(View.VISIBLE);
        }
    }

    private void setUpRecyclerView() {
        mFollowersList = findViewById(R.id.recycler_view_followers_list);
        mFollowersAdapter = new FollowersAdapter(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFollowersList.setLayoutManager(linearLayoutManager);
        mFollowersList.setAdapter(mFollowersAdapter);
        // When the list nears its end, another page is requested; isSearching decides whether that
        // page is search results or the full list.
        mFollowersList.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                L.d("load more");
                getListOfFollowers();
            }
        });
    }

    private void getListOfFollowers() {
        // Sends nothing when offline or when the Meteor client is absent or disconnected; it only
        // hides the spinner and enables the box so a later search can try again.
        if (Utility.isInternetConnected(this) && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            // getJson is evaluated at call time, so the keyword and skip sent match the state at
            // that moment.
            MeteorSingleton.getInstance().call("getFollowinglist", new Object[]{getJson()}, new ResultListener() {
                @Override
                public void onSuccess(final String result) {
                    L.d(listOfFollowers.size());
                    mSearchBox.setEnabled(true);
                    colorProgressSpinner.setVisibility(View.GONE);
                    FollowerModel followerModels = FollowerModel.arrayFollowerModelFromData(result);
                    // A search reply is used only when its keyword matches the box text as it is
                    // now, not the keyword that was sent.
                    if (isSearching) {
                        // Collections.indexOfSubList uses equals and rejects a page whose items
                        // already appear as one contiguous run in searchingList. An empty page
                        // returns 0 and is rejected too. A page that is kept moves mSearchSkip to
                        // the server's skip.
                        if (mSearchBox.getText().toString().trim().equals(followerModels.getKeyword())
                                && Collections.indexOfSubList(searchingList, followerModels.getResult()) == -1) {
                            mSearchSkip = followerModels.getSkip();
                            searchingList.addAll(followerModels.getResult());
                            mFollowersAdapter.setSearchResult(searchingList);
                        }
                    } else if (followerModels != null && followerModels.getResult().size() > 0 &&
                            (followerModels.getKeyword() == null ||
                                    (followerModels.getKeyword() != null && followerModels.getKeyword().equals("")))) {
                        // Only non-empty replies with a null or empty keyword reach here. An empty
                        // page leaves mNextPageUrl unchanged, so the next scroll asks for the same
                        // skip again.
                        mNextPageUrl = followerModels.getSkip();
                        listOfFollowers.addAll(followerModels.getResult());
                        mFollowersAdapter.setData(listOfFollowers);
                    }
                }

                @Override
                public void onError(final String error, final String reason, final String details) {
                    // The offsets stay as they were, so the next scroll or search asks for the
                    // same page again.
                    colorProgressSpinner.setVisibility(View.GONE);
                    L.d(error);
                }
            });
        } else {
            colorProgressSpinner.setVisibility(View.GONE);
            mSearchBox.setEnabled(true);
        }
    }

    /**
     * Builds the request body. Example: box text " joe " at search skip 10 sends user_id, keyword
     * "joe" and skip 10. Outside search, only user_id and skip set to mNextPageUrl are sent.
     */
    private String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            if (isSearching) {
                keyword = mSearchBox.getText().toString().trim();
                L.d(keyword);
                jsonObject.put("keyword", keyword);
                jsonObject.put("skip", mSearchSkip);
            } else {
                L.d(mNextPageUrl + " skip value");
                jsonObject.put("skip", mNextPageUrl);
            }
        } catch (JSONException e) {
            // If the exception is thrown, whatever was put before it is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
