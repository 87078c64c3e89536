/*
 * Shows trending posts from a Meteor DDP subscription in a RecyclerView, asking for more as the
 * user scrolls, and lets the eye and nose buttons subscribe to the types publication. postInflate
 * creates the Meteor singleton if needed, connects and wires the list; onConnect then subscribes
 * to the first batch. Subscription outcomes reach this class as a SubscribeListener, and local
 * collection changes arrive through its MeteorCallback methods, each of which refreshes the
 * adapter. Callbacks are registered only between onResume and onPause.
 */
package com.tallavex.ui.fragment;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tallavex.R;
import com.tallavex.ui.adapter.TrendingAdapter;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.SubscribeListener;
import im.delight.android.ddp.db.memory.InMemoryDatabase;

import java.util.HashMap;
import java.util.Map;

public class TrendingFragmentM extends BaseFragment implements SubscribeListener, MeteorCallback, View.OnClickListener {
    /**
     * How many extra posts each load-more asks for beyond those already cached.
     */
    private final int postPerPage = 10;
    private Button noseButton, eyeButton;

    private RecyclerView recyclerView;
    private TrendingAdapter trendingAdapter;

    @Override
    protected int getLayout() {
        return R.layout.generic_recyclerview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getInstance() is called without hasInstance(), so this relies on the singleton already
        // existing.
        MeteorSingleton.getInstance().addCallback(this);
    }

    @Override
    public void onPause() {
        MeteorSingleton.getInstance().removeCallback(this);
        super.onPause();
    }

    /**
     * Creates the singleton with an in-memory database when none exists, which is where getNewData
     * counts cached posts; connect() is called on every inflate.
     */
    @Override
    protected void postInflate(View rootView) {
        if (!MeteorSingleton.hasInstance())
            MeteorSingleton.createInstance(getContext(), MeteorConstants.WEBSOCKET_URL, new InMemoryDatabase(), false);
        MeteorSingleton.getInstance().connect();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        trendingAdapter = new TrendingAdapter(getContext());
        recyclerView.setAdapter(trendingAdapter);

        // The scroll listener passes a page number, but getNewData sizes the request from the
        // local post count.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                getNewData(current_page);
            }
        });

        eyeButton = (Button) findViewById(R.id.eyes);
        noseButton = (Button) findViewById(R.id.nose);

        eyeButton.setOnClickListener(this);
        noseButton.setOnClickListener(this);

    }

    /**
     * Subscribes to trendingPosts with a limit of the cached post count plus postPerPage and the
     * "trending" filter; for example, 20 cached posts gives a limit of 30. When disconnected it
     * shows a snackbar instead.
     */
    private void getNewData(int page) {
        if (MeteorSingleton.getInstance().isConnected())
            MeteorSingleton.getInstance()
                    .subscribe("trendingPosts", new Object[]{MeteorSingleton.getInstance()
                            .getDatabase().getCollection("post").count() + postPerPage, "trending"}, this);
        else {
            Snackbar.make(getRootView(), "Ohh-ooh! Connection lost!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Runs when a subscription is ready: refreshes the adapter, then issues a login call whose
     * outcome is only logged.
     */
    @Override
    public void onSuccess() {
        Log.d("Jordan", "On Success");
        trendingAdapter.notifyDataSetChanged();
        Map<String, String> map = new HashMap<String, String>();
        MeteorSingleton.getInstance().login("55501234567", "", new ResultListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("Jordan", "Call Success");
                Log.d("Jordan", "result received");
            }

            @Override
            public void onError(String error, String reason, String details) {
                Log.d("Jordan", "Call onError, Error - " + error + " Reason - " + reason + " details - " + details);
            }
        });
    }

    /**
     * Any subscription error shows the same generic snackbar; error, reason and details are not
     * shown to the user.
     */
    @Override
    public void onError(String error, String reason, String details) {
        Snackbar.make(getRootView(), "We Are Unable to process your Request for Some Reason, Please try Again Later.", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Each connect or reconnect subscribes again, sized from whatever posts are already cached.
     */
    @Override
    public void onConnect(boolean signedInAutomatically) {
        getNewData(1);
    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onException(Exception e) {
        Log.wtf("Jordan", e);
    }

    /**
     * The null check covers data callbacks that arrive before postInflate has created the adapter.
     */
    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
        Log.d("Jordan", "OnDataAdded");
        if (trendingAdapter != null) {
            trendingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        Log.d("Jordan", "onDataChanged");
        if (trendingAdapter != null) {
            trendingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
        Log.d("Jordan", "onDataRemoved");
        if (trendingAdapter != null) {
            trendingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both buttons subscribe to the types publication with one filter value and report through the
     * same onSuccess and onError used for trending posts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eyes:
                if (MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().subscribe("types", new Object[]{"eye"}, this);
                } else
                    Snackbar.make(getRootView(), "Ohh-ooh! Connection lost!", Snackbar.LENGTH_LONG).show();
                break;
            case R.id.nose:
                if (MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().subscribe("types", new Object[]{"nose"}, this);
                } else
                    Snackbar.make(getRootView(), "Ohh-ooh! Connection lost!", Snackbar.LENGTH_LONG).show();
                break;

        }
    }
}
