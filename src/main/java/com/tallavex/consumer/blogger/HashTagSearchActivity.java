/*
 * Shows a two-column staggered grid of posts for a hashtag passed in the launching intent under
 * "keyword". Posts are fetched in pages of ten through a Meteor DDP method call and appended as
 * the user scrolls down. itemsList and mLoading are shared by the scroll listener, the
 * connectivity receiver and the call callbacks: the list size is the next offset, and the flag
 * keeps fetches from overlapping. A bottom sheet over a dimmed view slides up when the adapter
 * asks for it and slides down on back, on a tap on the dimmed view, or on a sheet action. The
 * gallery action checks storage permission before opening the photo grid.
 */
package com.tallavex.consumer.blogger;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Trending.HashTagAdapter;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.model.searchpostbyhashtag.SearchPostHashtag;
import com.tallavex.consumer.ui.activities.PhotoGridActivity;
import com.tallavex.virtualmakeovertool.listener.TryThisLookViewCallback;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.ui.widgets.TryThisLookBottomView;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

public class HashTagSearchActivity extends AppCompatActivity implements TryThisLookViewCallback, HashTagAdapter.OpenBottomSheetListener, View.OnClickListener {
    private static final String                TAG         = HashTagSearchActivity.class.getSimpleName();
    private              RecyclerView          blogsList;
    private              StaggeredGridLayoutManager lLayout;
    private              HashTagAdapter            blogsAdapter;
    private              String                keyword;
    private              String                title;
    /**
     * The same list instance is handed to the adapter and passed back in setItems, and its size is
     * the offset for the next page request.
     */
    private              ArrayList<SearchPostHashtag> itemsList;
    private              ColorProgressSpinner  colorProgressSpinner;
    private              TextView              noItemsFoundView;
    /**
     * Set true before each call and cleared in both callbacks; the scroll listener and the
     * connectivity receiver fetch only while it is false.
     */
    private              boolean               mLoading    = false;
    /**
     * The dimmed overlay and the sheet it sits under. The overlay being VISIBLE is how
     * onBackPressed tells whether the sheet is open.
     */
    private              View transparentView,photopickerBottomView;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("HashTagSearchActivity","memory is freed");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemsList = new ArrayList<>();
        setContentView(R.layout.activity_hash_tag);
        if (getIntent() != null) {
            title = getIntent().getStringExtra("keyword");
            keyword = title;
        }
        colorProgressSpinner = findViewById(R.id.progress_spinner);
        final TextView titleTextView = (TextView) findViewById(R.id.title_text_view);
        // Adds a leading '#' only when it is absent, so "lipstick" shows as "#lipstick" and
        // "#lipstick" is left unchanged.
        titleTextView.setText(title.startsWith("#") ? title : "#" + title);
        final ImageButton imageButton = (ImageButton) findViewById(R.id.btn_cancel);
        imageButton.setOnClickListener(v -> onBackPressed());
        noItemsFoundView = (TextView) findViewById(R.id.no_items_found);
        setUpRecyclerView();
        // A fetch needs both device connectivity and a connected Meteor session. Otherwise the
        // no-internet image shows, and the connectivity receiver may retry the fetch later.
        if (Utility.isInternetConnected(this) && MeteorSingleton.getInstance().isConnected()) {
            hitws();
        } else {
            findViewById(R.id.no_internet_image_list).setVisibility(View.VISIBLE);
        }
        // Runs after the layout is set so the views exist; it parks the sheet just below the
        // screen.
        initBottomSheetModifiedDesign();
    }

    /**
     * Active only between onResume and onPause, so network changes are handled only while this
     * screen is in the foreground.
     */
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                findViewById(R.id.no_internet_image_list)
                        .setVisibility(View.GONE);
                // Reconnects a session that exists and has dropped. Posts are fetched only if
                // nothing has loaded yet and no fetch is under way, so pages already shown are not
                // appended twice.
                if (MeteorSingleton.hasInstance()) {
                    if (!MeteorSingleton.getInstance().isConnected())
                        MeteorSingleton.getInstance().connect();
                    if (itemsList.isEmpty() && !mLoading)
                        hitws();
                }
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with the unregister in onPause; registering again in the next onResume is valid
        // because each pause removes the receiver.
        registerReceiver(broadcastReceiverForNetwork, intentFilter1);

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiverForNetwork);
    }

    /**
     * Requests the next page with three arguments: the tag without its leading '#', the current
     * list size as offset, and a page size of 10. After two full pages the call sends ("lipstick",
     * 20, 10).
     */
    private void hitws() {
        mLoading = true;
        // The spinner appears only for the first page; later pages load behind the content already
        // shown.
        if (itemsList.isEmpty())
            colorProgressSpinner.setVisibility(View.VISIBLE);
        L.d("getting posts " + itemsList.size());
        MeteorSingleton.getInstance().call("searchPostByHashtags", new Object[]{keyword.startsWith("#") ? keyword.substring(1) :
                keyword, itemsList.size(), 10}, new ResultListener() {
            @Override
            public void onSuccess(final String result) {
                L.d(result);
                mLoading = false;
                // Results are appended, never replacing what was loaded, so the list keeps growing
                // across pages.
                itemsList.addAll(SearchPostHashtag.arraySearchPostHashtagFromData(result));
                // Still empty after appending means the tag has no posts at all, not merely an
                // empty final page.
                if (itemsList.isEmpty()) {
                    noItemsFoundView.setVisibility(View.VISIBLE);
                    blogsList.setVisibility(View.GONE);
                } else {
                    blogsList.setVisibility(View.VISIBLE);
                    blogsAdapter.setItems(itemsList);
                }
                checkLoader();
            }

            @Override
            public void onError(final String error, final String reason, final String details) {
                mLoading = false;
                checkLoader();
                if (itemsList.isEmpty())
                    findViewById(R.id.no_internet_image_list).setVisibility(View.VISIBLE);
                L.d(error);
            }
        });

    }

    /**
     * Hides the spinner if it is showing; both callbacks call this, so it is cleared whether the
     * call succeeds or fails.
     */
    private void checkLoader() {
        if (colorProgressSpinner != null && colorProgressSpinner.getVisibility() == View.VISIBLE) {
            colorProgressSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open sheet. Only when the sheet is closed does back
        // leave, with a slide-down transition.
        if (transparentView.getVisibility() == View.VISIBLE) {
            animatePhotoPickerBottomLook(true, true);
        } else {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

    private void setUpRecyclerView() {
        blogsList = (RecyclerView) findViewById(R.id.recycler_view_suggestions);

        blogsList.setClipToPadding(false);
        // Two vertical columns. GAP_HANDLING_NONE keeps items in their columns instead of moving
        // them to fill gaps as cards load.
        lLayout = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        lLayout.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        blogsList.setItemAnimator(null);
        blogsList.setLayoutManager(lLayout);
        blogsAdapter = new HashTagAdapter(this, itemsList, this);
        blogsList.setAdapter(blogsAdapter);
        blogsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can reach the end, so upward scrolls never trigger a
                // fetch.
                if (dy > 0) //check for scroll down
                    loadMoreItems();
            }
        });
    }

    /**
     * Fetches when the visible span reaches the end of the list, using the first column's first
     * visible position. With 20 items, 6 children and a first visible position of 14, 6 + 14 >= 20
     * triggers the next page.
     */
    private void loadMoreItems() {
        final int visibleItemCount = lLayout.getChildCount();
        final int totalItemCount = lLayout.getItemCount();
        final int pastVisiblesItems = lLayout.findFirstVisibleItemPositions(null)[0];
        if (!mLoading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
            mLoading = true;
            hitws();
        }
    }

    /**
     * Closes the sheet, then opens the photo grid after 400 ms, matching the sheet's slide-out
     * duration.
     */
    private void loadActivity() {
        animatePhotoPickerBottomLook(true, true);
        new Handler().postDelayed(() -> {
            final Intent intent = new Intent(HashTagSearchActivity.this, PhotoGridActivity.class);
            startActivity(intent);
        }, 400);
    }

    private void initBottomSheetModifiedDesign() {
        photopickerBottomView = findViewById(R.id.new_design_bottom_sheet);
        photopickerBottomView.setY(Utility.getDisplayHeight(this));
        transparentView = findViewById(R.id.blur_view);
        final TryThisLookBottomView tryThisLookView = findViewById(R.id.trythislookbottomview);
        tryThisLookView.setTryThisLookViewCallback(this);
        transparentView.setOnClickListener(this);
    }

    /**
     * Moving down fades the overlay and slides the sheet to the display height, and both are set
     * GONE after the same 400 ms. Moving up makes both visible first so the animations can be
     * seen.
     */
    public void animatePhotoPickerBottomLook(boolean isAnimateDown, boolean isTryThisLook) {
        if (isAnimateDown) {
            transparentView.animate().alpha(0f).setDuration(400).start();
            transparentView.postDelayed(() -> transparentView.setVisibility(View.GONE), 400);
            photopickerBottomView.animate().translationY(Utility.getDisplayHeight(this)).setDuration(400).start();
            new Handler().postDelayed(() -> photopickerBottomView.setVisibility(View.GONE), 400);
        } else {
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setAlpha(0f);
            transparentView.animate().alpha(1f).setDuration(400).start();
            photopickerBottomView.setVisibility(View.VISIBLE);
            int animateTo = 0;
            if (isTryThisLook) {
                ((TryThisLookBottomView) findViewById(R.id.trythislookbottomview)).changeHeaderTextForSmallView();
                // Equal to bottom_sheet_new_design's height minus tryThisLookLayout's height. With
                // a 1000 px sheet, an 800 px inner sheet and a 300 px look section, the result is
                // 1000 - (300 + 200) = 500 px down, so only the lower part shows. The big view
                // keeps 0, the full sheet.
                animateTo = (photopickerBottomView.getMeasuredHeight() - (findViewById(R.id.tryThisLookLayout).getMeasuredHeight() + (photopickerBottomView.getMeasuredHeight() - findViewById(R.id.bottom_sheet_new_design).getMeasuredHeight())));
            } else {
                ((TryThisLookBottomView) findViewById(R.id.trythislookbottomview)).changeHeaderTextForBigView();
            }
            photopickerBottomView.animate().translationY(animateTo).setDuration(400).start();
            // Raises the sheet above the grid and overlay so it draws on top.
            photopickerBottomView.bringToFront();
        }
    }

    private void checkExterStoragePermission() {
        // From API 23 the storage permission is checked at run time. Earlier levels grant it at
        // install, so they open the grid directly.
        if (Build.VERSION.SDK_INT>=23) {
            final int photoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (photoPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 201 is matched in onRequestPermissionsResult, which opens the grid
                // once the permission is granted.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
            } else {
                loadActivity();
            }
        }
        else {
            loadActivity();
        }
    }

    @Override
    public void onPostModelClick(int modelId) {
        animatePhotoPickerBottomLook(true,true);
    }

    @Override
    public void onPostCameraIconClick() {
        animatePhotoPickerBottomLook(true,true);
    }

    @Override
    public void onPostGalleryIconClick() {
        checkExterStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==201) {
            for (final int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    loadActivity();
                }
            }
        }
    }

    @Override
    public void openBottomSheet() {
        animatePhotoPickerBottomLook(false,true);
    }

    @Override
    public void onClick(final View view) {
        // Only the overlay registers this listener, so a tap outside the sheet closes it.
        if (view.getId() == R.id.blur_view){
            animatePhotoPickerBottomLook(true, true);
        }
    }
}
