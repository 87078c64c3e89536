/*
 * Shows the logged-in user's bookmarked posts in a two-column staggered grid. When the view is
 * created with a connected, logged-in Meteor client and internet access, it subscribes to
 * "profilePosts" for the user's own ID. The bookmark IDs themselves come from the
 * "posts_bookmarked" field of the logged-in user document, which addDocumentsToList reverses and
 * hands to BookmarksAdapter. That list is rebuilt on resume, on subscription success and on data
 * changes, while connectivity broadcasts and Meteor connection events toggle the no-internet image
 * and the spinner. The Meteor callback and the network receiver exist only between onResume and
 * onPause, and the subscription lasts until onDestroyView.
 */
package com.tallavex.consumer.MyScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallavex.R;
import com.tallavex.consumer.Adapter.BookmarksAdapter;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.SubscribeListener;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Acts both as the Meteor connection callback, registered in onResume, and as the subscription
 * listener for "profilePosts".
 */
public class UserFavFragment extends Fragment implements MeteorCallback, SubscribeListener {
    ImageButton btnCancel;
    private RecyclerView favGridView;
    private BookmarksAdapter mGridAdapter;
    /**
     * Non-null while the "profilePosts" subscription is live; a non-null value prevents a second
     * subscribe in onCreateView.
     */
    private String currentProfileSubscriptionId;
    private String previousProfileSubscriptionsId;
    /**
     * Reset on each view creation; whether it is empty decides if the spinner shows and if
     * onConnect loads data.
     */
    private List<Document> documents;
    private LinearLayout noItemsFound;
    private View view;
    ImageView tvNoFav;
    private ColorProgressSpinner colorProgressSpinner;
    private ArrayList<String> arrayList;
    private int visibleItemCount;
    private int totalItemCount;
    private boolean needToHitAgain;

    /**
     * Notified in onSuccess; it must be set through setOnSuccessCallBack before the subscription
     * completes.
     */
    private FragmentMyProfile onSuccessCallBack;
    private int previousTotal;
    private boolean loading;
    private int firstVisibleItem;
    private boolean requestInProgress;
    private ImageView noInternetImage;
    /**
     * Sent as the subscription's limit.
     */
    private int postPerPage = 10;
    StaggeredGridLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_user_fav, container, false);
        documents = new ArrayList<>();
        noItemsFound = view.findViewById(R.id.no_items_found);
        btnCancel = view.findViewById(R.id.btn_cancel);
        tvNoFav = view.findViewById(R.id.tv_no_items);
        favGridView = view.findViewById(R.id.favorites_grid);
        favGridView.setClipToPadding(false);
        noInternetImage = view.findViewById(R.id.no_internet_image_list);
        colorProgressSpinner = view.findViewById(R.id.progress_spinner);
        colorProgressSpinner.setVisibility(View.VISIBLE);
        // The adapter is created before subscribing, so callbacks that arrive later find
        // mGridAdapter already set.
        setRecyclerView();
        // If any check fails, the no-internet image is shown. Loading itself happens in onResume,
        // onConnect and onSuccess, once the own profile's subscription has brought the posts.
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()
                && MeteorSingleton.getInstance().getLoggedInUser() != null
                && currentProfileSubscriptionId == null
                && Utility.isInternetConnected(getActivity())) {
            if (documents.isEmpty()) {
                // The argument is a hand-built JSON string; for user ID abc it reads
                // {"userId":"abc","limit":10}. Passing this fragment as listener routes the
                // outcome to onSuccess or onError.
                currentProfileSubscriptionId = MeteorSingleton.getInstance().subscribe("profilePosts",
                        new Object[]{"{\"userId\":\"" + MeteorSingleton.getInstance().getUserId() + "\",\"limit\":" + postPerPage + "}"}, this);
            }
        } else {
            noInternetImage.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void setRecyclerView() {
        // Two columns, scrolling vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // With no item animator, adapter updates redraw without change animations.
        favGridView.setItemAnimator(null);
        favGridView.setLayoutManager(layoutManager);
        mGridAdapter = new BookmarksAdapter(getActivity());
        favGridView.setAdapter(mGridAdapter);

    }

    private void getNewData() {
        // requestInProgress is set while the load call runs and cleared when it returns.
        if (!requestInProgress) {
            // The spinner is shown only when nothing has been loaded yet, so later reloads do not
            // flash it.
            if (documents.isEmpty()) {
                colorProgressSpinner.setVisibility(View.VISIBLE);
            }
            requestInProgress = true;
            addDocumentsToList();
            requestInProgress = false;
        } else
            L.d("Skip ");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment receives onConnect, onDisconnect and the data callbacks only while resumed;
        // onPause removes it again.
        if (MeteorSingleton.hasInstance())
            MeteorSingleton.getInstance().addCallback(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This registration must stay paired with the unregisterReceiver in onPause, which throws
        // IllegalArgumentException for a receiver that is not registered.
        getActivity().registerReceiver(broadcastReceiverForNetwork, intentFilter);
        // On each resume, the no-internet image reflects both device connectivity and the Meteor
        // connection.
        if (Utility.isInternetConnected(getContext()) && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            noInternetImage.setVisibility(View.GONE);
        } else {
            noInternetImage.setVisibility(View.VISIBLE);
        }
        if (mGridAdapter!=null){
            // Re-reads the bookmarks from the user document each time the fragment comes back.
            addDocumentsToList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (MeteorSingleton.hasInstance())
            MeteorSingleton.getInstance().removeCallback(this);
        getActivity().unregisterReceiver(broadcastReceiverForNetwork);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (currentProfileSubscriptionId != null && MeteorSingleton.hasInstance()) {
            // Clearing the ID after unsubscribing lets a recreated view subscribe again, since
            // onCreateView subscribes only while the ID is null.
            MeteorSingleton.getInstance().unsubscribe(currentProfileSubscriptionId);
        }
        currentProfileSubscriptionId = null;
    }

    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only regained connectivity is handled here; losing it changes nothing in this
            // receiver.
            if (Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.GONE);

                if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    // Reconnects Meteor; loading then continues in onConnect.
                    MeteorSingleton.getInstance().connect();
                    if (documents.isEmpty()) {
                        colorProgressSpinner.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    @Override
    public void onConnect(boolean signedInAutomatically) {
        L.d("onConnect");
        Utility.saveUserDetails(getActivity());
        if (Utility.isInternetConnected(getContext()) && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            // Loads only when nothing is shown yet, so a reconnect does not reload a filled list.
            if (documents.isEmpty()) {
                getNewData();
            }
        } else {
            noInternetImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDisconnect() {
        L.d("onDisconnect");
        // Hides the spinner so it does not keep spinning after the connection drops.
        checkLoader();
    }

    @Override
    public void onException(Exception e) {
        L.d("onException");
        // Same handling as a disconnect: only the spinner is hidden.
        checkLoader();
    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
        // Additions are only logged; the list is refreshed through onDataChanged and onSuccess
        // instead.
        L.d("onDataAdded");
    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {

        try {
            if (mGridAdapter != null) {
                // A change in any collection rebuilds the list from the user document; exceptions
                // are logged rather than passed back into the Meteor client.
                addDocumentsToList();
            }

        } catch (Exception e) {
            L.wtf(e);
        }
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
        L.d("UserFavonRemoved ", collectionName, documentID);
        if (mGridAdapter != null) {
            // Removals only redraw the adapter's current items; the bookmark list is not re-read.
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess() {
        try {
            // If onSuccessCallBack is null this line throws, and the catch then skips checkLoader
            // and addDocumentsToList, so the spinner stays visible.
            onSuccessCallBack.onSuccessCall();
            checkLoader();
            addDocumentsToList();
        } catch (Exception e) {
            L.d(e);
        }
    }


    private void addDocumentsToList() {
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().getLoggedInUser() != null) {
            // A reversed copy, so the adapter receives the last entry of "posts_bookmarked" first.
            arrayList = (ArrayList<String>) MeteorSingleton.getInstance().getLoggedInUser().getField("posts_bookmarked");
            if (arrayList != null) {
                arrayList = new ArrayList<>(arrayList);
                // For example, ["a","b","c"] is passed to the adapter as ["c","b","a"]; copying
                // first leaves the user document's own list in its original order.
                Collections.reverse(arrayList);
                mGridAdapter.addAll(arrayList);
                // An empty bookmark list shows the no-items view, and a null field is handled the
                // same way below.
                if (arrayList.isEmpty()) {
                    noItemsFound.setVisibility(View.VISIBLE);
                } else {
                    noItemsFound.setVisibility(View.GONE);
                    favGridView.setVisibility(View.VISIBLE);

                }
                checkLoader();
            } else {
                noItemsFound.setVisibility(View.VISIBLE);
                checkLoader();
            }
        }
    }

    private void addDocumentsToList(Document[] docsFromQuery) {

        Document loggedInuserDocument = MeteorSingleton.getInstance().getLoggedInUser();
        if (loggedInuserDocument == null) {
            L.d("user is null");
            requestInProgress = false;
        } else {


            ArrayList<String> postIdArray = (ArrayList<String>) loggedInuserDocument.getField("posts_bookmarked");


            if (postIdArray == null) {
                noItemsFound.setVisibility(View.VISIBLE);
                requestInProgress = false;
                return;
            }

            documents.clear();
            HashMap<String, Document> docsFromQueryHashMap = new HashMap<>();
            for (Document document : docsFromQuery) {
                String documentId = document.getId();
                if (documentId.startsWith("-")) {
                    documentId = documentId.substring(1);
                }
                docsFromQueryHashMap.put(documentId, document);
            }

            for (int i = postIdArray.size() - 1; i >= 0; i--) {

                String postId = postIdArray.get(i);
                if (postId.startsWith("-")) {
                    postId = postId.substring(1);
                }
                Document postDocument = docsFromQueryHashMap.get(postId);
                if (postDocument != null && !documents.contains(postDocument)) {
                    documents.add(postDocument);
                } else {
                    L.d("BookMark Doc Null");
                }

            }

            if (documents.isEmpty()) {
                noItemsFound.setVisibility(View.VISIBLE);

            } else {
                noItemsFound.setVisibility(View.GONE);
                favGridView.setVisibility(View.VISIBLE);
                mGridAdapter.addAll(postIdArray);

            }
            checkLoader();
            requestInProgress = false;
        }

    }

    /**
     * The null check covers calls made before onCreateView has found the spinner; hiding it is the
     * only change made here.
     */
    private void checkLoader() {
        if (colorProgressSpinner != null && colorProgressSpinner.getVisibility() == View.VISIBLE)
            colorProgressSpinner.setVisibility(View.GONE);
    }


    @Override
    public void onError(String error, String reason, String details) {
        // A failed subscription only hides the spinner, and the grid keeps whatever it already
        // shows.
        checkLoader();
    }

    /**
     * Must be called before the "profilePosts" subscription completes, because onSuccess calls
     * this object.
     */
    public void setOnSuccessCallBack(FragmentMyProfile onSuccessCallBack) {
        this.onSuccessCallBack = onSuccessCallBack;
    }

}
