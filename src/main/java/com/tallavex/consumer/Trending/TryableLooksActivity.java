/*
 * Lists the looks for one look type in a two-column staggered grid, titled with that type. For a
 * featured request the looks come from the FeaturedArray singleton, looked up by section title;
 * otherwise a Meteor method call fetches them and the adapter is created when the result arrives.
 * A bottom panel, TryThisLookBottomView, starts below the screen and slides up when an adapter
 * item's "try it now" calls pullTryThisLookLayout. pushTryThisLookLayout slides it back down when
 * the dim overlay is tapped, a panel callback fires, or any activity is started. Choosing the
 * gallery checks storage permission on API 23 and above before opening PhotoGridActivity.
 */
package com.tallavex.consumer.Trending;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.ui.activities.PhotoGridActivity;
import com.tallavex.virtualmakeovertool.listener.TryThisLookViewCallback;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.ui.activities.BaseActivity;
import com.tallavex.virtualmakeovertool.ui.widgets.TryThisLookBottomView;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.List;

public class TryableLooksActivity extends BaseActivity implements TryThisLookViewCallback {

    private RecyclerView recyclerView;
    private TryThisLookBottomView tryThisLookLayout;
    private String lookType;

    private View tranparent_view;

    private int screenHeight;
    boolean featured;
    /**
     * Index of the featured section; it starts from the "parentPosition" extra and is overwritten
     * when a section title matches the look type.
     */
    int position = -1;
    private List<FeaturedModel> featuredModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tryable_look);
        lookType = getIntent().getStringExtra("look_type");
        featured = getIntent().getBooleanExtra("featured", false);
        position = getIntent().getIntExtra("parentPosition", -1);

        // Catalogue of featured sections shared through a singleton; only read on the featured
        // path.
        featuredModel = FeaturedArray.getInstance().getFeaturedModelList();

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findView(R.id.recyclerview);
        // 3 dp of spacing on each side of every cell.
        recyclerView.addItemDecoration(new SpacesItemDecoration(Utility.convertDpToPx(3, this)));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        tryThisLookLayout = (TryThisLookBottomView) findViewById(R.id.tryThisLookLayout);
        tryThisLookLayout.setTryThisLookViewCallback(this);

        screenHeight = Utility.getDisplayHeight(this);
        // Places the panel at the screen height, below the visible area, until
        // pullTryThisLookLayout slides it into place.
        tryThisLookLayout.setY(screenHeight);

        // Full-screen overlay shown behind the panel; tapping it closes the panel.
        tranparent_view = findViewById(R.id.blur_view);
        tranparent_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushTryThisLookLayout();
            }
        });

        ((TextView) findViewById(R.id.headerText)).setText(lookType);


        // Finds the section whose title equals the look type; if none matches, the index from the
        // intent is kept.
        if (featured) {
            for (int i = 0; i < featuredModel.size(); i++) {
                if (featuredModel.get(i).getTitle().equals(lookType)) {
                    position = i;
                    break;
                }
            }

            // The featured data is already in memory, so the progress bar is hidden at once.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            TryableLookFeaturedAdapter tryableLookFeaturedAdapter = new TryableLookFeaturedAdapter(TryableLooksActivity.this, featuredModel.get(position).getValue(), featuredModel, position);
            recyclerView.setAdapter(tryableLookFeaturedAdapter);

        } else {
            // Without a live Meteor connection no request is made and no adapter is set.
            if (MeteorSingleton.getInstance().isConnected()) {
                getLooks();
            }
        }
    }

    private void getLooks() {
        // The look type is sent as a one-element string array inside the argument array.
        MeteorSingleton.getInstance().call("getSubPostByLookType", new Object[]{new String[]{lookType}}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                List<LookModel> data = new ArrayList<>();
                data.addAll(LookModel.arrayLookModelFromData(result));
                // A null featured list tells the adapter to take the tried look from this fetched
                // list.
                TryableLookFeaturedAdapter tryableLookFeaturedAdapter = new TryableLookFeaturedAdapter(TryableLooksActivity.this, data, null, 0);
                recyclerView.setAdapter(tryableLookFeaturedAdapter);
            }

            @Override
            public void onError(String error, String reason, String details) {
                // On error the progress bar is hidden and the list stays empty.
                L.e("Error: " + error + " " + reason + " " + details);
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
        });
    }

    public void pullTryThisLookLayout() {
        // Alpha is reset to 0 before the overlay becomes visible, so it fades in instead of
        // appearing at full opacity.
        tranparent_view.setAlpha(0.0f);
        tranparent_view.setVisibility(View.VISIBLE);
        tranparent_view.animate().alpha(1.0f).setDuration(400).start();
        // Translation 0 returns the panel to its laid-out position, undoing the offset set in
        // onCreate.
        tryThisLookLayout.animate().translationY(0).setDuration(400).start();
    }

    public void pushTryThisLookLayout() {
        tranparent_view.animate().alpha(0).setDuration(400).start();

        // The overlay is hidden only after its 400 ms fade ends, so it stops catching touches once
        // it is invisible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tranparent_view.setVisibility(View.GONE);
            }
        }, 400);
        tryThisLookLayout.animate().translationY(Utility.getDisplayHeight(this)).setDuration(400).start();
    }

    /**
     * Choosing a model or the camera only closes the panel here.
     */
    @Override
    public void onPostModelClick(int id) {
        pushTryThisLookLayout();
    }

    @Override
    public void onPostCameraIconClick() {
        pushTryThisLookLayout();
    }

    @Override
    public void onPostGalleryIconClick() {
        checkExterStoragePermission();
    }

    private void checkExterStoragePermission() {
        // Runtime permission checks exist only from API 23; older versions open the photo grid
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int photoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (photoPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 201 links this request to onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);

            } else {
                loadActivity();
            }
        } else {
            loadActivity();

        }
    }

    private void loadActivity() {
        pushTryThisLookLayout();
        // The 400 ms delay lets the panel finish sliding down before the photo grid opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(TryableLooksActivity.this, PhotoGridActivity.class);
                startActivity(intent);
            }
        }, 400);
    }





    @Override
    protected boolean overridePendingTransition() {
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity started from here closes the panel, including the detail screen opened by
        // the adapter's image click, since that goes through this context.
        super.startActivity(intent);
        pushTryThisLookLayout();
    }

    /**
     * Adjacent columns end up 2 x space apart because each cell adds space on both its left and
     * right.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item of each column to avoid double space between items
            if (parent.getChildLayoutPosition(view) < 2) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A granted result calls the check again, which now finds the permission and opens the
        // photo grid; a denial does nothing.
        if (requestCode == 201) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // permission was granted
                checkExterStoragePermission();
            }
        }
    }
}
