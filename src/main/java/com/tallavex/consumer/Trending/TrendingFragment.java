/*
 * Shows trending posts in a RecyclerView that the user can switch between a two-column staggered
 * grid and a single-column list. Posts come from a Meteor DDP subscription named "trendingPosts".
 * Its limit grows by postPerPage each time the active endless-scroll listener asks for more. When
 * a subscription is ready, onSuccess reads the local "post" collection, filters and sorts it into
 * dataList, and hands wrapped cells to the adapter; onDataAdded then appends posts that arrive
 * afterwards. onResume registers the Meteor callback and the two broadcast receivers, and onPause
 * unregisters the receivers. Connectivity changes drive the retry layout, and push data and email
 * status drive a notification dialog and a verify-email banner.
 */
package com.tallavex.consumer.Trending;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Adapter.AdapterForGridViewTrending;
import com.tallavex.consumer.Trending.search_tab_fragments.SearchActivity;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.lieteners.ShowNoInternetListener;
import com.tallavex.consumer.login.MobileRegistrationTwo;
import com.tallavex.consumer.model.GridListCellModel;
import com.tallavex.consumer.ui.activities.widgets.VerifyEmailCustomView;
import com.tallavex.model.PostCollectionModel;
import com.tallavex.virtualmakeovertool.datacontroller.VerifyDataController;
import com.tallavex.virtualmakeovertool.fcm.TallavexFirebaseMessagingService;
import com.tallavex.virtualmakeovertool.helper.AutoKillHelper;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.SubscribeListener;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TrendingFragment extends Fragment implements ListenerSingleton.ListenerToTranslateViewToOriginalPostion,
        ShowNoInternetListener,
        GetRefreshingStatus,
        MeteorCallback, SubscribeListener, View.OnClickListener {
    private static final String TAG = TrendingFragment.class.getSimpleName();
    /**
     * Running subscription limit, static so it is shared by every instance. getNewData subscribes
     * with totalCount + postPerPage and then adds postPerPage: the first page asks for 20 and
     * leaves 20, the second asks for 40 and leaves 40.
     */
    public static int totalCount = 0;
    private int currentPosition;

    private SwipeRefreshLayout swipeToRefreshGrid;
    private LinearLayout editSearch;
    private View mRootView;
    public View editDeleteView;
    /**
     * True once a first-page subscription has been attempted. The network receiver and onException
     * clear it so the next onConnect shows the spinner and subscribes again.
     */
    private boolean isUIIniitlized;

    // number of posts requested per page
    private int postPerPage = 20;

    /**
     * Cell models built one-to-one from dataList in addDocumentsToList and passed to the adapter.
     */
    private ArrayList<GridListCellModel> gridData = new ArrayList<>();

    // Data loaded from server
    private ArrayList<Document> dataList = new ArrayList<>();

    /**
     * Holds the id returned by the most recent subscribe call, from either paging or
     * swipe-to-refresh.
     */
    private String currentTrendingSubscriptionId;

    private String subPostId;
    /**
     * Set through setScrolling and cleared in onSuccess. While true, a reconnect in the network
     * receiver clears isUIIniitlized so onConnect reloads.
     */
    private boolean isScrolling;
    /**
     * Gate for onDataAdded: getNewData closes it, and onSuccess opens it after the snapshot is
     * loaded, so only posts that arrive after a load are appended one by one.
     */
    private boolean trendingOnDataAddedActive;
    /**
     * Makes onSuccess launch the email verification screen at most once per fragment instance.
     */
    private boolean emailScreenOpened;


    private ImageView listType;

    private ImageView noInternetImage;
    private boolean reconnectSuccess;
    /**
     * Adapter position captured just before a layout switch and scrolled to afterwards.
     */
    private int firstVisibleItem;

    /**
     * Registered in onResume for "com.tallavex.SHOW_NOTIFICATION" and unregistered in onPause; on
     * each broadcast it re-checks the cached push.
     */
    private BroadcastReceiver notifReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNotification();
        }
    };
    private ImageButton retryButton;
    private RelativeLayout retryLayout;
    private String unverifiedEmail;
    /**
     * Read from VerifyDataController; 0 means the first, short banner delay has not started, and
     * hideVerifyEmailDialog resets it to 0.
     */
    private long lastTimeShown = VerifyDataController.getInstance().getLastTimeShown();
    /**
     * One endless-scroll listener per layout manager; only the listener that matches the manager
     * currently set is attached to the RecyclerView.
     */
    private EndlessRecyclerOnScrollListener endlessListenerStag;
    private EndlessRecyclerOnScrollListener endlessListener;
    private AdapterForGridViewTrending gridViewAdapter;
    private RecyclerView trendingGridView;
    StaggeredGridLayoutManager staggLayoutManager;
    LinearLayoutManager linearManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initializeUi looks up every view through mRootView, so the inflate must happen first.
        mRootView = inflater.inflate(R.layout.fragment_trending, container, false);
        initializeUi();
        return mRootView;
    }

    /**
     * Shows the animated notification icon only when a cached push exists and carries a
     * "look_type". Tapping the icon hides it and opens the dialog for that push. The rotate
     * animation runs on the FrameLayout's first child, not on the icon itself.
     */
    private void showNotification() {
        if (TallavexFirebaseMessagingService.getCachePush() != null && TallavexFirebaseMessagingService.getCachePush().getStringExtra("look_type") != null) {
            View notifIcon = mRootView.findViewById(R.id.notification_icon);
            notifIcon.setVisibility(View.VISIBLE);
            ((FrameLayout) notifIcon).getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate));
            notifIcon.setOnClickListener(view -> {
                notifIcon.setVisibility(View.GONE);
                showNotifDialog(TallavexFirebaseMessagingService.getCachePush());
            });
        }
    }

    /**
     * Makes this fragment the click handler for the banner's change, verify and close buttons. It
     * then styles a range of the banner text with a semibold TypefaceSpan and a grey
     * ForegroundColorSpan. The range runs from the email's index in the text, after "this" has
     * been replaced with the email, to that index plus the email's length.
     */
    private void initVerifyEmailLayout(View mRootView) {
        unverifiedEmail = "";
        mRootView.findViewById(R.id.change_email).setOnClickListener(this);
        mRootView.findViewById(R.id.verify_email).setOnClickListener(this);
        mRootView.findViewById(R.id.cross_icon).setOnClickListener(this);
        TextView textWithEmail = (TextView) mRootView.findViewById(R.id.text_with_email);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textWithEmail.getText().toString().trim());
        String stringWithEmail = textWithEmail.getText().toString().trim();
        stringWithEmail = stringWithEmail.replace("this", unverifiedEmail);
        int start = stringWithEmail.indexOf(unverifiedEmail);
        int end = start + unverifiedEmail.length();
        spannableStringBuilder.setSpan(new TypefaceSpan("fonts/OpenSans-Semibold.ttf"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textWithEmail.setText(spannableStringBuilder);
        textWithEmail.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds a full-width dialog with a transparent background from a push intent; a null intent
     * does nothing. The image is loaded with Picasso when "image_url" is present and hidden
     * otherwise. Without "look_type" the OK button only dismisses. With it, OK opens the
     * tryable-looks screen and a visible "Maybe Later" button dismisses.
     */
    private void showNotifDialog(final Intent intent) {
        if (intent != null) {

            final Dialog dialog = new Dialog(getContext(), R.style.NotificationDialog);
            // Window features must be requested before setContentView adds content, otherwise
            // Android throws.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.color.full_transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(R.layout.notif_dialog);
            if (intent.getStringExtra("image_url") != null) {
                Picasso.with(getContext()).load(intent.getStringExtra("image_url")).into((ImageView) dialog.findViewById(R.id.notif_image));

            } else
                dialog.findViewById(R.id.notif_image).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.notif_title)).setText(intent.getStringExtra("title"));
            ((TextView) dialog.findViewById(R.id.notif_summary)).setText(intent.getStringExtra("body"));
            if (intent.getStringExtra("look_type") == null) {
                dialog.findViewById(R.id.notif_okay_btn).setOnClickListener((View view) -> dialog.dismiss());
            } else {
                Button ok_btn = (Button) (dialog.findViewById(R.id.notif_okay_btn));
                ok_btn.setText("TRY IT NOW!");
                ok_btn.setOnClickListener(view -> {
                    openLookTypeActivity(intent.getStringExtra("look_type"));
                    dialog.dismiss();
                });

                Button later_btn = (Button) (dialog.findViewById(R.id.notif_later_btn));
                later_btn.setText("Maybe Later");
                later_btn.setOnClickListener(view -> dialog.dismiss());
                later_btn.setVisibility(View.VISIBLE);

            }
            dialog.show();
            // Every dismissal, whether by a button or by back, deletes the cached push, so
            // showNotification will not bring the icon back for it.
            dialog.setOnDismissListener((DialogInterface dialogInterface) -> TallavexFirebaseMessagingService.deleteCachedPush());
        }
    }

    private void openLookTypeActivity(String lookType) {
        // Needed because onSuccess calls this from a 2-second delayed handler;
        // Fragment.startActivity throws when the fragment is no longer attached.
        if (isAdded())
            startActivity(new Intent(getContext(), TryableLooksActivity.class).putExtra("look_type", lookType));
    }


    /**
     * Sets up the screen in a fixed order. setUpRecyclerViewForMeteor builds the list, initViews
     * assigns swipeToRefreshGrid, editSearch and listType, and initUI attaches listeners to those
     * last two, so initUI must run after initViews. The first page is requested only when the
     * device is online.
     */
    @SuppressWarnings("static-access")
    private void initializeUi() {

        // Below Lollipop the main layout gets no top margin
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout linearLayout = (LinearLayout) mRootView.findViewById(R.id.main_layout);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.topMargin = 0;

        }

        // Stores the saved "user_id" preference as the current user in BloggerDataController.
        BloggerDataController.getInstance().setCurrentUserID(Utility.getPreferences(getActivity(), "user_id"));
        ListenerSingleton.getInstance().setListener(TrendingFragment.this);
        setUpRecyclerViewForMeteor();
        initViews();
        initUI();




        // Posting delays showing the spinner until the view has been attached and laid out.
        swipeToRefreshGrid.post(new Runnable() {
            @Override
            public void run() {
                swipeToRefreshGrid.setRefreshing(true);
            }
        });

        // If Meteor is not connected yet, getNewData only logs, but the flag is still set.
        // onConnect then finds dataList empty and requests the first page itself.
        if (Utility.isInternetConnected(getContext()) && !isUIIniitlized) {
            getNewData();
            isUIIniitlized = true;
        }


    }

    private void setUpRecyclerViewForMeteor() {

        // Builds the adapter, managers and scroll listeners only once per fragment instance; later
        // calls do nothing.
        if (gridViewAdapter == null) {
            trendingGridView = (RecyclerView) mRootView.findViewById(R.id.trending_grid);
            // Gives 6dp of padding on the left, top and right and none at the bottom; with
            // clipToPadding off, items scroll through the padding area.
            trendingGridView.setClipToPadding(false);
            trendingGridView.setPadding(Utility.convertDpToPx(6, getActivity()),Utility.convertDpToPx(6, getActivity()),Utility.convertDpToPx(6, getActivity()),0);
            gridViewAdapter = new AdapterForGridViewTrending(getContext(), trendingGridView, this);
            linearManager = new LinearLayoutManager(getContext());
            linearManager.setOrientation(LinearLayoutManager.VERTICAL);
            // The grid uses two vertical columns and is the starting layout.
            staggLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // Without an item animator, notifyDataSetChanged rebinds rows without change
            // animations.
            trendingGridView.setItemAnimator(null);
            trendingGridView.setLayoutManager(staggLayoutManager);
            trendingGridView.setAdapter(gridViewAdapter);


            // The list-mode listener is attached only after the user switches to the list. Both
            // listeners page by calling getNewData, which raises the subscription limit.
            endlessListener = new EndlessRecyclerOnScrollListener(linearManager) {
                @Override
                public void onLoadMore(int current_page) {
                    L.d("onLoadMoreCalled");
                    getNewData();
                }
            };

            endlessListenerStag = new EndlessRecyclerOnScrollListener(staggLayoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    L.d("scrolling");
                    getNewData();

                }
            };
            // Zero is GAP_HANDLING_NONE, so the staggered grid does not move items between columns
            // to fill gaps.
            staggLayoutManager.setGapStrategy(0);
            trendingGridView.addOnScrollListener(endlessListenerStag);



        }
    }

    private void initViews() {
        noInternetImage = (ImageView) mRootView.findViewById(R.id.no_internet_image_list);
        retryLayout = (RelativeLayout) mRootView.findViewById(R.id.retry_layout);
        retryButton = (ImageButton) mRootView.findViewById(R.id.retry_image_button);
        // When online, the retry button reconnects the existing Meteor singleton or creates one.
        // The retry layout itself is hidden by the network receiver or by onSuccess.
        retryButton.setOnClickListener(view -> {

            if (Utility.isInternetConnected(getContext())) {
                if (MeteorSingleton.hasInstance()) {
                    MeteorSingleton.getInstance().connect();
                } else {
                    MeteorSingleton.createInstance(getContext(), MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
                }
            }
        });
        swipeToRefreshGrid = (SwipeRefreshLayout) mRootView.findViewById(R.id.grid_refresh);
        // Online, a pull re-subscribes at the current size. Offline, it shows the no-internet
        // image and stops the spinner straight away.
        swipeToRefreshGrid.setOnRefreshListener(() -> {
            if (Utility.isInternetConnected(getContext())) {
                getNewDataForSwipeToRefresh();
            } else {
                noInternetImage.setVisibility(View.VISIBLE);
                swipeToRefreshGrid.setRefreshing(false);
            }
        });


        listType = (ImageView) mRootView.findViewById(R.id.trending_listSelector);
        editSearch = (LinearLayout) mRootView.findViewById(R.id.trending_editSearch);




    }

    /**
     * Re-subscribes without growing the page and without changing totalCount or the onDataAdded
     * gate. After two pages totalCount is 40, so a refresh asks for 40; with nothing loaded yet it
     * asks for postPerPage, which is 20.
     */
    private void getNewDataForSwipeToRefresh() {
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            currentTrendingSubscriptionId = MeteorSingleton.getInstance().subscribe(POST_CUSTOM, new Object[]{totalCount == 0 ? postPerPage : totalCount}, this);
        }
    }

    /**
     * Name of the server publication that both subscribe calls use.
     */
    String POST_CUSTOM = "trendingPosts";

    private void getNewData() {
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            // Subscribes with a limit one page larger than the current count. When Meteor is
            // missing or disconnected, totalCount stays unchanged.
            currentTrendingSubscriptionId = MeteorSingleton.getInstance().subscribe(POST_CUSTOM, new Object[]{totalCount + postPerPage}, this);
            // Closes the gate until onSuccess reloads the full snapshot for the new limit.
            trendingOnDataAddedActive = false;
            totalCount += postPerPage;
        } else {
            L.d("not connected");
        }
    }

    /**
     * Sends a "force_logout" broadcast, but only while the fragment has a context.
     */
    private void showAlert() {

        if (getContext() != null) {
            Intent intent = new Intent("force_logout");
            getContext().sendBroadcast(intent);
        }
    }


    /**
     * Returns the default display's width in pixels; the height is read but not returned.
     */
    private int getPhoneWidth() {
        Display display = getActivity().getWindowManager()
                .getDefaultDisplay();
        // 2. Get the Width of the Screen
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return width;
    }


    /**
     * Opens the registration screen with the "login_first" flag and shows a toast asking the user
     * to log in.
     */
    private void showLoginPage(Context context) {
        Intent i = new Intent(context, MobileRegistrationTwo.class);
        i.putExtra("login_first", true);
        context.startActivity(i);
        Utility.showToast(context.getApplicationContext(), "Please Login First");
    }





    /**
     * Opens the profile screen with the post's user id, app name, user name and profile image as
     * extras.
     */
    private void openUserProfile(PostCollectionModel postCollectionModel) {

        L.d(postCollectionModel.getUserId());
        Intent mIntent = new Intent(getContext(), ViewProfileNew.class);
        mIntent.putExtra("user_id", postCollectionModel.getUserId());
        mIntent.putExtra("app_name", postCollectionModel.getAppName());
        mIntent.putExtra("user_name", postCollectionModel.getUserName());
        mIntent.putExtra("user_photo", postCollectionModel.getUserProfileImage());
        startActivity(mIntent);

    }

    private void initUI() {
        // Search bar opens the search screen
        editSearch.setOnClickListener(view -> {
            Intent mIntent = new Intent(getActivity(), SearchActivity.class);
            startActivity(mIntent);

        });


        // Toggle between grid and list layout, keeping the scroll position
        listType.setOnClickListener(view -> {
            if (swipeToRefreshGrid.isRefreshing())
                swipeToRefreshGrid.setRefreshing(false);
                // Switching from grid to list: it keeps the first completely visible position of
                // the first column, keeps only the top padding, and shows the grid icon as the
                // next choice. It also swaps scroll listeners so only the list listener pages.
                if (trendingGridView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    trendingGridView.setPadding(0, Utility.convertDpToPx(6, getActivity()), 0, 0);
                    firstVisibleItem =  ((StaggeredGridLayoutManager)trendingGridView.getLayoutManager()).findFirstCompletelyVisibleItemPositions(null)[0];
                    listType.setImageResource(R.drawable.grid_icon)
                            ;
                    trendingGridView.setLayoutManager(linearManager);
                    trendingGridView.removeOnScrollListener(endlessListenerStag);
                    trendingGridView.addOnScrollListener(endlessListener);
                } else {
                    // Switching from list to grid restores the 6dp side padding and reattaches the
                    // grid's scroll listener.
                    trendingGridView.setPadding(Utility.convertDpToPx(6, getActivity()),Utility.convertDpToPx(6, getActivity()),Utility.convertDpToPx(6, getActivity()),0);
                    firstVisibleItem = ((LinearLayoutManager) trendingGridView.getLayoutManager()).findFirstVisibleItemPosition();
                    trendingGridView.setLayoutManager(staggLayoutManager);
                    listType.setImageResource(R.drawable.list_view);
                    trendingGridView.removeOnScrollListener(endlessListener);
                    trendingGridView.addOnScrollListener(endlessListenerStag);
                }
            // Restores the captured position in the new manager; notifyDataSetChanged makes the
            // adapter rebind every cell for the new layout.
            trendingGridView.scrollToPosition(firstVisibleItem);
            gridViewAdapter.notifyDataSetChanged();

        });


    }

    @Override
    public void onPause() {

        // Unregisters the two receivers registered in onResume; Android throws if a receiver is
        // unregistered without being registered. The Meteor callback stays until onDestroy.
        getContext().unregisterReceiver(broadcastReceiverForNetwork);
        getContext().unregisterReceiver(notifReciver);
        super.onPause();
        L.d("onPause");

    }

    /**
     * Creates the Meteor singleton with AutoKillHelper as a callback when none exists, then
     * connects and adds this fragment as a callback. It also registers the connectivity and
     * notification receivers, shows any pending notification icon, and updates the email banner.
     */
    @Override
    public void onResume() {
        super.onResume();
        L.d("onResume");
        if (!MeteorSingleton.hasInstance() && getContext() != null) {
            MeteorSingleton.createInstance(getContext(), MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), false);
            MeteorSingleton.getInstance().addCallback(AutoKillHelper.getInstance());
        }
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().connect();
            MeteorSingleton.getInstance().addCallback(this);
        }
        if (gridViewAdapter != null) {
            gridViewAdapter.notifyDataSetChanged();
        }
        IntentFilter mIntent = new IntentFilter();
        mIntent.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getContext().registerReceiver(broadcastReceiverForNetwork, mIntent);
        getContext().registerReceiver(notifReciver, new IntentFilter("com.tallavex.SHOW_NOTIFICATION"));
        showNotification();
        checkUserEmail();
        setNewChangeEmail();
    }

    private void setNewChangeEmail() {
        // The banner text is refreshed only while Meteor is connected.
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            VerifyEmailCustomView metoerEmailView = ((VerifyEmailCustomView) mRootView.findViewById(R.id.verify_email_layout));
            metoerEmailView.setTextToView();
        }
    }

    /**
     * Acts only for a user without a verified email once some posts are loaded; otherwise it hides
     * the banner and resets lastTimeShown. On the first pass (lastTimeShown is 0) it records the
     * time and shows the banner after 1000 * 30 = 30,000 ms. After that it waits 1000 * 60 * 30 =
     * 1,800,000 ms, 30 minutes, and shows the banner only if it is not already visible.
     */
    private void checkUserEmail() {
        if (!Utility.isUserLoggedInWithVerifiedEmail() && dataList.size() > 0) {
            L.d("user is not verified");
            if (lastTimeShown == 0) {
                lastTimeShown = System.currentTimeMillis();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showVerifyEmailDialog();
                    }
                }, 1000 * 30);
            } else

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (mRootView.findViewById(R.id.verify_email_layout).getVisibility() != View.VISIBLE)
                            showVerifyEmailDialog();
                    }
                }, 1000 * 60 * 30);
        } else hideVerifyEmailDialog();
    }


    private void showVerifyEmailDialog() {
        Utility.slideDownAnimation(getContext(), mRootView.findViewById(R.id.verify_email_layout));

    }

    private void hideVerifyEmailDialog() {
        Utility.slideUpAnimation(getContext(), mRootView.findViewById(R.id.verify_email_layout));
        lastTimeShown = 0;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }


    /**
     * Online: it hides the no-internet and retry views and resets previousTotal on the listener
     * for the current layout manager. If Meteor is disconnected it reconnects, clearing
     * isUIIniitlized when scrolling or empty so onConnect reloads. Offline with nothing loaded:
     * three seconds later it stops the spinner, hides the list and image, and shows the retry
     * layout.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                noInternetImage.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                if (trendingGridView != null)
                    if(trendingGridView.getLayoutManager() instanceof StaggeredGridLayoutManager){
                        endlessListenerStag.previousTotal = 0;
                    }else if(trendingGridView.getLayoutManager() instanceof  LinearLayoutManager){
                        endlessListener.previousTotal = 0;
                    }

                if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().reconnect();
                        if(isScrolling||dataList.isEmpty()) {
                            isUIIniitlized = false;
                        }


                }

            } else {
                if (dataList.isEmpty()) {
                    L.d(" network receiver is called internet is not connected ");

                    // Connectivity is checked when the message is posted, not again when the
                    // delayed runnable runs.
                    if (getContext() != null && !Utility.isInternetConnected(getContext()))
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                stopSwipeToRefresh();
                                trendingGridView.setVisibility(View.GONE);
                                noInternetImage.setVisibility(View.GONE);
                                retryLayout.setVisibility(View.VISIBLE);
                            }
                        }, 3 * 1000);


                }

            }
        }
    };

    @Override
    public void showNoInternetImage() {
        noInternetImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoInternetImage() {
        noInternetImage.setVisibility(View.GONE);
    }

    @Override
    public void changeToOriginalPosition() {
    }

    @Override
    public void setScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    /**
     * Scales the watermark drawable to 1/3.5 of the given width while keeping its aspect ratio.
     * For a width of 700, requiredWidth is 200; a 400x100 watermark then gets a height of 100 *
     * 200 / 400 = 50. inScaled=false decodes at the resource's own pixel size, without density
     * scaling.
     */
    private Bitmap getResizedWaterMark(int originalImageWidth) {

        int requiredWidth = (int) (originalImageWidth / 3.5f);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.tallavex_watermark, options);
        int imageWidth = b.getWidth();
        int imageHeight = b.getHeight();
        int newHeight = (imageHeight * requiredWidth) / imageWidth;

        return Bitmap.createScaledBitmap(b, requiredWidth, newHeight, false);

    }

    @Override
    public boolean isRefreshing() {
        return swipeToRefreshGrid.isRefreshing();
    }


    @Override
    public void onClick(View view) {

    }


    @Override
    public void onConnect(boolean signedInAutomatically) {
        L.d("onConnect");
        if (!isUIIniitlized) {
            swipeToRefreshGrid.setRefreshing(true);
            getNewData();
            isUIIniitlized = true;
        }else if (dataList != null && dataList.size() == 0) {
            getNewData();
        }


    }

    @Override
    public void onDisconnect() {
        if (!dataList.isEmpty()) {
            stopSwipeToRefresh();
        }
        if (dataList.isEmpty()) {
            if (trendingGridView != null && !Utility.isInternetConnected(getContext())) {
                retryLayout.setVisibility(View.VISIBLE);
                trendingGridView.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void onException(Exception e) {
        if (!dataList.isEmpty()) {
            stopSwipeToRefresh();
        }
        if (dataList.isEmpty()) {
            if (getContext() != null && !Utility.isInternetConnected(getContext()) && trendingGridView != null) {
                retryLayout.setVisibility(View.VISIBLE);
                trendingGridView.setVisibility(View.GONE);
                isUIIniitlized = false;
            }
        }


    }


    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
        L.d("onDataAdded " + collectionName);
        if (trendingOnDataAddedActive && collectionName.equalsIgnoreCase("post")) {

            Document row = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument(documentID);
            if (row == null) {
                row = MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument("-" + documentID);
                if (row != null && !dataList.contains(row) && ((row.getField("is_deleted") == null) || (row.getField("is_deleted") != null && !(boolean) row.getField("is_deleted"))) &&
                        (row.getField("post_status") != null && ((String) row.getField("post_status")).equals("trending"))) {
                    dataList.add(row);
                    sortDocumentsAndLoad();

                }

            } else if (!dataList.contains(row) && ((row.getField("is_deleted") == null) || (row.getField("is_deleted") != null && !(boolean) row.getField("is_deleted"))) &&
                    ((String) row.getField("post_status")).equals("trending")) {
                dataList.add(row);
                sortDocumentsAndLoad();
            }


        }


    }


    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {
        if (gridViewAdapter != null) {
            gridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Skips null documents, documents marked featured or is_deleted, and documents already in
     * dataList. It then sorts and wraps every entry of dataList, so gridData mirrors dataList only
     * when the caller has cleared gridData first, as onSuccess does.
     */
    private void addDocumentsToList(Document[] documents) {

        for (int i = 0; i < documents.length; i++) {
            Document document = documents[i];
            if (document != null && ((document.getField("featured") == null) || (document.getField("featured") != null && !(boolean) document.getField("featured")))
                    && (document.getField("is_deleted") == null || (document.getField("is_deleted") != null && !(boolean) document.getField("is_deleted")))
                    && !dataList.contains(document)) {
                dataList.add(document);
        }

        }
        sortDocumentsAndLoad();
        for (int i = 0; i < dataList.size(); i++) {
            gridData.add(new GridListCellModel(dataList.get(i)));
        }

        gridViewAdapter.setDataItem(gridData);
    }

    /**
     * Each trending_date is a map whose "$date" entry holds epoch milliseconds as a Long. The sign
     * of date2 - date1 decides the order, so the Long difference is never cast to int. With
     * date1=1000 and date2=2000 the difference is 1000 and the result is 1, so document2 comes
     * first. A dated document sorts before an undated one, and two undated documents compare as 0.
     */
    private void sortDocumentsAndLoad() {
        // Newest trending_date first; documents without a date go last
        Collections.sort(dataList, new Comparator<Document>() {
            @Override
            public int compare(Document document1, Document document2) {

                int comparison;

                Long difference;
                HashMap date1Map = (HashMap)document1.getField("trending_date");
                HashMap date2Map = (HashMap)document2.getField("trending_date");

                if(date2Map!=null&&date1Map!=null&&date2Map.get("$date")!=null&&date1Map.get("$date")!=null)
                {

                        difference = (Long)date2Map.get("$date")- (Long)date1Map.get("$date");
                comparison = difference > 0 ? 1 : (difference == 0 ? 0 : -1);
                }else
                    comparison = date1Map != null && date1Map.get("$date") != null ? -1 : (date2Map != null && date2Map.get("$date") != null ? 1 : 0);
                return comparison;

            }
        });
    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {
        L.d("onDataRemoved" + documentID);

    }

    /**
     * This function is called when MeteorClient receives data from the server
     */

    @Override
    public void onSuccess() {

        L.d("onSuccess" + totalCount);

        // Runs before this call reloads the posts, so checkUserEmail sees dataList as it was after
        // the previous load.
        if (lastTimeShown == 0)
            checkUserEmail();
        isScrolling = false;
        long nextMillis = 0;
        try {
            // A user logged in by phone is sent to the email verification screen two seconds
            // later, at most once per instance.
            if (Utility.isUserLoggedInWithPhone() && !emailScreenOpened) {
                emailScreenOpened = true;
                L.d("username is phone number ....show popup");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded())
                            startActivity(new Intent(getContext(), EmailVarificationActivity.class));


                    }
                }, 2 * 1000);
            }
            if (getContext() != null) {
                Utility.saveUserDetails(getContext());

            }
            if (getContext() != null && Utility.isPendingRating(getContext()))
                Utility.sendPendingRatingRequest(getContext());

            showNotification();

            // The "look_type" extra is removed from the activity's intent so that later successes
            // do not open the looks screen again.
            String lookType = getActivity().getIntent().getStringExtra("look_type");
            if (lookType != null) {
                getActivity().getIntent().removeExtra("look_type");
                new Handler().postDelayed(() -> openLookTypeActivity(lookType), 2 * 1000);
            }
            noInternetImage.setVisibility(View.GONE);

            // Casts the context to MainTabs to mark data as loaded and to schedule its camera
            // tooltip. A host of another type would throw, and the catch below would end this
            // call.
            if (getContext() != null) {
                ((MainTabs) getContext()).isDataLoaded = true;
            }
            // Schedules the tooltip only while the "cameraToolTip" flag in the "tuts" preferences
            // is still false.
            if (!(getContext().getSharedPreferences("tuts", Context.MODE_PRIVATE).getBoolean("cameraToolTip", false)) && getContext() != null) {
                ((MainTabs) getContext()).handler.postDelayed(((MainTabs) getContext()).cameraTooltip, ((MainTabs) getContext()).tutorialDelay);
            }
            if (retryLayout.getVisibility() == View.VISIBLE) {
                retryLayout.setVisibility(View.GONE);
                trendingGridView.setVisibility(View.VISIBLE);
            } else
                trendingGridView.setVisibility(View.VISIBLE);


            // Reads all cached trending posts from the local "post" collection, not just the
            // newest page.
            Document[] documents = MeteorSingleton.getInstance().getDatabase()
                    .getCollection("post")
                    .whereEqual("post_status","trending").find();

            // Both lists are cleared before the rebuild because addDocumentsToList appends to
            // them.
            dataList.clear();
            gridData.clear();
            addDocumentsToList(documents);

            // Opens the gate so later onDataAdded calls append new trending posts.
            trendingOnDataAddedActive = true;

            stopSwipeToRefresh();

        } catch (Exception e) {
            // An exception logs, stops the spinner and skips the remaining loading steps; the
            // finally block still runs.
            L.wtf(e);
            stopSwipeToRefresh();
        } finally {
            try {
                if (getContext() != null) {
                    // If "send_next_after" cannot be parsed, nextMillis stays 0 and the time
                    // condition below passes at once.
                    nextMillis = Long.valueOf(Utility.getPreferences(getContext(), "send_next_after"));
                }

            } catch (Exception e) {

            }

            // Sends the registration token only while connected, when "is_token_sent" equals
            // "false" or is empty, and once the current time reaches nextMillis.
            if (getContext() != null && MeteorSingleton.getInstance().isConnected() && (Utility.getPreferences(getContext(), "is_token_sent").equals("false") || Utility.getPreferences(getContext(), "is_token_sent").equals("")) && System.currentTimeMillis() >= nextMillis)
                com.tallavex.virtualmakeovertool.utils.Utility.sendRegistrationToken(getContext());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Meteor singleton from calling back into this fragment after it is destroyed.
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
    }

    private void stopSwipeToRefresh() {
        // Runs on the host activity's UI thread whichever thread calls it; when the fragment has
        // no context it does nothing.
        if (getContext() != null)
            ((MainTabs) getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    if (swipeToRefreshGrid != null)
                        swipeToRefreshGrid.setRefreshing(false);
                    else
                        L.d("swipe to refresh was null");
                }
            });
    }

    @Override
    public void onError(String error, String reason, String details) {
        L.d("onError " + error + " reason " + reason + " details " + details);
    }

}
