/*
 * Shows the people who follow the user whose id arrives in the "user_id" intent extra, fetched
 * page by page through the Meteor method "getFollowerlist". getListOfFollowers sends a body built
 * by getJson and adds each reply either to the full list or to the search list, as isSearching
 * chooses. The endless scroll listener and the debounced search box both go through that one
 * method. Each mode has its own skip offset, which carries paging from one call to the next. A
 * connectivity receiver is registered in onResume and removed in onPause, and it only shows or
 * hides the no-internet image.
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
import android.view.inputmethod.EditorInfo;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowersListActivity extends AppCompatActivity {

    /**
     * Every unfiltered page received so far, in arrival order; it goes back to the adapter when
     * the search text is cleared.
     */
    private ArrayList<FollowerModel.ResultBean> listOfFollowers;
    /**
     * Pages for the current search keyword; cleared whenever a new keyword is searched or the text
     * is emptied.
     */
    private ArrayList<FollowerModel.ResultBean> searchingList;
    private RecyclerView mFollowersList;
    private FollowersAdapter mFollowersAdapter;
    private EditText mSearchBox;
    private View noResultFoundView;
    /**
     * Skip offsets taken from the server's replies: mNextPageUrl for unfiltered paging and
     * mSearchSkip for search paging; each is sent as "skip" in the next request of its mode.
     */
    private int mNextPageUrl, mSearchSkip;
    /**
     * Chooses both the shape of the request in getJson and which list a reply is merged into.
     */
    private boolean isSearching;
    /**
     * Built with the activity on the main thread, so runnables posted from the timer thread run
     * there.
     */
    private Handler handler = new Handler();
    /**
     * Debounce timer for the search box; each edit cancels the old one and schedules a new one.
     */
    private Timer timer;
    private String keyword, userId;
    private ColorProgressSpinner colorProgressSpinner;
    private ImageView noInternetImage;
    /**
     * Tracks registration so the receiver is neither registered twice nor unregistered while
     * absent.
     */
    private boolean receiverRegistered;

    /**
     * Only toggles the no-internet image; a change in connectivity does not start a reload.
     */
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

        // Clears any leftover registration before registering again, so at most one registration
        // is live.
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
        setContentView(R.layout.activity_followers_list);
        listOfFollowers = new ArrayList<>();
        searchingList = new ArrayList<>();
        userId = getIntent().getStringExtra("user_id");
        // initViews has to run first, because the scroll listener and getListOfFollowers use the
        // spinner and search box it finds.
        initViews();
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
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        noResultFoundView = findViewById(R.id.no_results);
        mSearchBox = findViewById(R.id.edit_text_search);
        // Stays disabled until the first request completes or is skipped; see getListOfFollowers.
        mSearchBox.setEnabled(false);
        disableEnterKey(mSearchBox);
        final View firstTimeViewSearch = findViewById(R.id.initial_search_layout);
        final View afterText = findViewById(R.id.after_text);
        // Tapping the placeholder swaps in the search row and opens the soft keyboard on the box.
        firstTimeViewSearch.setOnClickListener(view -> {
            firstTimeViewSearch.setVisibility(View.GONE);
            afterText.setVisibility(View.VISIBLE);
            mSearchBox.requestFocus();
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchBox, InputMethodManager.SHOW_IMPLICIT);
        });
        // isSearching is cleared before the text, so the empty-text branch of afterTextChanged
        // brings back the full list.
        findViewById(R.id.cancel).setOnClickListener(view -> {
            firstTimeViewSearch.setVisibility(View.VISIBLE);
            afterText.setVisibility(View.GONE);
            Utility.hideForcefullyKeyboard(FollowersListActivity.this);
            isSearching = false;
            mSearchBox.setText("");
        });
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, final int before, final int count) {
                // Cancels the search still pending for the previous text; together with
                // afterTextChanged this debounces typing.
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Example: if "a" and then "b" are typed within 600 ms, the second edit cancels
                // the "a" timer, and only one request, for "ab", is sent 600 ms after the last
                // keystroke.
                if (s.length() > 0) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // run() executes on the Timer's background thread, so the work is posted
                            // to the UI thread.
                            handler.post(() -> {
                                if (Utility.isInternetConnected(FollowersListActivity.this)) {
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
                    // Empty text leaves search mode and puts the unfiltered list back into the
                    // adapter without sending a request.
                    mSearchSkip = 0;
                    mFollowersAdapter.setOldData(listOfFollowers);
                    searchingList.clear();
                    isSearching = false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending debounce so its task does not fire after the activity is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.hideForcefullyKeyboard(this);
    }

    private void setUpRecyclerView() {
        colorProgressSpinner = findViewById(R.id.color_spinner);
        mFollowersList = findViewById(R.id.recycler_view_followers_list);
        mFollowersAdapter = new FollowersAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFollowersList.setLayoutManager(linearLayoutManager);
        mFollowersList.setAdapter(mFollowersAdapter);
        // Near the end of the list this asks for another page; getListOfFollowers pages either the
        // search results or the full list, depending on isSearching.
        mFollowersList.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                getListOfFollowers();
            }
        });
    }

    private void disableEnterKey(EditText mSearchBox) {
        // Returning true for Enter consumes both its down and up events, so no line break is
        // entered.
        mSearchBox.setOnKeyListener((view, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_ENTER);

        // Consumes only the Done and Search actions; every other action id falls through to the
        // default handling.
        mSearchBox.setOnEditorActionListener((v, actionId, event) ->
                actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH);
    }

    private void getListOfFollowers() {
        // Without connectivity or a connected Meteor client no request is sent; the spinner is
        // hidden and the box enabled so a later search can try again. The offsets stay.
        if (Utility.isInternetConnected(this) && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            // getJson runs here, so the body reflects the state at call time; in search mode it
            // also stores the keyword field that onSuccess compares against.
            MeteorSingleton.getInstance().call("getFollowerlist", new Object[]{getJson()}, new ResultListener() {
                @Override
                public void onSuccess(final String result) {
                    mSearchBox.setEnabled(true);
                    L.d(listOfFollowers.size());
                    colorProgressSpinner.setVisibility(View.GONE);
                    FollowerModel followerModels = FollowerModel.arrayFollowerModelFromData(result);
                    // A search reply is kept only if its keyword equals the last one sent. A late
                    // reply for "an" that arrives after "ann" was sent is dropped. The server's
                    // skip becomes the next search offset.
                    if (isSearching) {
                        if (keyword.equals(followerModels.getKeyword())) {
                            mSearchSkip = followerModels.getSkip();
                            searchingList.addAll(followerModels.getResult());
                            mFollowersAdapter.setSearchResult(searchingList);
                        }
                    } else if (followerModels != null && followerModels.getResult().size() > 0 &&
                            (followerModels.getKeyword() == null ||
                                    (followerModels.getKeyword() != null && followerModels.getKeyword().equals("")))) {
                        // Unfiltered replies are taken only when they are non-empty and carry a
                        // null or empty keyword. An empty page leaves mNextPageUrl unchanged, so
                        // the next scroll asks for the same offset again.
                        L.d(followerModels.getResult());
                        mNextPageUrl = followerModels.getSkip();
                        listOfFollowers.addAll(followerModels.getResult());
                        mFollowersAdapter.setData(listOfFollowers);
                    }
                }

                @Override
                public void onError(final String error, final String reason, final String details) {
                    // The offsets are left as they were, so a later scroll or search asks for the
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
     * Example: searching with box text " ann " at skip 20 sends user_id, keyword "ann" and skip
     * 20. Outside search, only user_id and skip set to mNextPageUrl are sent.
     */
    private String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            if (isSearching) {
                keyword = mSearchBox.getText().toString().trim();
                jsonObject.put("keyword", keyword);
                jsonObject.put("skip", mSearchSkip);
            } else {
                jsonObject.put("skip", mNextPageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
