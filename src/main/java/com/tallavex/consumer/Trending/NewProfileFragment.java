/*
 * Shows one user's posts in a two-column staggered grid, fed by a DDP "profilePosts" subscription
 * whose limit grows by ten each time the grid scrolls to its end. When the subscription is ready,
 * posts are read from the local "post" collection for that user (and folder, when one is given).
 * Deleted or unpublished posts are dropped, the rest are sorted newest-modified first, and the
 * list goes to the adapter. Later DDP change and remove events prune the same shared documents
 * list. A static flag, plus a receiver registered only while paused, lets onResume insert newly
 * created posts. Tapping a post opens an edit/delete sheet over a dimmed overlay, leading to the
 * post editor or a "removePost" call.
 */
package com.tallavex.consumer.Trending;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.tallavex.R;
import com.tallavex.consumer.Adapter.TrendingGridAdapter;
import com.tallavex.consumer.MyScreen.FragmentArtistProfile;
import com.tallavex.consumer.MyScreen.FragmentMyProfile;
import com.tallavex.consumer.Utils.ProgressHUD;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansBold;
import com.tallavex.consumer.ui.activities.PostScreenActivity;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;
import com.tallavex.virtualmakeovertool.listener.CloseBottomSheetListener;
import com.tallavex.virtualmakeovertool.listener.TransparentViewListener;
import com.tallavex.virtualmakeovertool.models.profilemodel.ProfileModel;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.SubscribeListener;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener-taking constructor is why the ValidFragment lint check is suppressed. An instance
 * built through the no-argument constructor keeps listener null, and onClick and
 * currentClickedPosition both call listener.
 */
@SuppressLint("ValidFragment")
public class NewProfileFragment extends FragmentBase implements View.OnClickListener,
        GetClickedPostion, CloseBottomSheetListener, MeteorCallback, SubscribeListener {

    private static final String TAG = NewProfileFragment.class.getSimpleName();
    /*
    Flag used for showing add new Post ui
      * */
    public static boolean addNewPostActive;
    /**
     * The adapter is built over this same list object, so adds and removes here followed by
     * notifyDataSetChanged reach the grid. It is recreated in onCreateView before initViews builds
     * the adapter.
     */
    public ArrayList<Document> documents;
    public ProgressHUD mProgressHUD;
    /**
     * Posts requested so far. Each subscribe sends totalCount + postPerPage as its limit and then
     * adds postPerPage: the first call sends 10 and leaves 10, the next sends 20 and leaves 20.
     * onDetach resets it to zero.
     */
    public int totalCount = 0;
    /**
     * Guards the first fetch in onCreateView. onDestroyView clears it, and so does the network
     * receiver when it shows the spinner for an empty list.
     */
    private boolean isUIIniitlized;
    /**
     * Registered in onResume and unregistered in onPause. When connectivity returns and the DDP
     * client exists but is disconnected, it reconnects; onConnect then resubscribes.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.GONE);
                if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().connect();

                    if (documents.isEmpty()) {
                        // nothhing_to_see is shown by onError for code "107". While it is visible,
                        // the spinner stays hidden.
                        if (rootView.findViewById(R.id.nothhing_to_see).getVisibility() != View.VISIBLE) {
                            colorProgressSpinner.setVisibility(View.VISIBLE);
                            isUIIniitlized = false;
                        }
                    } else {
                        adapter.notifyDataSetChanged();

                    }
                }
            }
        }
    };
    /**
     * Action matched by newPostBroadCastReciver during the span between onPause and the next
     * onResume.
     */
    IntentFilter intentFilter1 = new IntentFilter("addNewPost");
    private View rootView;
    /**
     * receiverRegistered tracks only newPostBroadCastReciver. The network receiver is paired
     * directly with onResume and onPause instead.
     */
    private boolean no_post_yet, receiverRegistered;
    private ImageView noPostYet;
    private LinearLayout no_data;
    private ImageView noInternetImage;
    private ImageView retryButton;
    private ColorProgressSpinner colorProgressSpinner;
    private RecyclerView newProfileList;
    private TrendingGridAdapter adapter;
    private Context context;
    private String user_id;
    /**
     * Page size, used both as the limit step and as the totalCount increment.
     */
    private int postPerPage = 10;
    /**
     * Id of the live subscription. getNewData and getNewDataConnect subscribe anew first and only
     * then unsubscribe the id held here before.
     */
    private String currentProfileSubscriptionId;
    private String postIdOfSelectedPosition;
    private View mBottomSheetBehavior;
    private ProfileModel profileModel;
    private String imageUrl;
    private TransparentViewListener listener;
    private View transparentView;
    /**
     * Adapter position reported through currentClickedPosition. deleteService uses it as an index
     * into documents.
     */
    private int currentPostionEditDeletePost;
    private String documentId;
    /**
     * Post ids gathered while paused. onResume consumes and clears them, but only when
     * addNewPostActive is true.
     */
    private List doc2addOnResme = new ArrayList<>();
    /**
     * Stores each "documentID" extra; intents without that extra are ignored. The same id may be
     * added more than once, and onResume's contains check keeps the grid free of repeats.
     */
    private BroadcastReceiver newPostBroadCastReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("documentID")) {
                documentId = intent.getStringExtra("documentID");
                doc2addOnResme.add(documentId);
            }
        }
    };
    private FragmentMyProfile onSuccessCallBack;

    private FragmentArtistProfile onSuccessFragmentArtistProfile;

    /**
     * An empty value means all of the user's posts. Otherwise "folder_id" is added to the
     * subscription parameters and the local query, and the empty state uses noPostYet instead of
     * no_data.
     */
    private String folderId = "";

    public NewProfileFragment() {

    }

    /**
     * The only constructor that sets listener, which the sheet handlers need.
     */
    @SuppressLint("ValidFragment")
    public NewProfileFragment(TransparentViewListener listener) {
        this.listener = listener;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments may omit user_id. In that case getNewData fills it with the logged-in user's
        // id before subscribing.
        rootView = inflater.inflate(R.layout.new_profile_fragment, container, false);
        documents = new ArrayList<>();
        context = getActivity();
        if (getArguments() != null) {
            user_id = getArguments().getString("user_id");
            no_post_yet = getArguments().getBoolean("no_post_yet");
            folderId = getArguments().getString("folder_id", "");
        }
        initViews();
        initBottomSheet();
        // The first page is requested only when online and not yet initialised. Offline, onResume
        // shows the no-internet image and the network receiver takes over.
        if (Utility.isInternetConnected(getContext()) && !isUIIniitlized) {
            colorProgressSpinner.setVisibility(View.VISIBLE);
            getNewData();
            isUIIniitlized = true;
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting the count means a later attach starts again from a limit of postPerPage.
        totalCount = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isUIIniitlized = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stops collecting new-post ids now that the fragment is back in front. Whatever was
        // gathered sits in doc2addOnResme for the block below.
        if (receiverRegistered) {
            getContext().unregisterReceiver(newPostBroadCastReciver);
            receiverRegistered = false;
        }
        if (MeteorSingleton.hasInstance()) {
            // The callback is removed before being added, so each resume registers this fragment
            // afresh.
            MeteorSingleton.getInstance().removeCallback(this);
            MeteorSingleton.getInstance().addCallback(this);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (!Utility.isInternetConnected(getContext())) {
            colorProgressSpinner.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.VISIBLE);
        }

        // Connectivity changes are watched only between this point and onPause.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(broadcastReceiverForNetwork, intentFilter);
        L.d(addNewPostActive + " " + doc2addOnResme.size());
        // addNewPostActive is set true by onSuccess and false by getNewData. When it is true, each
        // buffered id is looked up in the local "post" collection. A post is added only if it
        // exists, is not already listed and belongs to the logged-in user; sortList then refreshes
        // the grid. An exception stops the loop and is logged, which also skips the clear.
        if (addNewPostActive) {
            try {
                addNewPostActive = false;
                checkLoader();
                for (Object s : doc2addOnResme) {

                    Document document = null;

                    if (!TextUtils.isEmpty(s.toString())) {
                        document =
                                MeteorSingleton.getInstance().getDatabase().getCollection("post").
                                        getDocument(s.toString());
                    }

                    if (document != null && !documents.contains(document) && document.getField("user_id").equals(MeteorSingleton.getInstance().getUserId())) {
                        documents.add(document);
                    }
                }
                doc2addOnResme.clear();

                sortList();

            } catch (Exception exp) {

                L.d(exp);
            }
        }

    }

    /**
     * Swaps receivers: connectivity stops being watched, and the new-post receiver is registered
     * fresh, so ids broadcast by other screens are collected until the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(broadcastReceiverForNetwork);
        if (receiverRegistered) {
            receiverRegistered = false;
            getContext().unregisterReceiver(newPostBroadCastReciver);
        }

        if (!receiverRegistered) {
            getContext().registerReceiver(newPostBroadCastReciver, intentFilter1);
        }

        // Marks the new-post receiver as registered, so onResume and onDestroy unregister it.
        receiverRegistered = true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Detaching from the shared DDP client stops callbacks into a destroyed fragment. A
        // failing unregister below is swallowed.
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
        try {
            if (receiverRegistered) {
                getContext().unregisterReceiver(newPostBroadCastReciver);
                receiverRegistered = false;
            }
        } catch (Exception exp) {
            //ignore
        }

    }


    /**
     * Does nothing when the client is missing or disconnected, and then totalCount is left
     * unchanged. Parameters go as one JSON string, for example {"userId":…, "limit":30} when
     * totalCount is 20, plus "folder_id" when a folder is set. Clearing addNewPostActive makes
     * onDataAdded ignore arrivals until this subscription's onSuccess sets it again.
     */
    public void getNewData() {

        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            // A profile opened without a user_id shows the logged-in user's posts.
            if (user_id == null) {
                user_id = MeteorSingleton.getInstance().getUserId();
            }
            JSONObject object_user = new JSONObject();
            try {
                object_user.put("userId", user_id);
                object_user.put("limit", totalCount + postPerPage);
                L.d(("artist profile json " + object_user.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String previousSubscriptionId = currentProfileSubscriptionId;
            if (folderId.equals("")) {
                currentProfileSubscriptionId = MeteorSingleton.getInstance().subscribe("profilePosts", new Object[]{object_user.toString()}, NewProfileFragment.this);
            } else {
                try {
                    object_user.put("folder_id", folderId);
                    L.d(("artist profile json " + object_user.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentProfileSubscriptionId = MeteorSingleton.getInstance().subscribe("profilePosts", new Object[]{object_user.toString()}, NewProfileFragment.this);
            }

            // Unsubscribing only after the new subscribe keeps the old one active until the wider
            // one has been requested.
            if (previousSubscriptionId != null) {
                MeteorSingleton.getInstance().unsubscribe(previousSubscriptionId);
            }
            totalCount += postPerPage;
            L.d(totalCount + " getNewdata");
            addNewPostActive = false;
            L.d("fetching profile posts");


        }

    }

    /**
     * Subscribes to the profile posts again once the Meteor connection is established
     */

    public void getNewDataConnect() {

        // Same request as getNewData, but it leaves addNewPostActive unchanged. Each reconnect
        // still advances totalCount, so after one page (10) a reconnect asks for 20.
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            if (user_id == null)
                user_id = MeteorSingleton.getInstance().getUserId();

            JSONObject object_user = new JSONObject();
            try {
                object_user.put("userId", user_id);
                object_user.put("limit", totalCount + postPerPage);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String previousSubscriptionId = currentProfileSubscriptionId;
            if (folderId.equals("")) {
                currentProfileSubscriptionId = MeteorSingleton.getInstance().subscribe("profilePosts", new Object[]{object_user.toString()}, NewProfileFragment.this);
            } else {
                try {
                    object_user.put("folder_id", folderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                currentProfileSubscriptionId = MeteorSingleton.getInstance().subscribe("profilePosts", new Object[]{object_user.toString()}, NewProfileFragment.this);

            }

            if (previousSubscriptionId != null) {
                MeteorSingleton.getInstance().unsubscribe(previousSubscriptionId);
            }
            L.d("fetching profile posts" + documents.size());
            totalCount += postPerPage;
            L.d("total count " + totalCount);


        }

    }


    public void animateEditDeleteView(final View view, boolean slideDown) {

        // Sliding down fades the overlay and moves the sheet a full display height down over 400
        // ms. Both are hidden after 400 ms, so they vanish as the animations end.
        if (slideDown) {

            transparentView.animate()
                    .alpha(0.0f)
                    .setDuration(400)
                    .start();
            transparentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transparentView.setVisibility(View.GONE);
                }
            }, 400);

            view.animate()
                    .translationY(Utility.getDisplayHeight(getContext()))
                    .setDuration(400)
                    .start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, 400);
        } else {
            // The overlay starts visible at alpha 0 so the fade-in is seen. The sheet returns to
            // translationY 0 and is brought to the front to draw above the grid.
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setAlpha(0.0f);

            // Start the animation
            transparentView.animate()
                    .alpha(1.0f)
                    .setDuration(600)
                    .start();

            view.setVisibility(View.VISIBLE);
            view.animate()
                    .translationY(0f)
                    .setDuration(600)
                    .start();
            view.bringToFront();
        }
    }

    /**
     * Sheet, overlay, edit and delete views all send their clicks to this fragment's onClick.
     */
    private void initBottomSheet() {
        mBottomSheetBehavior = rootView.findViewById(R.id.bottom_sheet_edit_delete);
        transparentView = rootView.findViewById(R.id.transparent_view);
        transparentView.setOnClickListener(this);
        OpenSansBold edit = rootView.findViewById(R.id.edit);
        edit.setOnClickListener(this);
        OpenSansBold delete = rootView.findViewById(R.id.delete);
        delete.setOnClickListener(this);

    }

    private void initViews() {
        noPostYet = rootView.findViewById(R.id.not_posted_yet);
        no_data = rootView.findViewById(R.id.no_data);
        noInternetImage = rootView.findViewById(R.id.no_internet_image_list);
        noPostYet = rootView.findViewById(R.id.not_posted_yet);
        no_data = rootView.findViewById(R.id.no_data);
        noInternetImage = rootView.findViewById(R.id.no_internet_image_list);
        retryButton = rootView.findViewById(R.id.retry_image_button);
        colorProgressSpinner = rootView.findViewById(R.id.progress_spinner);
        // Online, it reconnects the existing client or creates one; onConnect then resubscribes.
        // Offline, it only shows a toast.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utility.isInternetConnected(getContext())) {
                    if (MeteorSingleton.hasInstance())
                        MeteorSingleton.getInstance().connect();
                    else
                        MeteorSingleton.createInstance(getContext(), MeteorConstants.WEBSOCKET_URL);
                } else
                    Utility.showToast(getContext(), getString(R.string.no_internet));
            }
        });
        newProfileList = rootView.findViewById(R.id.new_profile_list);
        newProfileList.setClipToPadding(false);
        // Two vertical columns of variable-height cells.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // A null item animator means notifyDataSetChanged redraws cells without change animations.
        newProfileList.setItemAnimator(null);
        newProfileList.setLayoutManager(layoutManager);
        adapter = new TrendingGridAdapter(getActivity(), documents);
        newProfileList.setAdapter(adapter);

        //User endless scroll listener for pagination
        EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                getNewData();

            }
        };

        newProfileList.addOnScrollListener(endlessRecyclerOnScrollListener);


    }

    private void checkLoader() {
        // The null check covers DDP callbacks that arrive before onCreateView has found the
        // spinner.
        if (colorProgressSpinner != null && colorProgressSpinner.getVisibility() == View.VISIBLE) {
            colorProgressSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Confirmation for deleting the selected post. "Yes" rechecks connectivity through the
     * application context before calling deleteService.
     */
    private void dialogReport() {

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), 3);
        adb.setTitle("Delete");
        adb.setMessage(getResources().getString(R.string.delete_post));
        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (Utility.isInternetConnected(FacebookSdk.getApplicationContext())) {
                    deleteService();

                } else {
                    Utility.showToast(FacebookSdk.getApplicationContext(), getResources().getString(R.string.no_internet));
                }
            }
        });

        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = adb.create();
        alertDialog.show();

    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {

        // Each branch slides the sheet away, hides the overlay and tells the host to close its
        // view. Edit waits 400 ms, the slide duration, before opening the editor. Delete then asks
        // for confirmation.
        switch (v.getId()) {
            case R.id.edit:
                animateEditDeleteView(mBottomSheetBehavior, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hitWebServiceToEditPost();
                    }
                }, 400);
                transparentView.setVisibility(View.GONE);
                listener.closeView();
                break;
            case R.id.transparent_view:
                animateEditDeleteView(mBottomSheetBehavior, true);
                transparentView.setVisibility(View.GONE);
                listener.closeView();
                break;
            case R.id.delete:
                listener.closeView();
                animateEditDeleteView(mBottomSheetBehavior, true);
                transparentView.setVisibility(View.GONE);
                dialogReport();
                break;

            default:
                break;
        }

    }

    /**
     * documents is not changed here. The deleted post leaves the grid through onDataChanged or
     * onDataRemoved.
     */
    private void deleteService() {
        // currentPostionEditDeletePost comes from currentClickedPosition and must still index
        // documents. removePost receives the id without DDP's leading "-".
        postIdOfSelectedPosition = documents.get(currentPostionEditDeletePost).getId();
        if (Utility.isInternetConnected(context)) {

            mProgressHUD = ProgressHUD.show(context, "", true, false);
            // On success the progress indicator stays for one more second before closing with a
            // toast. On error it closes at once and the toast shows the error code string.
            MeteorSingleton.getInstance().call("removePost", new Object[]{postIdOfSelectedPosition.startsWith("-") ? postIdOfSelectedPosition.substring(1) : postIdOfSelectedPosition}, new ResultListener() {
                @Override
                public void onSuccess(String result) {

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mProgressHUD.dismiss();

                            Utility.showToast(getContext(), getContext().getString(R.string.post_deleted));
                        }
                    }, 1000);

                }

                @Override
                public void onError(String error, String reason, String details) {
                    mProgressHUD.dismiss();
                    Utility.showToast(getContext(), error);
                }
            });
        } else {
            // Offline at this point, the no-internet image is shown instead of calling the server.
            colorProgressSpinner.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the post editor in edit mode with the model and image URL captured by
     * currentClickedPosition, using request code 600.
     */
    private void hitWebServiceToEditPost() {

        Intent intent = new Intent(context, PostScreenActivity.class);
        intent.putExtra("edit_post", "true");
        intent.putExtra("model", profileModel);
        intent.putExtra(MeteorConstants.IMG, imageUrl);
        startActivityForResult(intent, 600);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Since 500 is not 600, the condition holds exactly when requestCode is 500, and then it
        // only logs.
        if ((requestCode != 600 || resultCode != Activity.RESULT_OK) && requestCode == 500) {
            L.d("onActivityResult after deleting the post");
        }
    }

    /**
     * Called with the tapped post. It stores the selection for edit or delete and opens the sheet.
     * openView receives this fragment, whose closeBottomSheet the host can call.
     */
    @Override
    public void currentClickedPosition(int currentPosition, ProfileModel profileModel, String imageUrl) {
        this.profileModel = profileModel;
        this.imageUrl = imageUrl;
        currentPostionEditDeletePost = currentPosition;
        animateEditDeleteView(mBottomSheetBehavior, false);
        transparentView.setAlpha(1.0f);
        transparentView.setVisibility(View.VISIBLE);
        listener.openView(this);

    }

    /**
     * Starting the activity from the fragment routes its result back to this fragment's
     * onActivityResult.
     */
    @Override
    public void startActivityForResultToDelete(int requestCode, Intent intent) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Host-triggered close, with the same slide-down and overlay hiding as tapping the overlay.
     */
    @Override
    public void closeBottomSheet() {
        animateEditDeleteView(mBottomSheetBehavior, true);
        transparentView.setVisibility(View.GONE);
    }

    /**
     * IMeteor Call back Functions
     */

    @Override
    public void onConnect(boolean signedInAutomatically) {
        L.d("onConnect");

        // Every connection, first or renewed, resubscribes with the next page's limit.
        getNewDataConnect();

    }

    @Override
    public void onDisconnect() {
        L.d("onDisconnect");
        // The spinner is cleared only when the grid already shows cells. With an empty grid it
        // keeps spinning.
        if (newProfileList != null && newProfileList.getChildCount() > 0) {
            checkLoader();
        }

    }

    @Override
    public void onException(Exception e) {
        L.d("onException " + e.getMessage());
        if (newProfileList != null && newProfileList.getChildCount() > 0) {
            checkLoader();
        }

    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
        L.d("onDataAdded ");
        // The flag is cleared before the lookup, so only the first added-document event after each
        // onSuccess is considered, whatever collection it names. The post is added only if it
        // belongs to the logged-in user and is not listed yet.
        if (addNewPostActive) {
            try {
                addNewPostActive = false;
                checkLoader();

                Document document = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument(documentID);
                if (document != null && !documents.contains(document) && document.getField("user_id").equals(MeteorSingleton.getInstance().getUserId())) {
                    documents.add(document);
                    sortList();
                }
            } catch (Exception exp) {
                L.d(exp);
            }
        }
    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        try {
            if (newProfileList != null && newProfileList.getChildCount() > 0) {
                checkLoader();
            }
            L.d(" onDataChanged ");

            Document document = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument(documentID);
            // Since && binds tighter than ||, a post is removed if it is listed and is_deleted is
            // missing or true, or if is_published is false. For example, is_deleted false with
            // is_published false still removes it through the second branch. A non-Boolean field
            // value throws and is logged.
            if (document != null && (((document.getField("is_deleted") == null) || (document.getField("is_deleted") != null && (boolean) document.getField("is_deleted"))) && documents.contains(document) || (document.getField("is_published") != null && !(boolean) document.getField("is_published")))) {
                documents.remove(document);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            checkIfNoDocument();
        } catch (Exception exp) {
            L.d(exp);
        }

    }

    /**
     * A post is kept only when is_deleted is present and false and is_published is present and
     * true, so a missing field excludes it. sortList runs even when nothing was added, which
     * refreshes the empty-state views.
     */
    private void addDocumentsToList(Document[] array) {
        for (int i = 0; i < array.length; i++) {
            Document document = array[i];
            if (document != null && ((document.getField("is_deleted") != null && !(Boolean) document.getField("is_deleted"))) && !documents.contains(document) && (document.getField("is_published") != null && (boolean) document.getField("is_published"))) {
                documents.add(document);
            }
        }
        sortList();
    }

    private void sortList() {
        // Orders by the "$date" value inside modified_date, largest first. With lhs 1000 and rhs
        // 2000, temp is 1000 and the result is 1, so lhs sorts after rhs. Returning the sign
        // avoids narrowing the long difference to an int. A post without modified_date throws, and
        // every caller logs that in a try block.
        Collections.sort(documents, new Comparator<Document>() {
            @Override
            public int compare(Document lhs, Document rhs) {

                HashMap<String, Long> lhsTrendingDate = (HashMap<String, Long>) lhs.getField("modified_date");

                long temp = Long.valueOf((long) ((HashMap) rhs.getField("modified_date")).get("$date")) - Long.valueOf((long) lhsTrendingDate.get("$date"));

                return temp > 0 ? 1 : (temp == 0 ? 0 : -1);

            }
        });

        // Any sort hides started_image and shows the grid before the list goes to the adapter.
        rootView.findViewById(R.id.started_image).setVisibility(View.GONE);
        newProfileList.setVisibility(View.VISIBLE);
        adapter.addAll(documents);


        checkIfNoDocument();
    }

    private void checkIfNoDocument() {
        // With no posts, the main unfiltered profile shows no_data. A profile flagged no_post_yet,
        // or a folder view, shows noPostYet.
        if (documents.isEmpty()) {
            if (!no_post_yet && folderId.equals("")) {
                no_data.setVisibility(View.VISIBLE);
            } else {
                noPostYet.setVisibility(View.VISIBLE);
            }
        } else {
            no_data.setVisibility(View.GONE);
            noPostYet.setVisibility(View.GONE);
            newProfileList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
        L.d("onDataRemoved");
        // A document no longer returned by the local collection leaves the list unchanged.
        // Otherwise a listed post is removed when is_deleted is missing or true.
        L.d("onDataRemoved " + collectionName + " " + documentID);
        try {
            if (newProfileList != null && newProfileList.getChildCount() > 0) {
                checkLoader();
            }
            L.d(" onDataChanged ");

            Document document = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument(documentID);
            if (document != null && ((document.getField("is_deleted") == null) || (document.getField("is_deleted") != null && (boolean) document.getField("is_deleted"))) && documents.contains(document)) {
                documents.remove(document);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            checkIfNoDocument();
        } catch (Exception exp) {
            L.d(exp);
        }

    }

    /**
     * Subscripe LIstener for subcribe calls
     */


    @Override
    public void onSuccess() {

        // Subscription ready. Hosts are notified, addNewPostActive is set, status views are
        // hidden, and the list is rebuilt from the local cache. Clearing before refilling makes
        // each larger page replace the previous list rather than append to it.
        L.d("onSuccess from New profile ");

        try {

            // The field's declared type matches the instanceof test, so the test is false only
            // when the field is null.
            if (onSuccessCallBack instanceof FragmentMyProfile) {
                onSuccessCallBack.onSuccessCall();
            }

            if (onSuccessFragmentArtistProfile instanceof FragmentArtistProfile) {
                onSuccessFragmentArtistProfile.onSuccessCall();
            }

            addNewPostActive = true;
            no_data.setVisibility(View.GONE);
            noPostYet.setVisibility(View.GONE);
            noInternetImage.setVisibility(View.GONE);
            checkLoader();
            documents.clear();
            final Document[] array;


            // The local query mirrors the subscription parameters: the user alone, or the user and
            // folder when folderId is set.
            if (!folderId.equals("")) {
                array = MeteorSingleton.getInstance().getDatabase().getCollection("post").whereEqual("user_id", user_id).whereEqual("folder_id", folderId).find();
                L.d((array == null) ? "0" : array.length + " onSuccess from " + user_id);
            } else {

                array = MeteorSingleton.getInstance().getDatabase().getCollection("post").whereEqual("user_id", user_id).find();
                L.d((array == null) ? "0" : array.length + " onSuccess from " + user_id);
            }
            L.d("onSuccess " + array.length);

            addDocumentsToList(array);

        } catch (Exception exp) {
            L.d(exp);
        }
    }

    @Override
    public void onError(String error, String reason, String details) {
        L.d("onError " + error);
        if (newProfileList != null && newProfileList.getChildCount() > 0) {
            checkLoader();
        }

        // For error code "107" the grid is covered by the nothhing_to_see image and the white
        // view. Only a FragmentMyProfile host is also told through blocked().
        if (error != null && error.equals("107")) {
            if (colorProgressSpinner != null)
                colorProgressSpinner.setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.nothhing_to_see)).setVisibility(View.VISIBLE);
            if (onSuccessCallBack instanceof FragmentMyProfile) {
                rootView.findViewById(R.id.white).setVisibility(View.VISIBLE);
                onSuccessCallBack.blocked();
            }

            if (onSuccessFragmentArtistProfile instanceof FragmentArtistProfile) {
                rootView.findViewById(R.id.white).setVisibility(View.VISIBLE);
            }


        }
        L.d("onError " + error + " " + details);

    }

    /**
     * Subscribes only when connected and the list is empty. It sends user_id and a limit (local
     * post count plus postPerPage) as two separate arguments rather than getNewData's JSON string.
     * It does not change totalCount or unsubscribe an earlier subscription.
     */
    public void callUserProfile() {
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {

            if (documents.isEmpty()) {
                if (user_id == null) {
                    user_id = MeteorSingleton.getInstance().getUserId();
                }
                currentProfileSubscriptionId = MeteorSingleton.getInstance().
                        subscribe("profilePosts",
                                new Object[]{user_id,
                                        MeteorSingleton.getInstance().getDatabase().getCollection("post").count() + postPerPage}, NewProfileFragment.this);
            }
        }
    }

    /**
     * Host that receives onSuccessCall when the subscription is ready and blocked() on error
     * "107".
     */
    public void setOnSuccessCallBack(FragmentMyProfile onSuccessCallBack) {
        this.onSuccessCallBack = onSuccessCallBack;
    }

    /**
     * Host that receives onSuccessCall when the subscription is ready. On error "107" only the
     * white view is shown for it.
     */
    public void setOnSuccessCallBackArtist(FragmentArtistProfile onSuccessCallBack) {
        this.onSuccessFragmentArtistProfile = onSuccessCallBack;
    }
}
