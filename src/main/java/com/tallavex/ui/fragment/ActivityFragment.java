/*
 * Shows the activity feed in a pull-to-refresh, endlessly scrolling list, loaded page by page from
 * the Meteor method "viewActivity". getSetData(0) reloads the first page and replaces the list,
 * while a nonzero timestamp appends the next page. The requestInProcess flag is set before each
 * call and cleared on every outcome. It keeps resume, pull-to-refresh, scrolling, connectivity
 * changes and Meteor reconnects from starting overlapping loads. onResume registers the network
 * receiver and the Meteor callback, and onPause removes both, so they act only while the fragment
 * is resumed.
 */
package com.tallavex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.tallavex.R;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.model.ModelActivity;
import com.tallavex.ui.adapter.ExploreActivityAdapter;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

public class ActivityFragment extends Fragment implements MeteorCallback {

    private View mRootView;
    private RecyclerView acitivity_list;
    private SwipeRefreshLayout swipeToRefresh;
    private EndlessRecyclerOnScrollListener endlessListener;
    private View retryImage;
    private RelativeLayout retry_layout;
    /**
     * True from the start of getSetData until its listener's onSuccess or onError runs.
     */
    private boolean requestInProcess;
    View noActivity;

    /**
     * Created once with the fragment and reused across views; it accumulates pages and holds the
     * timestamp for the next page.
     */
    private ModelActivity modelActivity = new ModelActivity();
    private ExploreActivityAdapter exploreActivityAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_fragment, container, false);
        retry_layout = mRootView.findViewById(R.id.retry_layout);
        retryImage = mRootView.findViewById(R.id.retry_image_button);
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only reconnects; the reload then comes from onConnect, which loads when
                // the list is empty.
                if (MeteorSingleton.hasInstance() && Utility.isInternetConnected(getContext())) {
                    MeteorSingleton.getInstance().connect();
                }
            }
        });
        swipeToRefresh = mRootView.findViewById(R.id.activity_refresh);
        noActivity = mRootView.findViewById(R.id.noActivity);
        acitivity_list = mRootView.findViewById(R.id.activity_list);
        // The spinner runs from the first frame until the first load ends or the offline retry
        // layout replaces it.
        swipeToRefresh.setRefreshing(true);
        swipeToRefresh.setOnRefreshListener(() -> {
                    // Pulling while offline stops the spinner at once, because no request is sent.
                    if (!Utility.isInternetConnected(getContext())) {
                        swipeToRefresh.setRefreshing(false);
                        return;
                    }
                    if (!requestInProcess) {
                        getSetData(0);
                    }
                }
        );

        // Gives the model an empty list before the adapter sees it, so getSetData can clear and
        // append without null checks.
        modelActivity.setResult(new ArrayList<>());
        exploreActivityAdapter = new ExploreActivityAdapter(getContext(), modelActivity);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        acitivity_list.setLayoutManager(linearLayoutManager);
        acitivity_list.setAdapter(exploreActivityAdapter);

        endlessListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The timestamp from the last response marks where the next page starts. If it is
                // 0, getSetData treats the call as a first-page reload and replaces the list.
                if (!requestInProcess)
                    getSetData(modelActivity.getNextScoreTimestamp());
            }
        };
        acitivity_list.addOnScrollListener(endlessListener);

        return mRootView;
    }

    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                // A visible retry layout means the list is empty and a reload is about to start,
                // so the spinner is shown again.
                if (retry_layout != null && retry_layout.getVisibility() == View.VISIBLE) {
                    swipeToRefresh.setRefreshing(true);
                }
                retry_layout.setVisibility(View.GONE);
                // Reconnects and reloads only when the client is disconnected; while it is
                // connected nothing more is done.
                if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().reconnect();
                    if (!requestInProcess)
                        getSetData(0);
                }
            } else {
                // Offline handling applies only while nothing is listed, so loaded items stay
                // visible without a retry prompt.
                if (modelActivity.getResult() == null || modelActivity.getResult() != null && modelActivity.getResult().size() == 0) {
                    L.d(" network receiver is called internet is not connected ");
                    if (getContext() != null && !Utility.isInternetConnected(getContext())) {
                        // After 3000 ms the spinner stops and the retry layout appears.
                        // Connectivity is checked before posting and again when the runnable
                        // runs.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() != null && Utility.isInternetConnected(getContext())) {
                                    return;
                                }
                                swipeToRefresh.setRefreshing(false);
                                retry_layout.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onPause, which keeps the two calls paired on each
        // resume.
        getContext().registerReceiver(broadcastReceiverForNetwork, intentFilter1);
        // Each resume reloads the first page when the device is online and no request is running.
        if (MeteorSingleton.hasInstance() && Utility.isInternetConnected(getContext()) && !requestInProcess) {
            L.d("First Time");
            getSetData(0);
        }
        if (MeteorSingleton.hasInstance()) {
            // Adding the callback lets onConnect fire after reconnects while the fragment is
            // resumed.
            MeteorSingleton.getInstance().addCallback(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(broadcastReceiverForNetwork);
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
    }

    public void getSetData(int timeStamp) {
        L.d("onCall");
        requestInProcess = true;
        // A timestamp of 0 sends no arguments and asks for the first page; a timestamp of 1500
        // sends [1500].
        Object[] params = timeStamp != 0 ? new Object[]{timeStamp} : new Object[]{};
        MeteorSingleton.getInstance(FacebookSdk.getApplicationContext()).call("viewActivity", params, new ResultListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    // A first-page reply replaces the list, and later pages are appended to it.
                    if (timeStamp == 0) {
                        modelActivity.getResult().clear();
                    }
                    modelActivity.getResult().addAll(ModelActivity.objectFromData(s).getResult());
                    // The response is parsed a second time here to read the next-page timestamp.
                    modelActivity.setNextScoreTimestamp(ModelActivity.objectFromData(s).getNextScoreTimestamp());
                    exploreActivityAdapter.setData(modelActivity);
                    requestInProcess = false;
                    if (modelActivity.getResult().size() == 0) {
                        // The empty-state view shows only when the combined list is empty.
                        noActivity.setVisibility(View.VISIBLE);
                    } else {
                        noActivity.setVisibility(View.GONE);
                    }
                    swipeToRefresh.setRefreshing(false);
                } catch (Exception e) {
                    requestInProcess = false;
                    swipeToRefresh.setRefreshing(false);
                    e.printStackTrace();
                    // Parse or view failures are logged through the same onError path as server
                    // errors.
                    onError(e.toString(), e.toString(), Log.getStackTraceString(e));
                }
            }

            @Override
            public void onError(String error, String reason, String details) {
                requestInProcess = false;
                swipeToRefresh.setRefreshing(false);
                L.d("Unable to Fetch Categories, Error : " + error + " Reason : " + reason + " Details : " + details);
            }
        });
    }


    @Override
    public void onConnect(boolean signedInAutomatically) {
        // && binds tighter than ||, so a null list starts a load even while a request is running,
        // but an empty list starts one only when none is running.
        if (modelActivity.getResult() == null || modelActivity.getResult() != null && modelActivity.getResult().size() == 0 && !requestInProcess) {
            getSetData(0);
        }
    }

    /**
     * Of the Meteor callbacks, only onConnect does any work here; this and the handlers below are
     * empty.
     */
    @Override
    public void onDisconnect() {

    }

    @Override
    public void onException(Exception e) {

    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {

    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {

    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {

    }
}
