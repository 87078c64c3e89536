/*
 * Shows another user's (or one's own) profile by hosting either an artist or a regular profile
 * fragment, and manages three bottom sheets that slide up over one shared dimming overlay:
 * try-this-look, block/report, and the cover-image drawer. Each pull method fades the overlay in
 * and slides its sheet to translationY 0, and each push method reverses that. Tapping the overlay,
 * or pressing back while it shows, pushes all three sheets. Cover images fetched by getSetData are
 * split eight per page by ViewPagerAdapter into CoverImagesRecycler fragments, with dot indicators
 * and the selected cover's page kept in page. openImage zooms a thumbnail into a full-screen
 * TouchImageView, and a tap or a vertical fling zooms it back.
 */
package com.tallavex.consumer.Trending;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.R;
import com.tallavex.consumer.MyScreen.CoverImagesRecycler;
import com.tallavex.consumer.MyScreen.FragmentArtistProfile;
import com.tallavex.consumer.MyScreen.FragmentMyProfile;
import com.tallavex.consumer.MyScreen.RepositionActivity;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.ui.activities.PhotoGridActivity;
import com.tallavex.model.CoverPageList;
import com.tallavex.ui.activity.NotificationActivity;
import com.tallavex.virtualmakeovertool.listener.TryThisLookViewCallback;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.ui.widgets.TouchImageView;
import com.tallavex.virtualmakeovertool.ui.widgets.TryThisLookBottomView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives callbacks from the try-this-look sheet, and clicks on the block and report rows of the
 * block sheet; the profile fragments call the public pull, push and cover methods.
 */
public class ViewProfileNew extends AppCompatActivity implements TryThisLookViewCallback,View.OnClickListener {

    /**
     * Starts one screen height below its resting place, and is moved by translationY between that
     * offscreen value and 0.
     */
    private TryThisLookBottomView tryThisLookLayout;
    private int screenHeight;
    private String user_id;
    /**
     * Dimming overlay shared by all three sheets; its visibility is what onBackPressed checks to
     * decide whether a sheet is open.
     */
    private View tranparent_view;
    /**
     * Set only when the regular profile fragment is created; setCoverSelected forwards the new
     * cover to it.
     */
    private FragmentMyProfile profile;
    private String appName, userPhoto, userName;
    private View block, cover_image_drawer;
    private TextView blockTv, reportTv, reposition, upload_photo;
    private ColorProgressSpinner color_spinner;
    /**
     * Replaced wholesale by getSetData; selection flags on its items are what the pager fragments
     * render.
     */
    private ArrayList<CoverPageList> coverImagesList=new ArrayList<>();
    /**
     * Request code for the cover upload picker; onActivityResult matches on it.
     */
    private static final int COVER_IMAGE = 4001;
    private ViewPager coverViewPager;
    private ViewPagerAdapter adapter;
    /**
     * Pager page holding the selected cover, computed as index / 8; for example, index 13 gives
     * page 1.
     */
    int page = 0;
    private TouchImageView zoomImageViewm;
    /**
     * Distance in pixels that a fling must cover along one axis before GestureListener counts it
     * as a swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Fling speed in pixels per second that must be exceeded along the same axis as the distance
     * test.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Zoom animation now running, kept so a new zoom or the zoom-out can cancel it first;
     * listeners reset it to null when it ends or is cancelled.
     */
    Animator mCurrentAnimatorEffect;
    /**
     * Milliseconds used for both the zoom animation and the fade of its backdrop.
     */
    private int mShortAnimationDurationEffect = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile_new);

        // The extras are both read here and passed on unchanged as fragment arguments, so keys
        // added below reach the fragment.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user_id = (String) bundle.get("user_id");
            userName = (String) bundle.get("user_name");
            userPhoto = (String) bundle.get("user_photo");
            appName = bundle.getString("app_name", "");
            // Marks the profile as someone else's when the logged-in user id differs from user_id,
            // so the fragment can tell viewing mode apart.
            if (MeteorSingleton.hasInstance())
                if (!user_id.equals(MeteorSingleton.getInstance().getUserId()))
                    bundle.putBoolean("other", true);
        }

        coverViewPager = (ViewPager) findViewById(R.id.coverViewPager);
        color_spinner = (ColorProgressSpinner) findViewById(R.id.color_spinner);
        cover_image_drawer = findViewById(R.id.cover_image_drawer);
        reposition = (TextView) findViewById(R.id.reposition);
        upload_photo = (TextView) findViewById(R.id.upload_photo);
        block = findViewById(R.id.bottom_sheet_block_report);
        blockTv = (TextView) findViewById(R.id.block);
        blockTv.setOnClickListener(this);
        reportTv = (TextView) findViewById(R.id.report);
        reportTv.setOnClickListener(this);

        tryThisLookLayout = (TryThisLookBottomView) findViewById(R.id.tryThisLookLayout);
        tryThisLookLayout.setTryThisLookViewCallback(this);

        // Sheets are parked one display height down so they start fully hidden; the push methods
        // send them back to that offset.
        screenHeight = Utility.getDisplayHeight(this);
        tryThisLookLayout.setY(screenHeight);
        block.setY(screenHeight);

        tranparent_view = findViewById(R.id.blur_view);
        // A single tap closes whichever sheet is open, because pushing a sheet that is already
        // hidden only re-animates it to the same place.
        tranparent_view.setOnClickListener(v -> {
            pushTryThisLookLayout();
            pushBlockLayout();
            pushCoverBlockLayout();
        });

        // Any appName other than the exact value checked here gets the regular profile fragment;
        // only that value gets the artist fragment, and profile stays null in that case.
        if (!appName.equals("makeup_artist")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            profile = new FragmentMyProfile();
            profile.setArguments(bundle);
            fragmentTransaction.add(R.id.fragment_container, profile, "");
            fragmentTransaction.commit();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentArtistProfile profileArtist = new FragmentArtistProfile();
            profileArtist.setArguments(bundle);
            fragmentTransaction.add(R.id.fragment_container, profileArtist, "");
            fragmentTransaction.commit();
        }

        // The logged-in user's blockings list holds ids without a leading minus sign, so user_id
        // is stripped before the lookup; for example, "-42" is looked up as "42".
        ArrayList<String> blockings = (ArrayList<String>) MeteorSingleton.getInstance().getLoggedInUser().getField("blockings");

        if(blockings!=null && blockings.contains((user_id.startsWith("-")) ? user_id.substring(1) : user_id))
            blockTv.setText("Unblock");

        // Wires the cover drawer's buttons and hides the drawer; the cover list itself is filled
        // later by getSetData.
        setCoverList();
    }

    /**
     * Alpha is set to 0 before making the overlay visible so it fades in rather than flashing at
     * its old opacity.
     */
    public void pullTryThisLookLayout() {
        tranparent_view.setAlpha(0f);
        tranparent_view.setVisibility(View.VISIBLE);
        tranparent_view.animate().alpha(1f)
                .setDuration(400).start();

        tryThisLookLayout.animate().translationY(0)
                .setDuration(400).start();

    }

    public void pushTryThisLookLayout() {
        tranparent_view.animate().alpha(0f)
                .setDuration(400).start();
        // The overlay is made GONE only after the 400 ms fade, so it stays visible while fading
        // and keeps catching taps until the fade is done.
        new Handler().postDelayed(() -> tranparent_view.setVisibility(View.GONE), 400);

        tryThisLookLayout.animate().translationY(Utility.getDisplayHeight(this))
                .setDuration(400).start();

    }

    /**
     * Same overlay handling as pullTryThisLookLayout, but raises the block/report sheet.
     */
    public void pullBlockLayout() {
        tranparent_view.setAlpha(0f);
        tranparent_view.setVisibility(View.VISIBLE);
        tranparent_view.animate().alpha(1f)
                .setDuration(400).start();

        block.animate().translationY(0)
                .setDuration(400).start();
    }

    public void pushBlockLayout() {
        tranparent_view.animate().alpha(0f)
                .setDuration(400).start();
        new Handler().postDelayed(() -> tranparent_view.setVisibility(View.GONE), 400);

        block.animate().translationY(Utility.getDisplayHeight(this))
                .setDuration(400).start();
    }

    /**
     * Choosing a model only closes the sheet; id is not used here.
     */
    @Override
    public void onPostModelClick(int id) {

        pushTryThisLookLayout();
    }

    @Override
    public void onPostCameraIconClick() {
        pushTryThisLookLayout();
    }

    /**
     * The gallery opens only after the storage permission check passes.
     */
    @Override
    public void onPostGalleryIconClick() {
        checkExterStoragePermission();
    }

    /**
     * Below Android M the permission is granted at install, so the gallery opens at once; on M and
     * later it opens directly only if already granted, otherwise a request with code 201 is made
     * and nothing else happens in this method.
     */
    private void checkExterStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int photoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (photoPermission != PackageManager.PERMISSION_GRANTED) {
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
        // The picker starts after 400 ms so the sheet finishes sliding away first.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, PhotoGridActivity.class);
            startActivity(intent);
        }, 400);
    }

    /**
     * Each row shows its confirm dialog and closes the sheet together, since showing the dialog
     * does not block.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report:

                dialogReport();
                pushBlockLayout();
                break;

            case R.id.block:

                dialogBlock();
                pushBlockLayout();
                break;
        }

    }

    /**
     * On Yes, the report is sent only when a connection is present, and then the overlay is hidden
     * at once; without a connection a toast is shown and nothing is sent.
     */
    private void dialogReport() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Report");
        builder.setMessage("Are you sure you want to report this user?");

        // Dismissal on Yes is left to the dialog's default button handling; only No dismisses it
        // explicitly.
        builder.setPositiveButton("Yes", (dialog, which) -> {
            if (Utility.isInternetConnected(getApplicationContext())) {
                Utility.report(this, user_id);
                tranparent_view.setVisibility(View.GONE);
            } else {
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.no_internet));
            }
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    /**
     * Title, message and action all depend on the current label of blockTv, which onCreate or
     * blockTextToggle set to Block or Unblock.
     */
    private void dialogBlock() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(blockTv.getText());
        // Any label other than exactly "Block" is treated as unblock.
        builder.setMessage((blockTv.getText().equals("Block")) ? "Are you you sure you want to block this user?" : "Are you you sure you want to unblock this user?");
        builder.setPositiveButton("Yes", (dialog, which) -> {
            if (Utility.isInternetConnected(getApplicationContext())) {
                // Block and unblock choose between the two Utility calls; the label itself is
                // changed elsewhere, through blockTextToggle.
                if(blockTv.getText().equals("Block"))
                Utility.blockUser(this, user_id);
                else Utility.unBlockUser(this,  user_id,-1);

                tranparent_view.setVisibility(View.GONE);
            } else {
                Utility.showToast(getApplicationContext(), getResources().getString(R.string.no_internet));
            }
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    /**
     * Lets other code flip the label after a block or unblock finishes, which also flips what the
     * next dialog does.
     */
    public void blockTextToggle(String text)
    {
        blockTv.setText(text);
    }

    /**
     * Hides the cover drawer offscreen without a set duration, and attaches the listeners for its
     * reposition and upload actions.
     */
    private void setCoverList() {

        cover_image_drawer.animate().translationY(Utility.getDisplayHeight(this)).start();
        reposition.setOnClickListener(v -> {
            Intent intent = new Intent(this, RepositionActivity.class);
            // As MainTabs: the own photo's name and stored crop (reposition is enabled only for a
            // cover without cover_id).
            HashMap map = (HashMap) ((HashMap) MeteorSingleton.getInstance().getLoggedInUser().getField("profile")).get("cover_details");
            // Reads the stored crop from the logged-in user's profile; each coordinate value is
            // cast straight to int, so all four keys must hold integers.
            HashMap coordinates = (HashMap) map.get("coordinate");
            intent.putExtra("x", (int) coordinates.get("x"));
            intent.putExtra("y", (int) coordinates.get("y"));
            intent.putExtra("height", (int) coordinates.get("height"));
            intent.putExtra("width", (int) coordinates.get("width"));
            // The image is passed by name and by remote address, with the type marked as URL, so
            // RepositionActivity loads it from the network.
            intent.putExtra("type", "URL");
            intent.putExtra("image_name", (String) map.get("cover_photo"));
            intent.putExtra("src", "https://cover-images.example/users/" + MeteorConstants.ORIGINAL + map.get("cover_photo"));
            startActivity(intent);
        });

        // The picker is opened for result, without the camera and in cover-upload mode, so
        // onActivityResult can react to a finished upload.
        upload_photo.setOnClickListener(v -> {
            Intent intent = new Intent(this, PhotoGridActivity.class);
            intent.putExtra("showCamera", false);
            intent.putExtra("upload_photo", true);
            intent.putExtra("cover_photo", true);
            startActivityForResult(intent, COVER_IMAGE);
        });


    }

    /**
     * Reposition is disabled after every returning activity, whatever the request code or result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful cover upload simulates an overlay tap, which closes all sheets through the
        // overlay's click listener.
        if (COVER_IMAGE == requestCode && resultCode == RESULT_OK) {
            tranparent_view.performClick();
        }
        disableReposition();
    }

    /**
     * Same overlay handling as the other pull methods, but raises the cover drawer.
     */
    public void pullCoverBlockLayout() {
        tranparent_view.setAlpha(0f);
        tranparent_view.setVisibility(View.VISIBLE);
        tranparent_view.animate().alpha(1f)
                .setDuration(400).start();

        cover_image_drawer.animate().translationY(0)
                .setDuration(400).start();
    }

    /**
     * Unlike setCoverList's initial hide, this slide has a 400 ms duration matching the overlay
     * fade.
     */
    public void pushCoverBlockLayout() {
        tranparent_view.animate().alpha(0f)
                .setDuration(400).start();
        new Handler().postDelayed(() -> tranparent_view.setVisibility(View.GONE), 400);

        cover_image_drawer.animate().translationY(Utility.getDisplayHeight(this)).setDuration(400).start();
    }


    /*method to GetSetData from Server*/
    public void getSetData() {
        L.d("onCall");
        // Both callbacks hide the loading spinner, so it disappears on success and on failure
        // alike.
        MeteorSingleton.getInstance(getApplicationContext()).call("getCoverPictures", new ResultListener() {
            @Override
            public void onSuccess(String result) {
                color_spinner.setVisibility(View.GONE);
                // Gson needs the TypeToken to know the element type of the list; the parsed list
                // replaces the field and is then handed to the pager.
                coverImagesList = new Gson().fromJson(result, new TypeToken<ArrayList<CoverPageList>>() {
                }.getType());
                setupViewPager(coverViewPager,coverImagesList);

            }

            @Override
            public void onError(String error, String reason, String details) {
                color_spinner.setVisibility(View.GONE);
                L.d("Unable to Fetch Categories, Error : " + error + " Reason : " + reason + " Details : " + details);
            }
        });
    }


    /**
     * Builds a fresh adapter with an empty selected url, marks the user's current cover, jumps to
     * its page and sets up the page dots.
     */
    private void setupViewPager(ViewPager viewPager,ArrayList<CoverPageList> coverPageList) {
        adapter = new ViewPagerAdapter(this,coverPageList, getSupportFragmentManager(),"");
        viewPager.setAdapter(adapter);

        // coverDetail stays null when the profile or its cover_details entry is missing, which
        // skips the selection pass and leaves page unchanged.
        HashMap coverDetail = null;
        HashMap hashMap = (HashMap) MeteorSingleton.getInstance().getLoggedInUser().getField("profile");
        if (hashMap != null && hashMap.containsKey("cover_details"))
            coverDetail = (HashMap) hashMap.get("cover_details");
        /*************************Calculate the page of the selected cover*****************************/
        if (coverDetail != null) {
            // The loop marks the field list, which getSetData passes in as the same list the
            // adapter holds, so the flags reach the pages that are built later.
            for (int i = 0; i < coverImagesList.size(); i++) {
                if (coverImagesList.get(i).getUrl().equals(coverDetail.get("cover_photo"))) {
                    coverImagesList.get(i).setSelected(true);
                    // When several items match, the last one decides page; when none matches, page
                    // keeps its earlier value.
                    page = i / 8;
                } else {
                    coverImagesList.get(i).setSelected(false);
                }
            }
        }

        // Runs after setAdapter so the page exists; before the adapter is set there would be no
        // page to move to.
        viewPager.setCurrentItem(page);

        // Lights exactly one of the five dots for the selected page; positions above 4 change no
        // dot.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {

                switch (pos) {
                    case 0:
                        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.paginatio_active);
                        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img4)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img5)).setImageResource(R.drawable.paginatio_deactive);
                        break;
                    case 1:
                        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.paginatio_active);
                        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img4)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img5)).setImageResource(R.drawable.paginatio_deactive);
                        break;
                    case 2:
                        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.paginatio_active);
                        ((ImageView) findViewById(R.id.img4)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img5)).setImageResource(R.drawable.paginatio_deactive);
                        break;
                    case 3:
                        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img4)).setImageResource(R.drawable.paginatio_active);
                        ((ImageView) findViewById(R.id.img5)).setImageResource(R.drawable.paginatio_deactive);
                        break;
                    case 4:
                        ((ImageView) findViewById(R.id.img1)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img2)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img3)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img4)).setImageResource(R.drawable.paginatio_deactive);
                        ((ImageView) findViewById(R.id.img5)).setImageResource(R.drawable.paginatio_active);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Page count: a size that is not a multiple of 8 rounds up, and a multiple of 8 divides
        // exactly; for example, 17 gives 3 pages and 16 gives 2. Each case shows that many dots,
        // except that 0 pages still shows the first dot.
        int pos = (coverImagesList.size() / 8.0 > (coverImagesList.size() / 8)) ? ((coverImagesList.size() / 8) + 1) : (coverImagesList.size() < 8 && coverImagesList.size() != 0) ? 1 : (coverImagesList.size() / 8);
        switch (pos) {
            case 0:
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
            case 1:
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
            case 2:
                findViewById(R.id.img2).setVisibility(View.VISIBLE);
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.img3).setVisibility(View.VISIBLE);
                findViewById(R.id.img2).setVisibility(View.VISIBLE);
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.img4).setVisibility(View.VISIBLE);
                findViewById(R.id.img3).setVisibility(View.VISIBLE);
                findViewById(R.id.img2).setVisibility(View.VISIBLE);
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
            case 5:
                findViewById(R.id.img5).setVisibility(View.VISIBLE);
                findViewById(R.id.img4).setVisibility(View.VISIBLE);
                findViewById(R.id.img3).setVisibility(View.VISIBLE);
                findViewById(R.id.img2).setVisibility(View.VISIBLE);
                findViewById(R.id.img1).setVisibility(View.VISIBLE);
                break;
        }
        // With no covers at all the pager is hidden, while the first dot stays visible from case
        // 0.
        if (coverPageList.size() == 0)
            viewPager.setVisibility(View.GONE);
    }

    /**
     * Called when the user picks a cover: updates the profile fragment, moves the selection flag
     * and page to the chosen url, closes the drawer, then rebuilds the pager.
     */
    public void setCoverSelected(final String url, String coverPageId) {

        // profile exists only for the regular profile fragment, so this call expects that mode.
        profile.setCoverSelected(url);
        for (int i = 0; i < coverImagesList.size(); i++) {
            if (coverImagesList.get(i).getUrl().equals(url)) {
                coverImagesList.get(i).setSelected(true);
                page = i / 8;
            } else {
                coverImagesList.get(i).setSelected(false);
            }
        }

        pushCoverBlockLayout();

        // The adapter is rebuilt with the chosen url after one second, which is after the drawer's
        // 400 ms slide has finished, and the pager then returns to the selected page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter=new ViewPagerAdapter(ViewProfileNew.this,coverImagesList, getSupportFragmentManager(),url);
                coverViewPager.setAdapter(adapter);
                coverViewPager.setCurrentItem(page);
            }
        }, 1000);
        // A newly picked cover cannot be repositioned, so the action is dimmed and disabled.
        reposition.setTextColor(Color.parseColor("#50FFFFFF"));
        reposition.setEnabled(false);
    }

    /**
     * Reports the enabled state of the reposition action, which the enable and disable methods
     * below control.
     */
    public boolean isReposition() {
        return reposition.isEnabled();
    }

    /**
     * Disabled state uses a partly transparent form of the white used when enabled, so the label
     * looks dimmed.
     */
    public void disableReposition()
    {
        reposition.setTextColor(Color.parseColor("#50FFFFFF"));
        reposition.setEnabled(false);
    }

    public void enableReposition()
    {
        reposition.setTextColor(Color.parseColor("#FFFFFF"));
        reposition.setEnabled(true);
    }

    /**
     * Shows the zoom container, routes touches on the zoomed image through a gesture detector,
     * loads the url with Picasso, and starts the zoom from thumbView at the same time as the load.
     */
    public void openImage(final View thumbView, String profileImageURL) {
        findViewById(R.id.image_view_profile).setVisibility(View.VISIBLE);
        zoomImageViewm = (TouchImageView) findViewById(R.id.zoomImageView);
        // Each openImage call builds a new detector and listener; the GestureListener closes the
        // zoom on vertical flings.
        final GestureDetectorCompat gdt = new GestureDetectorCompat(this, new GestureListener());

        // Every touch is fed to the detector and reported as consumed.
        zoomImageViewm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                gdt.onTouchEvent(event);
                return true;
            }
        });

        final ColorProgressSpinner color_spinner_image = (ColorProgressSpinner) findViewById(R.id.color_spinner_image);
        color_spinner_image.setVisibility(View.VISIBLE);

        // While loading, the view shows a black placeholder; on success the zoom level is reset so
        // a new image does not keep the previous pan and scale.
        Picasso.with(this)
                .load(profileImageURL)
                .placeholder(R.color.black)
                .into((TouchImageView) findViewById(R.id.zoomImageView), new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        zoomImageViewm.setVisibility(View.VISIBLE);
                        zoomImageViewm.resetZoom();
                        color_spinner_image.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        color_spinner_image.setVisibility(View.GONE);
                    }
                });

        // The zoom animation starts at once and does not wait for Picasso to finish.
        zoomImageFromThumb(thumbView, zoomImageViewm);
    }

    /**
     * Animates imageview from the thumbnail's bounds to the full container, fading in the
     * blur_view2 backdrop, and installs a click listener that runs the reverse animation.
     */
    private void zoomImageFromThumb(final View thumbView, final ImageView imageview) {


        // A zoom still running would fight the new one over the same properties, so it is
        // cancelled first.
        if (mCurrentAnimatorEffect != null)
            mCurrentAnimatorEffect.cancel();

        final View blurview = findViewById(R.id.blur_view2);
        blurview.setAlpha(0f);
        blurview.setVisibility(View.VISIBLE);
        // Both rects are taken in screen coordinates, then shifted by the container's offset so
        // the animated X and Y values are relative to the container.
        Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(startBounds);
        findViewById(R.id.container)
                .getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        float startScale;
        // The start rect is widened or heightened to match the final rect's aspect ratio, so
        // scaling stays uniform. For example, a 200x200 thumbnail into a 1080x1920 container takes
        // the else branch: startScale is 200/1080 ≈ 0.185, startHeight ≈ 355.6, and top and bottom
        // each grow by about 77.8, truncated to int by the compound assignment.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            // Chosen when the container is relatively taller than the thumbnail, so width sets the
            // scale and the height is padded.
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
        // The thumbnail is hidden while the enlarged copy is shown; the zoom-out listeners restore
        // its alpha.
        thumbView.setAlpha(0f);
        imageview.setVisibility(View.VISIBLE);
        // With the pivot at the top-left corner, scaling keeps that corner fixed, so animating X
        // and Y alone places the image on the expanded start rect.
        imageview.setPivotX(0f);
        imageview.setPivotY(0f);
        // X, Y and both scales run together from the start rect and startScale to the container
        // bounds at scale 1.
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(imageview, View.X,
                        startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(imageview, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(imageview, View.SCALE_X,
                        startScale, 1f))
                .with(ObjectAnimator.ofFloat(imageview, View.SCALE_Y,
                        startScale, 1f));
        set.setDuration(mShortAnimationDurationEffect);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimatorEffect = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimatorEffect = null;
            }
        });
        set.start();
        blurview.animate().alpha(1f).setDuration(mShortAnimationDurationEffect).start();
        // Stored after start so a later zoom-out or new zoom can cancel this set.
        mCurrentAnimatorEffect = set;
        // Captured as a final copy so the click listener can use it to shrink back to the same
        // scale.
        final float startScaleFinal = startScale;

        // Tapping the zoomed image runs the reverse animation; the back button and vertical flings
        // reach it through performClick.
        findViewById(R.id.zoomImageView).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        findViewById(R.id.color_spinner_image).setVisibility(View.GONE);
                        if (mCurrentAnimatorEffect != null) {
                            mCurrentAnimatorEffect.cancel();
                        }

                        // Only end values are given, so each animator starts from the view's
                        // current X, Y and scale, which lets a zoom-out begin mid-zoom-in.
                        AnimatorSet set = new AnimatorSet();
                        set.play(ObjectAnimator
                                .ofFloat(imageview, View.X, startBounds.left))
                                .with(ObjectAnimator
                                        .ofFloat(imageview,
                                                View.Y, startBounds.top))
                                .with(ObjectAnimator
                                        .ofFloat(imageview,
                                                View.SCALE_X, startScaleFinal))
                                .with(ObjectAnimator
                                        .ofFloat(imageview,
                                                View.SCALE_Y, startScaleFinal));
                        set.setDuration(mShortAnimationDurationEffect);
                        set.setInterpolator(new DecelerateInterpolator());
                        // End and cancel both restore the thumbnail and hide the large image, so a
                        // cancelled zoom-out never leaves the thumbnail invisible.
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                thumbView.setAlpha(1f);
                                imageview.setVisibility(View.GONE);
                                mCurrentAnimatorEffect = null;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                thumbView.setAlpha(1f);
                                imageview.setVisibility(View.GONE);
                                mCurrentAnimatorEffect = null;
                            }
                        });
                        set.start();
                        blurview.animate().alpha(0f).setDuration(mShortAnimationDurationEffect).start();
                        // The backdrop is hidden only after its fade has run for the same duration
                        // as the zoom-out.
                        new Handler().postDelayed(() -> blurview.setVisibility(View.GONE), mShortAnimationDurationEffect);
                        mCurrentAnimatorEffect = set;
                    }
                });
    }

    /**
     * Back goes, in order of priority: to the notifications screen when opened from a
     * notification, out of an open zoom, then closing the sheets; only when none applies is the
     * default back handling used.
     */
    @Override
    public void onBackPressed() {

        // Only the presence of the extra is checked, not its value; the activity then finishes so
        // back does not return here.
        if (getIntent() != null && getIntent().hasExtra("fromNotification")) {
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("fromNotification", true);
            startActivity(intent);
            finish();
        } else if (findViewById(R.id.blur_view2).getVisibility() == View.VISIBLE && zoomImageViewm != null) {
            // zoomImageViewm is null until openImage has run, which the check above guards
            // against.
            zoomImageViewm.performClick();
        } else if (findViewById(R.id.blur_view).getVisibility() == View.VISIBLE) {
            findViewById(R.id.blur_view).performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns vertical flings into a close of the zoomed image; horizontal swipes are detected but
     * do nothing.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // A direction counts only when both distance and speed thresholds are passed on the
            // same axis; the branches are checked in order, so a fling that qualifies both
            // horizontally and vertically takes the horizontal branch and does nothing.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                //Left swipe
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                //Right swipe
            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                //Up
                zoomImageViewm.performClick();
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                //Down
                zoomImageViewm.performClick();
            }
            // Returning false reports the fling as not consumed; the touch listener reports
            // consumption on its own.
            return false;
        }


    }

    /*****************
     * ViewPagerAdapter pages the cover images, 8 per page.
     *****************************/
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        // Declare Variables
        private Context context;
        /**
         * The list given by the caller, not a copy, so selection flags set on its items show in
         * pages built later.
         */
        private ArrayList<CoverPageList> IMAGES;
        private LayoutInflater inflater;
        String url;


        /**
         * url is the selected cover url passed through to each page, empty on the first build.
         */
        public ViewPagerAdapter(Context context, ArrayList<CoverPageList> IMAGES, FragmentManager fragmentManager,String url) {
            super(fragmentManager);
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
            this.url=url;
        }

        /**
         * Same rounding as the dot count in setupViewPager: ceil(size / 8), giving 0 for an empty
         * list.
         */
        @Override
        public int getCount() {
            return (IMAGES.size() / 8.0 > (IMAGES.size() / 8)) ? ((IMAGES.size() / 8) + 1) : (IMAGES.size() < 8 && IMAGES.size() != 0) ? 1 : (IMAGES.size() / 8);
        }


        /**
         * Each page gets a copy of its slice of up to eight covers plus the selected url, in a new
         * CoverImagesRecycler.
         */
        @Override
        public Fragment getItem(int position) {

            Bundle b = new Bundle();
            int start = 0;
            int end = 0;
            // Slices are hard-coded for positions 0 to 4, each clamped to the list size; for
            // example, position 1 with 12 covers yields items 8 to 11. Any other position leaves
            // start and end at 0, giving an empty slice.
            switch (position) {
                case 0:
                    start = 0;
                    end = IMAGES.size() > 8 ? 8 : IMAGES.size();
                    break;
                case 1:
                    start = 8;
                    end = IMAGES.size() > 16 ? 16 : IMAGES.size();
                    break;
                case 2:
                    start = 16;
                    end = IMAGES.size() > 24 ? 24 : IMAGES.size();
                    break;
                case 3:
                    start = 24;
                    end = IMAGES.size() > 32 ? 32 : IMAGES.size();
                    break;
                case 4:
                    start = 32;
                    end = IMAGES.size() > 40 ? 40 : IMAGES.size();
                    break;
            }

            // subList is only a view of IMAGES, so it is copied into a new ArrayList before being
            // serialized into the arguments.
            b.putSerializable("list", new ArrayList<CoverPageList>(IMAGES.subList(start, end)));
            b.putString("url",url);

            CoverImagesRecycler coverImagesRecycler = new CoverImagesRecycler();
            coverImagesRecycler.setArguments(b);
            return coverImagesRecycler;
        }
    }
}
