/*
 * Edits one makeover component of a face photo, chosen by the flag and product type in the
 * launching intent, and writes the result into a serializable MakeOverComponentsModel that comes
 * back with RESULT_OK. onCreate enables the component, and setupLayout then builds one of four
 * layouts: a colour palette with intensity slider and styles, draggable accessory stickers, a
 * plain slider, or a tap-to-retouch blemish editor with undo and redo. Products and styles come
 * from the local Meteor DDP cache, topped up by subscriptions. Slider releases and look changes
 * start a MakeupRenderTask through persistComponents, and its onSuccess shows the render and adds
 * queued stickers. Cancel restores anchors and metrics saved from the FaceAssetPlacer singleton.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.adapter.AssetsAdapter;
import com.tallavex.virtualmakeovertool.adapter.StyleAdapter;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;
import com.tallavex.virtualmakeovertool.helper.FaceAssetPlacer;
import com.tallavex.virtualmakeovertool.helper.InventoryRankComparator;
import com.tallavex.virtualmakeovertool.helper.LookPreferences;
import com.tallavex.virtualmakeovertool.listener.OnColorPatelleClickListener;
import com.tallavex.virtualmakeovertool.listener.OnSimpleTaskResponseListener;
import com.tallavex.virtualmakeovertool.lookcreate.MakeupRenderTask;
import com.tallavex.virtualmakeovertool.models.AssetMetrices;
import com.tallavex.virtualmakeovertool.models.ComponentViewModel;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.MakeOverComponentsModel;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.ui.widgets.BlemishRemoveImageView;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorPalleteView;
import com.tallavex.virtualmakeovertool.ui.widgets.MinMaxSeekBar;
import com.tallavex.virtualmakeovertool.ui.widgets.sticker.BitmapStickerFactoryIcon;
import com.tallavex.virtualmakeovertool.ui.widgets.sticker.Sticker;
import com.tallavex.virtualmakeovertool.ui.widgets.sticker.StickerFactory;
import com.tallavex.virtualmakeovertool.ui.widgets.sticker.StickerView;
import com.tallavex.virtualmakeovertool.utils.JsonUtils;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.SubscribeListener;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessActivity extends BaseActivity implements GestureDetector.OnDoubleTapListener,
        View.OnClickListener, AssetsAdapter.OnLookSelectedListener, OnColorPatelleClickListener,
        OnSimpleTaskResponseListener, MinMaxSeekBar.OnMinMaxSeekBarChangeListener, StickerFactory.OnStickerEventListener {
    /**
     * Bitmap last rendered or retouched here. It is static, so it outlives this activity instance.
     * onBackPressed recycles and clears it. The OK path for flag 11 hands a copy of it to
     * SingleBitmapInstance, and the accessory layout replaces it with the sticker composite.
     */
    public static Bitmap currentBitmap;
    /**
     * Ids returned by every Meteor subscribe call in this class. They are only appended here and
     * never removed, and because the list is static it also keeps ids from earlier instances.
     */
    public static List<String> subscriptionIds = new ArrayList<>();
    /**
     * Anchor and metrics read from FaceAssetPlacer in restoreStickers before any editing, so
     * onBackPressed can write them back. For earrings, savedPoint and savedMetrics hold the left
     * side and the two RightEarring fields hold the right side.
     */
    public FacePoint savedPoint;
    public FacePoint savedRightEarringPoint;
    public AssetMetrices savedMetrics;
    public AssetMetrices savedRightEarringMetrics;
    private ColorPalleteView colorPalette;
    private MinMaxSeekBar intensitySeekBar;
    private ComponentViewModel componentModel;
    private RecyclerView assetsRecycler;
    private RecyclerView styleRecycler;
    private ProgressBar progressBar;
    private TextView percentageText;
    private BlemishRemoveImageView blemishImage;
    private TextView helpText;
    private StickerView stickerView;
    AssetsAdapter assetsAdapter;
    /**
     * Component code from ComponentViewModel.getFlag(), which every if chain below branches on.
     * For example, 3 drives the earring pair through the left and right earring setters, 4 the
     * bindi setters, 11 the blemish retouching, and 12 and 13 the teeth and dark rim intensities.
     */
    private int flag;
    /**
     * Model supplied by the caller. Every setter call in this class writes into it, and it is
     * returned as the RESULT_OK extra.
     */
    private MakeOverComponentsModel components;
    /**
     * Look being edited. onCreate reads it by reflection, onColorClicked and applyLook replace it,
     * and onStopTrackingTouch writes the first layer's custom intensity into it.
     */
    private LookModel.LooksBean currentLook;
    String productType = null;
    /**
     * Brush edge length in view pixels. onBlemishScaleClicked sets 12, 25, 50, 75 or 100, and the
     * value stays 50 until a dot is tapped.
     */
    int blemishSize = 50;
    /**
     * Page size passed to every products and styles subscription in this class.
     */
    private final int pageSize = 10;
    /**
     * Stickers built in restoreStickers during onCreate. They wait here until the first render
     * reaches onSuccess, then addStickersToView moves them into stickerView.
     */
    private List<Sticker> stickers = new ArrayList<>();

    /**
     * Slider value that the next setIntensityRange call uses instead of the look's default. A
     * value of -1 means none is pending, and setIntensityRange resets it to -1 after using it.
     */
    private int pendingIntensity = -1;

    /**
     * Backing list shared with StyleAdapter. It is refilled in place, so the adapter sees new
     * contents once notified.
     */
    private List<Document> styles = new ArrayList<>();

    /**
     * Backing list shared with AssetsAdapter. It is cleared and refilled in place by loadAssets.
     */
    List<Document> products = new ArrayList<>();
    /**
     * Undo and redo history for blemish edits, kept as parallel stacks. The pixel array at index i
     * is the patch for the region at index i of the matching list, so each pair must be pushed and
     * popped together.
     */
    private ArrayList<int[]> undoPixels = new ArrayList<>();
    private ArrayList<BlemishRegion> undoRegions = new ArrayList<>();
    private ArrayList<int[]> redoPixels = new ArrayList<>();
    private ArrayList<BlemishRegion> redoRegions = new ArrayList<>();
    /**
     * Drops overlapping loadStyles calls. It is set on entry and cleared by the subscription's
     * onError and onSuccess or by showStyles.
     */
    private boolean styleLoading;
    private StyleAdapter styleAdapter;

    /**
     * Maps val linearly onto 0 to 100 across min and max. With min 0, max 200 and val 50 the
     * result is 25. Equal min and max divide by zero, which in float gives NaN or infinity.
     */
    private float percentOf(float min, float max, float val) {
        return ((val - min) / (max - min)) * 100f;
    }

    /**
     * Finds the first cached product whose nested product_type.title is skinsmoothener and applies
     * it. If the local collection has none, it subscribes for a page and repeats the same query
     * once the subscription succeeds. Without a Meteor instance nothing happens.
     */
    private void loadSkinSmootherProduct() {
        if (MeteorSingleton.hasInstance()) {
            final Document[] productDocuments = MeteorSingleton.getInstance().getDatabase()
                    .getCollection("products")
                    .whereNestedFeild("product_type", "title", "skinsmoothener").find();
            if (productDocuments.length <= 0) {
                // productDocuments.length is 0 on this branch, so the request starts from an empty
                // cache. The returned subscription id is kept in subscriptionIds.
                subscriptionIds.add(MeteorSingleton.getInstance().
                        subscribe("getProductsByType", new Object[]{
                                JsonUtils.getProductsByTypeJson("skinsmoothener", productDocuments.length, pageSize, 1)
                        }, new SubscribeListener() {
                            @Override
                            public void onError(String error, String reason, String details) {
                                L.d(error + reason + details);
                            }

                            @Override
                            public void onSuccess() {
                                try {
                                    // Reads the local collection again, now filled by the
                                    // subscription.
                                    final Document[] documents = MeteorSingleton.getInstance().getDatabase()
                                            .getCollection("products")
                                            .whereNestedFeild("product_type", "title", "skinsmoothener").find();
                                    loadLookFromDocument(documents[0]);
                                } catch (Exception e) {

                                    // An exception thrown while reading or applying the document,
                                    // such as documents[0] on an empty result, is passed to
                                    // onError and logged.
                                    onError(e.toString(), e.getLocalizedMessage(), Log.getStackTraceString(e));

                                }
                            }
                        }));


            } else {
                loadLookFromDocument(productDocuments[0]);
            }

        }
    }

    /**
     * Called while a sticker is dragged. It turns the sticker's current face point into an anchor
     * by adding half the mapped bound's width to x, and half or all of its height to y. The result
     * goes into the FaceAssetPlacer field for the current flag. Bindi and teeka add the full
     * height, the other single accessories half. Example: a point at (100, 200) with a 40 by 30
     * bound becomes (120, 215) for the half-height cases and (120, 230) for bindi or teeka.
     */
    private void updateFacePoint(final StickerFactory selected) {
        if (flag == 6) {
            final FacePoint currentPoints = selected.getCurrentFacePoints();
            currentPoints.setX(currentPoints.getX() + ((int) selected.getMappedBound().width()) / 2);
            currentPoints.setY(currentPoints.getY() + ((int) selected.getMappedBound().height()) / 2);
            FaceAssetPlacer.getInstance().anchorForNosering = currentPoints;
        } else if (flag == 5) {
            final FacePoint currentPoints = selected.getCurrentFacePoints();
            currentPoints.setX(currentPoints.getX() + ((int) selected.getMappedBound().width()) / 2);
            currentPoints.setY(currentPoints.getY() + ((int) selected.getMappedBound().height()));
            FaceAssetPlacer.getInstance().anchorForTeeka = currentPoints;
        } else if (flag == 4) {
            final FacePoint currentPoints = selected.getCurrentFacePoints();
            currentPoints.setX(currentPoints.getX() + ((int) selected.getMappedBound().width()) / 2);
            currentPoints.setY(currentPoints.getY() + ((int) selected.getMappedBound().height()));
            FaceAssetPlacer.getInstance().anchorForBindi = currentPoints;
        } else if (flag == 3) {
            // The cast requires earring stickers to be BitmapStickerFactoryIcon instances.
            // Earrings only move x, by half the width plus an extra 10 pixels: minus 10 for RIGHT
            // and plus 10 for LEFT. A point at x 100 with a 40-wide bound becomes 110 for RIGHT
            // and 130 for LEFT. Any other tag changes nothing.
            final BitmapStickerFactoryIcon earringSticker = (BitmapStickerFactoryIcon) selected;
            if (earringSticker.getTag().equals("RIGHT")) {
                final FacePoint currentPoints = selected.getCurrentFacePoints();
                currentPoints.setX(currentPoints.getX()
                        + ((int) selected.getMappedBound().width()) / 2
                        - 10);
                FaceAssetPlacer.getInstance().anchorForRightEarring = currentPoints;
            } else if (earringSticker.getTag().equals("LEFT")) {
                final FacePoint currentPoints = selected.getCurrentFacePoints();
                currentPoints.setX(currentPoints.getX() + ((int) selected.getMappedBound().width()) / 2 + 10);
                FaceAssetPlacer.getInstance().anchorForLeftEarring = currentPoints;
            }
        } else if (flag == 15) {
            final FacePoint currentPoints = selected.getCurrentFacePoints();
            currentPoints.setX(currentPoints.getX() + ((int) selected.getMappedBound().width()) / 2);
            currentPoints.setY(currentPoints.getY() + ((int) selected.getMappedBound().height()) / 2);
            FaceAssetPlacer.getInstance().anchorForHairband = currentPoints;
        } else if (flag == 16) {
            final FacePoint currentPoints = selected.getCurrentFacePoints();
            currentPoints.setX(currentPoints.getX() + ((int) selected.getMappedBound().width()) / 2);
            currentPoints.setY(currentPoints.getY() + ((int) selected.getMappedBound().height()) / 2);
            FaceAssetPlacer.getInstance().anchorForTiara = currentPoints;
        } else if (flag == 17) {
            final FacePoint currentPoints = selected.getCurrentFacePoints();
            currentPoints.setX(currentPoints.getX() + ((int) selected.getMappedBound().width()) / 2);
            currentPoints.setY(currentPoints.getY() + ((int) selected.getMappedBound().height()) / 2);
            FaceAssetPlacer.getInstance().anchorForHats = currentPoints;
        } else if (flag == 18) {
            final FacePoint currentPoints = selected.getCurrentFacePoints();
            currentPoints.setX(currentPoints.getX() + ((int) selected.getMappedBound().width()) / 2);
            currentPoints.setY(currentPoints.getY() + ((int) selected.getMappedBound().height()) / 2);
            FaceAssetPlacer.getInstance().anchorForEyewear = currentPoints;
        } else if (flag == 19) {
            final FacePoint currentPoints = selected.getCurrentFacePoints();
            currentPoints.setX(currentPoints.getX() + ((int) selected.getMappedBound().width()) / 2);
            currentPoints.setY(currentPoints.getY() + ((int) selected.getMappedBound().height()) / 2);
            FaceAssetPlacer.getInstance().anchorForNeckwear = currentPoints;
        }
    }

    /**
     * When the last sticker is removed, the asset selection and preview image are reset. The
     * anchor for the current flag is then cleared, and for earrings only the side named by tag.
     * Metrics fields are left as they are here; the OK handler clears them when no sticker
     * remains.
     */
    @Override
    public void onStickerDeleted(String tag) {
        if (stickerView.getAllStickers().isEmpty()) {
            assetsAdapter.setSelectedId("");
            ((ImageView) findViewById(R.id.asset)).setImageResource(R.drawable.asset_bg);
        }
        if (flag == 6) {
            FaceAssetPlacer.getInstance().anchorForNosering = null;
        } else if (flag == 5) {
            FaceAssetPlacer.getInstance().anchorForTeeka = null;
        } else if (flag == 4) {
            FaceAssetPlacer.getInstance().anchorForBindi = null;
        } else if (flag == 3) {
            if (tag.equals("RIGHT")) {
                FaceAssetPlacer.getInstance().anchorForRightEarring = null;
            } else if (tag.equals("LEFT")) {
                FaceAssetPlacer.getInstance().anchorForLeftEarring = null;
            }
        } else if (flag == 15) {
            FaceAssetPlacer.getInstance().anchorForHairband = null;
        } else if (flag == 16) {
            FaceAssetPlacer.getInstance().anchorForTiara = null;
        } else if (flag == 17) {
            FaceAssetPlacer.getInstance().anchorForHats = null;
        } else if (flag == 18) {
            FaceAssetPlacer.getInstance().anchorForEyewear = null;
        } else if (flag == 19) {
            FaceAssetPlacer.getInstance().anchorForNeckwear = null;
        }
    }

    /**
     * Turns a DDP Document into a LooksBean. Gson serialises the document, the mFields object is
     * taken from that JSON and deserialised on its own, and the id is taken from document.getId()
     * rather than from mFields. A JSONException is printed and the look is not applied.
     */
    private void loadLookFromDocument(final Document document) {
        JSONObject containerObject = null;
        try {
            String serialized =
                    new Gson().toJson(document);
            containerObject = new JSONObject(serialized);
            final String mFields = containerObject.getJSONObject("mFields").toString();

            LookModel.LooksBean look = new Gson().fromJson(mFields, LookModel.LooksBean.class);
            look.set_id(document.getId());
            applyLook(look);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * If the model has no skin smoothener yet, the fetched look becomes both the component and
     * currentLook, and its intensity range is applied. If the model already has one, the fetched
     * look is not used: the existing look's saved custom intensity becomes pendingIntensity and
     * that look's range is reapplied, so the slider returns to the saved value. The slider is
     * enabled in both cases.
     */
    private void applyLook(LookModel.LooksBean look) {

        if (components.getSkinsmoothener() == null) {
            components.setSkinsmoothener(look);
            currentLook = look;
            setIntensityRange(readIntensityValues(look.getLayers().get(0).getIntensity()));

        } else {
            pendingIntensity = (components.getSkinsmoothener().getLayers().get(0).getCustomAndroidCurrentIntensity());
            setIntensityRange(readIntensityValues(components.getSkinsmoothener().getLayers().get(0).getIntensity()));
        }
        intensitySeekBar.setEnabled(true);
    }

    /**
     * Fades the help overlay in over 400 ms, holds it for 1600 ms, then fades it out over 400 ms
     * and sets it GONE. Alpha is set to 0 before it becomes visible, so it does not appear at full
     * opacity first. Any exception is only logged.
     */
    private void showHelpToast() {
        try {
            final View helpToast = findViewById(R.id.helpToast);
            helpToast.setAlpha(0f);
            helpToast.setVisibility(View.VISIBLE);
            helpToast.animate().alpha(1f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            helpToast.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    helpToast.setVisibility(View.GONE);
                                }
                            }).start();
                        }
                    }, 1600);
                }
            }).start();
        } catch (Exception e) {
            L.wtf(e);
        }
    }

    /**
     * Highlights the tapped dot first, then maps its view id to a brush size. Any id other than
     * the first four scales gives 100.
     */
    private void onBlemishScaleClicked(View view) {
        selectBlemishScale(view);
        final int id = view.getId();
        if (id == R.id.blemishScale1) {
            blemishSize = 12;
        } else if (id == R.id.blemishScale2) {
            blemishSize = 25;
        } else if (id == R.id.blemishScale3) {
            blemishSize = 50;
        } else if (id == R.id.blemishScale4) {
            blemishSize = 75;
        } else {
            blemishSize = 100;
        }
    }

    /**
     * A null intensity leaves the slider untouched; otherwise the look's intensity range is
     * applied through setIntensityRange.
     */
    private void applyIntensity(@Nullable Object intensity, String hexCode) {
        if (intensity != null) {
            setIntensityRange(readIntensityValues(intensity));
        }
    }

    /**
     * Appends the documents, then sorts the whole sink with InventoryRankComparator, so entries
     * already in it are re-sorted as well. Callers clear the sink first, because the query results
     * already include earlier pages.
     */
    private void sortAndAddDocuments(List<Document> sink, Document[] documents) {
        sink.addAll(Arrays.asList(documents));
        Collections.sort(sink, new InventoryRankComparator());
    }

    /**
     * Shows the cached styles for productType and subscribes for more when isPaged is true or the
     * cache is empty. The subscription asks for pageSize items starting from styles.size(). While
     * one call is still running, further calls return at once.
     */
    private void loadStyles(final boolean isPaged) {
        if (styleLoading) {
            return;
        }
        styleLoading = true;
        if (MeteorSingleton.hasInstance()) {
            findViewById(R.id.styleLayout).setVisibility(View.VISIBLE);
            final Document[] products = MeteorSingleton.getInstance().getDatabase()
                    .getCollection("style").whereEqual("product_type_title", productType)
                    .find();

            // The style row is hidden only while no styles are held, so it stays visible during
            // later page loads.
            if (styles.isEmpty()) {
                findViewById(R.id.styleLayoutLinearLayout).setVisibility(View.GONE);
            }

            styles.clear();
            sortAndAddDocuments(styles, products);

            // With cached styles and no paging request, they are shown without contacting the
            // server.
            if (isPaged || styles.size() <= 0) {
                subscriptionIds.add(MeteorSingleton.getInstance().subscribe("getAllStyles", new Object[]{
                        JsonUtils.getAllStyles(productType, styles.size(), pageSize)
                }, new SubscribeListener() {
                    @Override
                    public void onError(@Nullable String error, @Nullable String reason, @Nullable String details) {
                        L.e(details, error, reason);
                        styleLoading = false;
                        findViewById(R.id.styleLayout).setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        try {
                            final Document[] documents = MeteorSingleton.getInstance().getDatabase()
                                    .getCollection("style").whereEqual("product_type_title", productType)
                                    .find();

                            // The query returns every cached style for the type, not just the new
                            // page, so the list is rebuilt rather than appended.
                            styles.clear();
                            sortAndAddDocuments(styles, documents);
                            // An empty result after a successful subscription is handled like an
                            // error, which hides the whole style layout.
                            if (styles.isEmpty()) {
                                onError("", "", "");
                            } else {
                                showStyles();
                            }
                        } catch (Exception e) {
                            onError(e.toString(), e.getLocalizedMessage(), Log.getStackTraceString(e));
                        }
                        styleLoading = false;
                    }
                }));
            } else {
                showStyles();
            }
        }

    }

    /**
     * Fills products from the local collection filtered by product_type.title and subscribes for
     * another page when isPaged is true or nothing is cached. The loading view shows only while
     * the list is empty. A failed or empty subscription shows the error layout, whose retry button
     * requests a paged load.
     */
    final void loadAssets(final boolean isPaged) {
        if (MeteorSingleton.hasInstance()) {
            ((ViewGroup) assetsRecycler.getParent().getParent()).setVisibility(View.VISIBLE);
            final Document[] documents = MeteorSingleton.getInstance().getDatabase()
                    .getCollection("products")
                    .whereNestedFeild("product_type", "title", productType).find();
            products.clear();
            sortAndAddDocuments(products, documents);
            final View assetsLoading = findViewById(R.id.assets_loading);
            assetsLoading.setVisibility(products.size() == 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.assetErrorLayout).setVisibility(View.GONE);
            // Cached products with no paging request only refresh the adapter.
            if (!isPaged && products.size() > 0) {
                assetsAdapter.notifyDataSetChanged();
            } else {
                subscriptionIds.add(MeteorSingleton.getInstance().subscribe("getProductsByType", new Object[]{
                        JsonUtils.getProductsByTypeJson(productType, products.size(), pageSize)
                }, new SubscribeListener() {
                    @Override
                    public void onError(String error, String reason, String details) {
                        L.e(details);
                        findViewById(R.id.assetErrorLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.assetErrorRetryBtn).setOnClickListener(view -> loadAssets(true));
                    }

                    @Override
                    public void onSuccess() {
                        try {
                            products.clear();
                            sortAndAddDocuments(products, MeteorSingleton.getInstance().getDatabase()
                                    .getCollection("products")
                                    .whereNestedFeild("product_type", "title", productType).find());
                            if (products.isEmpty()) {
                                onError("", "", "");
                            } else {
                                assetsAdapter.notifyDataSetChanged();
                                // Moves the loading view out of sight to the right by one display
                                // width instead of changing its visibility.
                                assetsLoading.animate().translationX(Utility.getDisplayWidth(ProcessActivity.this))
                                        .setDuration(400).start();
                            }
                        } catch (Exception e) {
                            onError(e.toString(), e.getLocalizedMessage(), Log.getStackTraceString(e));
                        }
                    }
                }));
            }
        }
    }

    /**
     * Sets the slider to 0..100 with step 1 and moves it to pendingIntensity if one is set, else
     * to the current value at index 2. The array is laid out as max, min, current, as
     * readIntensityValues builds it. onStopTrackingTouch and onProgressChanged are then called
     * directly. This writes the value into the model, starts a render and updates the percentage
     * label without any touch.
     */
    private void setIntensityRange(int[] intensityRange) {
        final int max = intensityRange[0];
        final int min = intensityRange[1];
        final int current = intensityRange[2];
        intensitySeekBar.setMaxMin(100f, 0f, 1f);

        if (pendingIntensity >= 0) {
            intensitySeekBar.setCurrentProgress(pendingIntensity);
            onStopTrackingTouch(pendingIntensity);
            onProgressChanged(pendingIntensity);
            // Cleared after one use, so later calls fall back to the look's own current value.
            pendingIntensity = -1;
        } else {
            intensitySeekBar.setCurrentProgress(current);
            onStopTrackingTouch(current);
            onProgressChanged(current);
        }
    }

    /**
     * Returns true only when activated_plan.details of the logged-in user holds an entry whose
     * product_type equals productType, ignoring case, and whose type is unlimited. Outside the
     * artist app it returns false at once. A missing field, null entry or failed cast throws
     * inside the try, is logged, and yields false.
     */
    public static boolean hasUnlimitedPlan(String productType) {
        if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isArtistApp()) {
            return false;
        }
        try {
            boolean enabled = false;
            final Map<String, Object> activated_plan = (Map<String, Object>) MeteorSingleton.getInstance().getLoggedInUser().getField("activated_plan");
            final List<Map<String, Object>> details = (List<Map<String, Object>>) activated_plan.get("details");
            for (Map<String, Object> detail : details) {
                if (detail.get("product_type").toString().equalsIgnoreCase(productType)
                        && detail.get("type").toString().equalsIgnoreCase("unlimited")) {
                    enabled = true;
                    break;
                }
            }
            return enabled;
        } catch (Exception e) {
            L.wtf(e);
        }
        return false;
    }

    /**
     * Packs an IntensityBean into {androidMax, androidMin, androidCurrent}. Passing any other type
     * throws ClassCastException.
     */
    private int[] readIntensityValues(Object intensity) {
        return new int[]{((LookModel.LooksBean.IntensityBean) intensity).getAndroidMax(), ((LookModel.LooksBean.IntensityBean) intensity).getAndroidMin(), ((LookModel.LooksBean.IntensityBean) intensity).getAndroidCurrent()};
    }

    /**
     * Replaces the shown accessory with the tapped look. It saves the look as the selected one for
     * this product type, loads its thumbnail into the preview and clears every sticker. The stored
     * metrics for the current component are set to null before the new asset is loaded and
     * anchored from the face landmarks. Looks with an empty original image are ignored.
     */
    @Override
    public void onLookSelected(final LookModel.LooksBean look, int position) {
        final String lookImgUrl = look.getOriginalImage();
        if (TextUtils.isEmpty(lookImgUrl)) {
            return;
        }
        LookPreferences.saveSelectedLook(this, look.get_id(), this.productType);

        Picasso.with(this).load("https://images.example/products/original/" + look.getThumbnail()).placeholder(R.drawable.asset_bg).into((ImageView) findViewById(R.id.asset));

        helpText.setText("Tap on the " + getString(componentModel.getTitleRes()) + " to Adjust");
        stickerView.clearAll();

        if (flag == 3) {
            FaceAssetPlacer.getInstance().leftEarringMetrics = null;
            FaceAssetPlacer.getInstance().rightEarringMetrics = null;
            // Index 1 of getClosestEarPoints feeds the left earring and index 0 the right one, the
            // same pairing restoreStickers uses.
            final List<FacePoint> earPoints = components.getFaceLandMarks().getClosestEarPoints();
            final Bitmap leftAsset = FaceAssetPlacer.getInstance().loadLeftEarringAsset(lookImgUrl, components.getFaceLandMarks());
            final FacePoint leftPoint = FaceAssetPlacer.getInstance().anchorForLeftEarring(earPoints.get(1), leftAsset);

            final Bitmap rightAsset = FaceAssetPlacer.getInstance().loadRightEarringAsset(lookImgUrl, components.getFaceLandMarks());
            final FacePoint rightPoint = FaceAssetPlacer.getInstance().anchorForRightEarring(earPoints.get(0), rightAsset);
            // The RIGHT and LEFT tags are how updateFacePoint, onStickerDeleted and the OK handler
            // tell the two earrings apart.
            stickerView.addSticker(rightAsset, rightPoint, look, "RIGHT", null, this);

            stickerView.addSticker(leftAsset, leftPoint, look, "LEFT", null, this);

        } else {
            Bitmap bitmap = null;
            FacePoint facePoint = null;
            // Each single-accessory flag clears its metrics, loads the asset sized from a landmark
            // measure and anchors it at a landmark. Bindi, teeka, hairband, tiara, hats and
            // eyewear anchor at the bindi point.
            if (flag == 4) {
                FaceAssetPlacer.getInstance().bindiMetrics = null;
                bitmap = FaceAssetPlacer.getInstance().loadBindiAsset(lookImgUrl, components.getFaceLandMarks());
                facePoint = FaceAssetPlacer.getInstance().anchorForBindi(components.getFaceLandMarks().getBindiPoint(), bitmap);
            } else if (flag == 5) {
                FaceAssetPlacer.getInstance().teekaMetrics = null;
                bitmap = FaceAssetPlacer.getInstance().loadTeekaAsset(lookImgUrl, components.getFaceLandMarks());
                facePoint = FaceAssetPlacer.getInstance().anchorForTeeka(components.getFaceLandMarks().getBindiPoint(), bitmap, components.getFaceLandMarks().getFaceSize());
            } else if (flag == 6) {
                FaceAssetPlacer.getInstance().noseringMetrics = null;
                bitmap = FaceAssetPlacer.getInstance().loadNoseringAsset(lookImgUrl, components.getFaceLandMarks().getFaceSize());
                facePoint = FaceAssetPlacer.getInstance().anchorForNosering(components.getFaceLandMarks(), bitmap);
            } else if (flag == 15) {
                FaceAssetPlacer.getInstance().hairbandMetrics = null;
                bitmap = FaceAssetPlacer.getInstance().loadHairbandAsset(lookImgUrl, components.getFaceLandMarks().getForeheadWidth());
                facePoint = FaceAssetPlacer.getInstance().anchorForHairband(components.getFaceLandMarks().getBindiPoint(), bitmap, components.getFaceLandMarks().getFaceSize());
                L.d("OnSelected FacePoint : " + facePoint);
            } else if (flag == 16) {
                FaceAssetPlacer.getInstance().tiaraMetrics = null;
                bitmap = FaceAssetPlacer.getInstance().loadTiaraAsset(lookImgUrl, components.getFaceLandMarks().getForeheadWidth());
                facePoint = FaceAssetPlacer.getInstance().anchorForTiara(components.getFaceLandMarks().getBindiPoint(), bitmap, components.getFaceLandMarks().getFaceSize());
                L.d("OnSelected FacePoint : " + facePoint);
            } else if (flag == 17) {
                FaceAssetPlacer.getInstance().hatsMetrics = null;
                bitmap = FaceAssetPlacer.getInstance().loadHatsAsset(lookImgUrl, components.getFaceLandMarks().getForeheadWidth());
                facePoint = FaceAssetPlacer.getInstance().anchorForHats(components.getFaceLandMarks().getBindiPoint(), bitmap, components.getFaceLandMarks().getFaceSize());
                L.d("OnSelected FacePoint : " + facePoint);
            } else if (flag == 18) {
                FaceAssetPlacer.getInstance().eyewearMetrics = null;
                bitmap = FaceAssetPlacer.getInstance().loadEyewearAsset(lookImgUrl, components.getFaceLandMarks().getForeheadWidth());
                facePoint = FaceAssetPlacer.getInstance().anchorForEyewear(components.getFaceLandMarks().getBindiPoint(), bitmap, components.getFaceLandMarks().getFaceSize());
                L.d("OnSelected FacePoint : " + facePoint);
            } else if (flag == 19) {
                FaceAssetPlacer.getInstance().neckwearMetrics = null;
                bitmap = FaceAssetPlacer.getInstance().loadNeckwearAsset(lookImgUrl, components.getFaceLandMarks().getNeckWearWidth());
                // Neckwear is sized from getNeckWearWidth and anchored at face landmark index 8.
                facePoint = FaceAssetPlacer.getInstance().anchorForNeckwear(components.getFaceLandMarks().getByIndex(8, components.getFaceLandMarks().getFace()), bitmap, components.getFaceLandMarks().getFaceSize());
                L.d("OnSelected FacePoint : " + facePoint);
            }
            // A flag that matches no branch leaves bitmap null, so no sticker is added.
            if (bitmap != null && facePoint != null) {
                stickerView.addSticker(bitmap, facePoint, look, componentModel.getProductType(), null, this);
            }
        }
        // Brings the help text to full opacity if an earlier state left it faded.
        if (helpText.getAlpha() < 1) {
            helpText.animate().alpha(1f).setDuration(400).start();
        }

    }

    /**
     * Opens an email composer through ACTION_SENDTO with a mailto: URI, so only email apps can
     * match. If no activity resolves the intent, a toast is shown instead.
     */
    public void sendEmail(String subject, String... to) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "No Email Client Found. Please Download GMail From Play Store", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected boolean overridePendingTransition() {
        return true;
    }

    /**
     * Plays the stay and slide-down pair after finishing and requests a garbage collection.
     * System.gc is only a hint to the runtime.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);

        System.gc();
    }

    /**
     * A result for request code 420 with RESULT_OK makes the colour palette reload its colours.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 420 && resultCode == RESULT_OK) {
            colorPalette.refreshColorAdapter();
        }
    }

    /**
     * Cancel path: writes back the anchor and metrics saved in restoreStickers for the current
     * accessory, undoing any drags or look changes in the FaceAssetPlacer singleton. It then
     * finishes with RESULT_CANCELED. The static currentBitmap is recycled after finish and set to
     * null, so nothing may draw it afterwards.
     */
    @Override
    public void onBackPressed() {
        if (flag == 4) {
            FaceAssetPlacer.getInstance().anchorForBindi = savedPoint;
            FaceAssetPlacer.getInstance().bindiMetrics = savedMetrics;
        } else if (flag == 5) {
            FaceAssetPlacer.getInstance().anchorForTeeka = savedPoint;
            FaceAssetPlacer.getInstance().teekaMetrics = savedMetrics;
        } else if (flag == 3) {
            FaceAssetPlacer.getInstance().anchorForLeftEarring = savedPoint;
            FaceAssetPlacer.getInstance().anchorForRightEarring = savedRightEarringPoint;
            FaceAssetPlacer.getInstance().leftEarringMetrics = savedMetrics;
            FaceAssetPlacer.getInstance().rightEarringMetrics = savedRightEarringMetrics;
        } else if (flag == 6) {
            FaceAssetPlacer.getInstance().anchorForNosering = savedPoint;
            FaceAssetPlacer.getInstance().noseringMetrics = savedMetrics;
        } else if (flag == 15) {
            FaceAssetPlacer.getInstance().anchorForHairband = savedPoint;
            FaceAssetPlacer.getInstance().hairbandMetrics = savedMetrics;
        } else if (flag == 16) {
            FaceAssetPlacer.getInstance().anchorForTiara = savedPoint;
            FaceAssetPlacer.getInstance().tiaraMetrics = savedMetrics;
        } else if (flag == 17) {
            FaceAssetPlacer.getInstance().anchorForHats = savedPoint;
            FaceAssetPlacer.getInstance().hatsMetrics = savedMetrics;
        } else if (flag == 18) {
            FaceAssetPlacer.getInstance().anchorForEyewear = savedPoint;
            FaceAssetPlacer.getInstance().eyewearMetrics = savedMetrics;
        } else if (flag == 19) {
            FaceAssetPlacer.getInstance().anchorForNeckwear = savedPoint;
            FaceAssetPlacer.getInstance().neckwearMetrics = savedMetrics;
        }
        setResult(RESULT_CANCELED);
        finish();
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
    }

    @Override
    public void onClick(View clickedView) {
        // Dispatches by view id to undo, redo, cancel, OK or the request email.
        if (clickedView.getId() == R.id.undo) {
            undo();
        } else if (clickedView.getId() == R.id.redo) {
            redo();
        } else if (clickedView.getId() == R.id.btn_cancel) {
            onBackPressed();
        } else if (clickedView.getId() == R.id.btn_ok) {
            // In the accessory layout the composite drawn by stickerView.createBitmap becomes
            // currentBitmap.
            if (componentModel.getLayoutType() == 2) {
                currentBitmap = stickerView.createBitmap();
            }
            if (flag == 11) {
                // The retouched image is stored only if the undo or redo history holds any entry.
                // What is stored is a mutable RGB_565 copy, a separate bitmap from currentBitmap.
                if (!undoPixels.isEmpty() || !redoPixels.isEmpty()) {
                    SingleBitmapInstance.getInstance().setBlemishRemovedBitmap(currentBitmap.copy(Bitmap.Config.RGB_565, true));
                }
                SingleBitmapInstance.getInstance().setEnableBlemishNull(false);
            } else if (flag == 4) {
                // Each single-accessory flag follows the same pattern. With a sticker present,
                // sticker 0 supplies the resized metrics, an anchor derived as in updateFacePoint,
                // and the look bean set on the model. With none left, the anchor, metrics and
                // component are all cleared.
                if (stickerView.isStickerExists()) {
                    FaceAssetPlacer.getInstance().bindiMetrics = stickerView.getResizedMetrices(0);
                    final StickerFactory sticker = stickerView.getAllStickers().get(0);
                    final FacePoint currentPoints = sticker.getCurrentFacePoints();
                    currentPoints.setX(currentPoints.getX() + ((int) sticker.getMappedBound().width()) / 2);
                    currentPoints.setY(currentPoints.getY() + ((int) sticker.getMappedBound().height()));
                    FaceAssetPlacer.getInstance().anchorForBindi = currentPoints;
                    components.setBindi(stickerView.getStickerLookBean(0));
                } else {
                    FaceAssetPlacer.getInstance().anchorForBindi = null;
                    FaceAssetPlacer.getInstance().bindiMetrics = null;
                    components.setBindi(null);
                }
            } else if (flag == 5) {
                if (stickerView.isStickerExists()) {
                    FaceAssetPlacer.getInstance().teekaMetrics = stickerView.getResizedMetrices(0);
                    final StickerFactory sticker = stickerView.getAllStickers().get(0);
                    final FacePoint currentPoints = sticker.getCurrentFacePoints();
                    currentPoints.setX(currentPoints.getX() + ((int) sticker.getMappedBound().width()) / 2);
                    currentPoints.setY(currentPoints.getY() + ((int) sticker.getMappedBound().height()));
                    FaceAssetPlacer.getInstance().anchorForTeeka = currentPoints;
                    components.setTeeka(stickerView.getStickerLookBean(0));
                } else {
                    FaceAssetPlacer.getInstance().anchorForTeeka = null;
                    FaceAssetPlacer.getInstance().teekaMetrics = null;
                    components.setTeeka(null);
                }
            } else if (flag == 6) {
                // Nose ring uses the half-height anchor, unlike bindi and teeka above.
                if (stickerView.isStickerExists()) {
                    FaceAssetPlacer.getInstance().noseringMetrics = stickerView.getResizedMetrices(0);
                    final StickerFactory sticker = stickerView.getAllStickers().get(0);
                    final FacePoint currentPoints = sticker.getCurrentFacePoints();
                    currentPoints.setX(currentPoints.getX() + ((int) sticker.getMappedBound().width()) / 2);
                    currentPoints.setY(currentPoints.getY() + ((int) sticker.getMappedBound().height()) / 2);
                    FaceAssetPlacer.getInstance().anchorForNosering = currentPoints;
                    components.setNosering(stickerView.getStickerLookBean(0));
                } else {
                    FaceAssetPlacer.getInstance().anchorForNosering = null;
                    FaceAssetPlacer.getInstance().noseringMetrics = null;
                    components.setNosering(null);
                }
            } else if (flag == 15) {
                // Hairband, tiara, hats, eyewear and neckwear repeat the nose ring's half-width,
                // half-height anchor.
                if (stickerView.isStickerExists()) {
                    FaceAssetPlacer.getInstance().hairbandMetrics = stickerView.getResizedMetrices(0);
                    final StickerFactory sticker = stickerView.getAllStickers().get(0);
                    final FacePoint currentPoints = sticker.getCurrentFacePoints();
                    currentPoints.setX(currentPoints.getX() + ((int) sticker.getMappedBound().width()) / 2);
                    currentPoints.setY(currentPoints.getY() + ((int) sticker.getMappedBound().height()) / 2);
                    FaceAssetPlacer.getInstance().anchorForHairband = currentPoints;
                    components.setHairband(stickerView.getStickerLookBean(0));
                    L.d("Saved FacePoint : " + currentPoints);
                } else {
                    FaceAssetPlacer.getInstance().anchorForHairband = null;
                    FaceAssetPlacer.getInstance().hairbandMetrics = null;
                    components.setHairband(null);
                }
            } else if (flag == 16) {
                if (stickerView.isStickerExists()) {
                    FaceAssetPlacer.getInstance().tiaraMetrics = stickerView.getResizedMetrices(0);
                    final StickerFactory sticker = stickerView.getAllStickers().get(0);
                    final FacePoint currentPoints = sticker.getCurrentFacePoints();
                    currentPoints.setX(currentPoints.getX() + ((int) sticker.getMappedBound().width()) / 2);
                    currentPoints.setY(currentPoints.getY() + ((int) sticker.getMappedBound().height()) / 2);
                    FaceAssetPlacer.getInstance().anchorForTiara = currentPoints;
                    components.setTiara(stickerView.getStickerLookBean(0));
                    L.d("Saved FacePoint : " + currentPoints);
                } else {
                    FaceAssetPlacer.getInstance().tiaraMetrics = null;
                    FaceAssetPlacer.getInstance().anchorForTiara = null;
                    components.setTiara(null);
                }
            } else if (flag == 17) {
                if (stickerView.isStickerExists()) {
                    FaceAssetPlacer.getInstance().hatsMetrics = stickerView.getResizedMetrices(0);
                    final StickerFactory sticker = stickerView.getAllStickers().get(0);
                    final FacePoint currentPoints = sticker.getCurrentFacePoints();
                    currentPoints.setX(currentPoints.getX() + ((int) sticker.getMappedBound().width()) / 2);
                    currentPoints.setY(currentPoints.getY() + ((int) sticker.getMappedBound().height()) / 2);
                    FaceAssetPlacer.getInstance().anchorForHats = currentPoints;
                    components.setHats(stickerView.getStickerLookBean(0));
                    L.d("Saved FacePoint : " + currentPoints);
                } else {
                    FaceAssetPlacer.getInstance().hatsMetrics = null;
                    FaceAssetPlacer.getInstance().anchorForHats = null;
                    components.setHats(null);
                }
            } else if (flag == 18) {
                if (stickerView.isStickerExists()) {
                    FaceAssetPlacer.getInstance().eyewearMetrics = stickerView.getResizedMetrices(0);
                    final StickerFactory sticker = stickerView.getAllStickers().get(0);
                    final FacePoint currentPoints = sticker.getCurrentFacePoints();
                    currentPoints.setX(currentPoints.getX() + ((int) sticker.getMappedBound().width()) / 2);
                    currentPoints.setY(currentPoints.getY() + ((int) sticker.getMappedBound().height()) / 2);
                    FaceAssetPlacer.getInstance().anchorForEyewear = currentPoints;
                    components.setEyewear(stickerView.getStickerLookBean(0));
                    L.d("Saved FacePoint : " + currentPoints);
                } else {
                    FaceAssetPlacer.getInstance().eyewearMetrics = null;
                    FaceAssetPlacer.getInstance().anchorForEyewear = null;
                    components.setEyewear(null);
                }
            } else if (flag == 19) {
                if (stickerView.isStickerExists()) {
                    FaceAssetPlacer.getInstance().neckwearMetrics = stickerView.getResizedMetrices(0);
                    final StickerFactory sticker = stickerView.getAllStickers().get(0);
                    final FacePoint currentPoints = sticker.getCurrentFacePoints();
                    currentPoints.setX(currentPoints.getX() + ((int) sticker.getMappedBound().width()) / 2);
                    currentPoints.setY(currentPoints.getY() + ((int) sticker.getMappedBound().height()) / 2);
                    FaceAssetPlacer.getInstance().anchorForNeckwear = currentPoints;
                    components.setNeckwear(stickerView.getStickerLookBean(0));
                    L.d("Saved FacePoint : " + currentPoints);
                } else {
                    FaceAssetPlacer.getInstance().neckwearMetrics = null;
                    FaceAssetPlacer.getInstance().anchorForNeckwear = null;
                    components.setNeckwear(null);
                }
            } else if (flag == 3) {
                // Both earrings are reset first, so a side whose sticker was deleted ends up null
                // and disabled. "RIGHT" feeds rightEarringMetrics, anchorForRightEarring and the right
                // earring; "LEFT" feeds leftEarringMetrics, anchorForLeftEarring and the left earring.
                // onLookSelected and restoreStickers use the same tag pairing.
                if (stickerView.isStickerExists()) {
                    components.setLeftEarring(null);
                    components.setRightEarring(null);
                    components.setLeftEarringEnabled(false);
                    components.setRightEarringEnabled(false);
                    for (StickerFactory stickerFactory : stickerView.getAllStickers()) {
                        if (((BitmapStickerFactoryIcon) stickerFactory).getTag().equals("RIGHT")) {
                            FaceAssetPlacer.getInstance().rightEarringMetrics = stickerView.getResizedMetrices(stickerFactory);
                            final FacePoint currentPoints = stickerFactory.getCurrentFacePoints();
                            // The right anchor gets the same half-width minus 10 shift as during a
                            // drag, and y is left unchanged.
                            currentPoints.setX(currentPoints.getX() + ((int) stickerFactory.getMappedBound().width()) / 2 - 10);
                            FaceAssetPlacer.getInstance().anchorForRightEarring = currentPoints;
                            components.setRightEarring(stickerView.getStickerLookBean(stickerFactory));
                            components.setRightEarringEnabled(true);
                        }
                        if (((BitmapStickerFactoryIcon) stickerFactory).getTag().equals("LEFT")) {
                            FaceAssetPlacer.getInstance().leftEarringMetrics = stickerView.getResizedMetrices(stickerFactory);
                            final FacePoint currentPoints = stickerFactory.getCurrentFacePoints();
                            // The left anchor gets the same half-width plus 10 shift as during a
                            // drag.
                            currentPoints.setX(currentPoints.getX() + ((int) stickerFactory.getMappedBound().width()) / 2 + 10);
                            FaceAssetPlacer.getInstance().anchorForLeftEarring = currentPoints;
                            components.setLeftEarring(stickerView.getStickerLookBean(stickerFactory));
                            components.setLeftEarringEnabled(true);
                        }
                    }
                } else {
                    FaceAssetPlacer.getInstance().anchorForRightEarring = null;
                    FaceAssetPlacer.getInstance().rightEarringMetrics = null;
                    FaceAssetPlacer.getInstance().anchorForLeftEarring = null;
                    FaceAssetPlacer.getInstance().leftEarringMetrics = null;
                    components.setLeftEarring(null);
                    components.setRightEarring(null);
                    components.setLeftEarringEnabled(false);
                    components.setRightEarringEnabled(false);
                }
            }
            // The model is returned only when MakeOverActivity.shouldEnableProduct accepts
            // currentLook; otherwise OK also ends with RESULT_CANCELED.
            if (!MakeOverActivity.shouldEnableProduct(currentLook)) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(MakeOverComponentsModel.class.getSimpleName(), components));
            }
            finish();
        } else if (clickedView.getId() == R.id.requestButton) {
            // Opens an email draft asking for a new item of this component's type.
            sendEmail("New Request for " + getString(componentModel.getTitleRes()), new String[]{"care@support.example"});
        }
    }

    /**
     * Enables each button only while its region stack has entries. A disabled button gets a light
     * grey SRC_IN tint, and an enabled one has its tint removed.
     */
    private void updateUndoRedoButtons() {
        final ImageView undo = findView(R.id.undo);
        final ImageView redo = findView(R.id.redo);
        undo.setEnabled(!undoRegions.isEmpty());
        redo.setEnabled(!redoRegions.isEmpty());
        if (undo.isEnabled()) {
            undo.setColorFilter(null);
        } else {
            undo.setColorFilter(new PorterDuffColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_IN));
        }
        if (redo.isEnabled()) {
            redo.setColorFilter(null);
        } else {
            redo.setColorFilter(new PorterDuffColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Writes the newest saved patch back into a fresh RGB_565 copy of the shown bitmap and moves
     * the patch it replaces onto the redo stacks. It needs a non-empty undo stack, because remove(size - 1)
     * on an empty list throws. The undo button is only enabled while undoRegions has entries.
     */
    private void undo() {

        // Reads the shown bitmap into one row-major int array of w * h pixels, indexed y * w + x.
        final Bitmap bmp = ((BitmapDrawable) blemishImage.getDrawable()).getBitmap();
        final int w = bmp.getWidth();
        final int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);

        // Region and patch come off the same end of their stacks, so they stay paired.
        final BlemishRegion region = undoRegions.remove(undoRegions.size() - 1);
        final int[] regionPixels = undoPixels.remove(undoPixels.size() - 1);
        final int[] replacedPixels = new int[regionPixels.length];
        for (int y = region.top; y < region.bottom; y++) {
            for (int x = region.left; x < region.right; x++) {
                // Each current pixel is saved into replacedPixels before the stored patch
                // overwrites it, which is what lets redo restore the edit.
                replacedPixels[(x - region.left) + ((region.right - region.left) * (y - region.top))] = pixels[y * w + x];
                pixels[y * w + x] = regionPixels[(x - region.left) + ((region.right - region.left) * (y - region.top))];
            }
        }

        // A new RGB_565 bitmap is built, and the bitmap shown before is not written to.
        final Bitmap fixed = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        fixed.setPixels(pixels, 0, w, 0, 0, w, h);
        blemishImage.setImageBitmap(fixed);
        currentBitmap = fixed;
        redoPixels.add(replacedPixels);
        redoRegions.add(region);
        updateUndoRedoButtons();
    }

    /**
     * Mirror of undo: pops the newest redo entry, writes its patch into a fresh copy and pushes the
     * patch it replaces onto the undo stacks. It needs a non-empty redo stack.
     */
    private void redo() {

        // Same row-major read of the shown bitmap as in undo.
        final Bitmap bmp = ((BitmapDrawable) blemishImage.getDrawable()).getBitmap();
        final int w = bmp.getWidth();
        final int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);

        final BlemishRegion region = redoRegions.remove(redoRegions.size() - 1);
        final int[] regionPixels = redoPixels.remove(redoPixels.size() - 1);
        final int[] replacedPixels = new int[regionPixels.length];
        for (int y = region.top; y < region.bottom; y++) {
            for (int x = region.left; x < region.right; x++) {
                // The current pixels are saved before the redo patch overwrites them, so undo can
                // reverse this step.
                replacedPixels[(x - region.left) + ((region.right - region.left) * (y - region.top))] = pixels[y * w + x];
                pixels[y * w + x] = regionPixels[(x - region.left) + ((region.right - region.left) * (y - region.top))];
            }
        }

        final Bitmap fixed = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        fixed.setPixels(pixels, 0, w, 0, 0, w, h);
        blemishImage.setImageBitmap(fixed);
        currentBitmap = fixed;
        undoPixels.add(replacedPixels);
        undoRegions.add(region);
        updateUndoRedoButtons();
    }

    /**
     * Sets the tapped look on the model by calling the set method named from
     * Utility.capitalize(productType) through reflection, and saves it as the selected look. If
     * the slider is already enabled and callSave is true, it only starts a render. Otherwise it
     * applies the look's intensity range, which also renders, and enables the slider. A missing or
     * failing setter becomes a RuntimeException.
     */
    @Override
    public void onColorClicked(final LookModel.LooksBean look, final int position, final boolean callSave) {
        currentLook = look;
        try {
            components.getClass().getMethod("set" + Utility.capitalize(productType), LookModel.LooksBean.class).invoke(components, look);
        } catch (Exception e) {
            throw new RuntimeException("Something Went Wrong with Reflection THing. Please Check!");
        }
        LookPreferences.saveSelectedLook(this, look.get_id(), productType);
        // Requires the look to have at least one layer, because layer 0 supplies the intensity.
        final int[] intRange = readIntensityValues(currentLook.getLayers().get(0).getIntensity());
        if (intensitySeekBar.isEnabled() && callSave) {
            persistComponents();
        } else {
            setIntensityRange(intRange);
            intensitySeekBar.setEnabled(true);
        }
    }

    /**
     * Needs a ComponentViewModel parcelable and a MakeOverComponentsModel serializable under their
     * simple class names; a missing model throws at once. For components that are not offline and
     * do not ignore reflection, the current look is read through a reflective get call and the
     * matching Enabled setter is called with true. The slider is looked up before setupLayout and
     * restoreStickers, which both drive it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestStatusBarLightTheme();
        super.onCreate(savedInstanceState);
        componentModel = getIntent().getParcelableExtra(ComponentViewModel.class.getSimpleName());
        flag = componentModel.getFlag();
        productType = componentModel.getProductType();
        components = (MakeOverComponentsModel) getIntent().getSerializableExtra(MakeOverComponentsModel.class.getSimpleName());
        if (components == null) {
            throw new NullPointerException("makeOverComponentsModel is null");
        }
        // The getter and setter names come from Utility.capitalize(productType), so every such
        // type needs both methods on the model. A failure here ends in a RuntimeException.
        if (!componentModel.isOffline() && !componentModel.ignoreReflection()) {
            try {
                String cap = Utility.capitalize(productType);
                currentLook = (LookModel.LooksBean) components.getClass().getMethod("get" + cap).invoke(components);
                components.getClass().getMethod("set" + cap + "Enabled", boolean.class).invoke(components, true);
            } catch (Exception e) {
                throw new RuntimeException("Something Went Wrong with Reflection Thing. Please Check!");
            }
        }
        // The last product type is saved only when the component has one.
        if (productType != null) {
            LookPreferences.saveLastProductType(this, productType);
        }
        setContentView(R.layout.activity_process);
        pendingIntensity = -1;
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.requestButton).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        stickerView = findView(R.id.assetsContainer);
        helpText = findView(R.id.accHelpText);
        assetsRecycler = findView(R.id.recyclerViewAssets);
        styleRecycler = findView(R.id.recyclerViewStyle);
        styleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        assetsRecycler.setLayoutManager(layoutManager);
        // Both lists load further pages when scrolled to the end, and only when productType is
        // set.
        assetsRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager, true) {
            @Override
            public void onLoadMore(int current_page) {
                L.d("OnLoadMore Called");
                if (productType != null) {
                    loadAssets(true);
                }
            }
        });
        styleRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener(styleRecycler.getLayoutManager(), true) {
            @Override
            public void onLoadMore(int current_page) {
                if (productType != null)
                    loadStyles(true);
            }
        });
        // The adapter shares the products list, so loadAssets refills it in place and only
        // notifies the adapter.
        assetsAdapter = new AssetsAdapter(products, this);
        assetsRecycler.setAdapter(assetsAdapter);
        final GestureFrameLayout gestureFrameLayout = (GestureFrameLayout) findView(R.id.gestureFrame);
        colorPalette = findView(R.id.colorPaletteView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        progressBar = findView(R.id.progressBar);
        percentageText = findView(R.id.percentage);
        blemishImage = findView(R.id.blemishImageView);
        ((TextView) findViewById(R.id.btn_forword)).setText(componentModel.getTitleRes());
        // Photo view allows pan, double-tap and zoom up to 3x, fitted inside and filling the
        // viewport.
        gestureFrameLayout.getController().getSettings().setMaxZoom(3f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setFitMethod(Settings.Fit.INSIDE)
                .setDoubleTapEnabled(true)
                .setFillViewport(true);

        // The palette layout takes its slider from the palette view; the other layouts use
        // process_seekBar.
        if (componentModel.getLayoutType() == 1) {
            colorPalette.initilize(this, productType, currentLook, components, componentModel, this);
            intensitySeekBar = colorPalette.getSeekBar();
        } else {
            intensitySeekBar = findView(R.id.process_seekBar);
        }
        // Both thumb and track are tinted white with SRC_IN.
        intensitySeekBar.getThumb().setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN));
        intensitySeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN));
        // The slider starts disabled. applyLook, onColorClicked, resetIntensityRange or
        // setupLayout enable it once a look or value is in place.
        intensitySeekBar.setEnabled(false);
        intensitySeekBar.setOnMinMaxSeekBarChangeListener(this);

        setupLayout();
        restoreStickers();

        // Every flag other than 11 starts a render of the model as it stands, whose result arrives
        // in onSuccess or onFailed.
        if (flag != 11) {
            persistComponents();
        }
    }

    /**
     * Shows the request button when hasUnlimitedPlan returns true, then builds the layout by
     * layout type. Type 1 shows styles, palette and slider, type 2 the accessory stickers and
     * product list, type 3 a plain slider, and type 4 the stepped blemish editor.
     */
    private void setupLayout() {
        if (hasUnlimitedPlan(productType)) {
            findViewById(R.id.requestButton).setVisibility(View.VISIBLE);
        }
        if (componentModel.getLayoutType()== 1) {
            loadStyles(false);
            colorPalette.setVisibility(View.VISIBLE);
            if (currentLook != null) {
                intensitySeekBar.setEnabled(true);
                if (componentModel.isUseAlpha() && currentLook.getLayers().get(0).getCustomAndroidCurrentIntensity() != 0) {
                    pendingIntensity = currentLook.getLayers().get(0).getCustomAndroidCurrentIntensity();

                } else if (currentLook.getLayers().get(0).getCustomAndroidCurrentIntensity() != 0) {
                    pendingIntensity = currentLook.getLayers().get(0).getCustomAndroidCurrentIntensity();
                } else {
                    pendingIntensity = -1;
                }
                // The range is applied after pendingIntensity is set, so a nonzero saved custom
                // intensity takes the slider's place over the look's default.
                applyIntensity(currentLook.getLayers().get(0).getIntensity(), currentLook.getLayers().get(0).getHexCode());
            }
        } else if (componentModel.getLayoutType() == 2) {
            ((TextView) findViewById(R.id.requestButton)).setText("Request a accessory");
            stickerView.setVisibility(View.VISIBLE);
            helpText.setVisibility(View.VISIBLE);
            // The layout's help text is used as a format string, with the component title as its
            // argument.
            helpText.setText(String.format(helpText.getText().toString(), getString(componentModel.getTitleRes())));
            if (currentLook != null) {
                // An existing accessory is marked in the list and its thumbnail shown before the
                // product list loads.
                assetsAdapter.setSelectedId(currentLook.get_id());
                Picasso.with(this).load("https://images.example/products/original/" + currentLook.getThumbnail()).placeholder(R.drawable.asset_bg).into((ImageView) findViewById(R.id.asset));
                if (helpText.getAlpha() < 1) {
                    helpText.animate().alpha(1f).setDuration(400).start();
                }
            }
            loadAssets(false);

            // Sets the asset shadow gradient from black to transparent and redraws it.
            GradientDrawable assetShadow = (GradientDrawable) findViewById(R.id.assetShadow).getBackground();
            assetShadow.setColors(new int[]{Color.BLACK, Color.TRANSPARENT});
            assetShadow.invalidateSelf();

        } else if (componentModel.getLayoutType() == 3) {
            findViewById(R.id.seekBarLayout).setVisibility(View.VISIBLE);
        } else if (componentModel.getLayoutType() == 4) {
            findViewById(R.id.steppedSeekBarLayout).setVisibility(View.VISIBLE);
            showBlemishEditor();
        }
    }


    /**
     * Retouches a square brush of blemishSize view pixels centred on the tap at (tapX, tapY). Its
     * corners are mapped through the inverse image matrix into bitmap coordinates, so the view's
     * image matrix is taken into account. The bitmap patch is saved for undo before any pixel
     * changes, and each new edit empties the redo history.
     */
    private void removeBlemish(int tapX, int tapY) {

        if (flag == 11 && blemishSize > 0) {

            final float size = blemishSize;
            Rect bounds = blemishImage.getDrawable().getBounds();
            float[] pts = new float[2];
            float[] pts2 = new float[2];
            // The brush square's two opposite corners are mapped separately; at scale 1 with no
            // offset, a 50 brush tapped at (200, 300) spans (175, 275) to (225, 325).
            pts[0] = (tapX) - (size / 2);
            pts[1] = (tapY) - (size / 2);
            Matrix inverse = new Matrix();
            blemishImage.getImageMatrix().invert(inverse);

            // The view's scroll offset is added after the inverse mapping.
            inverse.postTranslate(blemishImage.getScrollX(), blemishImage.getScrollY());

            inverse.mapPoints(pts);

            pts2[0] = (tapX) + (size / 2);
            pts2[1] = (tapY) + (size / 2);

            inverse.mapPoints(pts2);
            // The corners are truncated to ints and clamped to the drawable bounds, so a brush at
            // an edge shrinks. For bounds 30 wide, corners at x -5 and 45 become left 0 and right
            // 30.
            int left = (int) pts[0], top = (int) pts[1], right = (int) pts2[0], bottom = (int) pts2[1];
            left = Math.min(bounds.right, Math.max(0, left));
            right = Math.min(bounds.right, Math.max(0, right));
            top = Math.min(bounds.bottom, Math.max(0, top));
            bottom = Math.min(bounds.bottom, Math.max(0, bottom));

            // A brush lying fully outside the image leaves an empty region, and no history entry
            // is made.
            if (right - left == 0 || bottom - top == 0) {
                updateUndoRedoButtons();
                return;
            }

            recordBlemishStep(tapX, bottom);

            // The region is pushed before its patch, and both are pushed before any pixel changes.
            undoRegions.add(new BlemishRegion(left, right, top, bottom));

            final Bitmap bmp = ((BitmapDrawable) blemishImage.getDrawable()).getBitmap();
            final int w = bmp.getWidth();
            final int h = bmp.getHeight();
            int[] pixels = new int[w * h];
            bmp.getPixels(pixels, 0, w, 0, 0, w, h);

            // The patch is stored row by row with a row length of (right - left). For left = 10,
            // right = 14 and top = 5, bitmap pixel (12, 7) lands at index 2 + 4 * 2 = 10.
            int[] modifiedPixels = new int[(right - left) * (bottom - top)];
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    modifiedPixels[(x - left) + ((right - left) * (y - top))] = pixels[y * w + x];
                }
            }
            undoPixels.add(modifiedPixels);

            float col[] = new float[3], cand[] = new float[3];
            col[0] = col[1] = col[2] = 0;
            float[] median = new float[2];
            // The centre and radius come from the unclamped corners, so near an edge the circle
            // may reach past the clamped region.
            median[0] = (pts[0] + pts2[0]) / 2;
            median[1] = (pts[1] + pts2[1]) / 2;
            // medDis is half the mapped brush width, the circle's radius in bitmap pixels.
            float medDis = (pts2[0] - pts[0]) / 2;
            int count = 0;
            // average colour of the ring between 70% and 100% of the brush radius
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    cand[0] = x;
                    cand[1] = y;
                    double dist = distance(cand, median);
                    // With a radius of 25, samples come from distances between 17.5 and 25.
                    if (dist < medDis && dist > (medDis * 0.7f)) {
                        count++;
                        int origin = pixels[y * w + x];
                        // Running mean per channel: each new sample moves the mean by (sample -
                        // mean) / count. Means of 100 after one sample and a second sample of 120
                        // give (100 * 1 + 120) / 2 = 110.
                        col[0] = (col[0] * (count - 1) + ((origin >> 16) & 0xFF)) / count;
                        col[1] = (col[1] * (count - 1) + ((origin >> 8) & 0xFF)) / count;
                        col[2] = (col[2] * (count - 1) + ((origin & 0xFF))) / count;
                    }
                }
            }

            // blend the inner area towards the ring colour, stronger near the centre
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    cand[0] = x;
                    cand[1] = y;
                    double dist = distance(cand, median);
                    if (dist < 0.7f * medDis) {
                        int origin = pixels[y * w + x];
                        // amt rises from 0 at the centre to 1 at 70% of the radius. The centre
                        // takes the ring colour outright. Where amt is 0.5, a pixel red of 200
                        // against a ring red of 100 becomes 150.
                        float amt = (float) dist / (medDis * 0.7f);

                        // Alpha is set to opaque; the RGB_565 result has no alpha channel in any
                        // case.
                        int finalC = 0xFF000000;
                        finalC |= ((0xFF & ((int) ((1 - amt) * col[0] + amt * ((origin >> 16) & 0xFF)))) << 16);
                        finalC |= ((0xFF & ((int) ((1 - amt) * col[1] + amt * ((origin >> 8) & 0xFF)))) << 8);
                        finalC |= (0xFF & ((int) ((1 - amt) * col[2] + amt * (origin & 0xFF))));
                        pixels[y * w + x] = finalC;
                    }
                }
            }

            // The result is a new RGB_565 bitmap; the bitmap shown before is not written to.
            currentBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            currentBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            blemishImage.setImageBitmap(currentBitmap);
            blemishImage.ripplePoints(tapX, tapY, blemishSize);
            // A new edit empties the redo stacks, so redo only replays steps undone since the last
            // edit.
            redoPixels.clear();
            redoRegions.clear();

            updateUndoRedoButtons();
        }

    }

    /**
     * Resets all five dots to the unselected drawable, then marks the tapped one.
     */
    private void selectBlemishScale(View view) {
        findViewById(R.id.blemishScale1).setBackgroundResource(R.drawable.blemish_unselected_dot);
        findViewById(R.id.blemishScale2).setBackgroundResource(R.drawable.blemish_unselected_dot);
        findViewById(R.id.blemishScale3).setBackgroundResource(R.drawable.blemish_unselected_dot);
        findViewById(R.id.blemishScale4).setBackgroundResource(R.drawable.blemish_unselected_dot);
        findViewById(R.id.blemishScale5).setBackgroundResource(R.drawable.blemish_unselected_dot);
        view.setBackgroundResource(R.drawable.blemish_selected_dot);
    }

    /**
     * Hides the gesture and process frames and shows the blemish image, whose taps reach this
     * activity through the double-tap listener. It starts from the stored retouched bitmap when
     * SingleBitmapInstance reports one, else from a new unedited bitmap. Undo, redo and the five
     * scale dots are wired here, and the help toast shows after 500 ms.
     */
    private void showBlemishEditor() {
        findViewById(R.id.gestureFrame).setVisibility(View.GONE);
        blemishImage.setVisibility(View.VISIBLE);
        findViewById(R.id.processFrame).setVisibility(View.GONE);
        blemishImage.setOnDoubleTapListener(this);

        currentBitmap = SingleBitmapInstance.getInstance().isBlemishImageNull() ? SingleBitmapInstance.getInstance().getNewNonEditedBitmap() : SingleBitmapInstance.getInstance().getBlemishRemovedBitmapForceFully();
        blemishImage.setImageBitmap(currentBitmap);

        findViewById(R.id.undo).setVisibility(View.VISIBLE);
        findViewById(R.id.undo).setOnClickListener(this);
        findViewById(R.id.redo).setVisibility(View.VISIBLE);
        findViewById(R.id.redo).setOnClickListener(this);
        final View.OnClickListener listener = this::onBlemishScaleClicked;
        findViewById(R.id.blemishScale1).setOnClickListener(listener);
        findViewById(R.id.blemishScale2).setOnClickListener(listener);
        findViewById(R.id.blemishScale3).setOnClickListener(listener);
        findViewById(R.id.blemishScale4).setOnClickListener(listener);
        findViewById(R.id.blemishScale5).setOnClickListener(listener);
        updateUndoRedoButtons();
        new Handler().postDelayed(this::showHelpToast, 500);
    }

    private void recordBlemishStep(int tapX, int bottom) {
    }

    /**
     * Starts a MakeupRenderTask on the model, with this activity passed as both arguments. Its
     * OnSimpleTaskResponseListener callbacks here are onStarted, onSuccess and onFailed.
     */
    private void persistComponents() {
        MakeupRenderTask.launch(this, this, components);
    }

    /**
     * Moves queued stickers into stickerView with their look, tag and saved metrics, then empties
     * the queue, so later renders do not add them again.
     */
    final void addStickersToView() {
        for (Sticker sticker : stickers) {
            stickerView.addSticker(sticker.getImage(), sticker.getFacePoint(), sticker.getId(), sticker.getTag(),
                    sticker.getAssetMetrices(), this);
        }
        stickers.clear();
    }

    /**
     * Clears styleLoading and creates the adapter once over the shared styles list. It marks the
     * current look's style as selected, using an empty id when the look has no style, then
     * attaches or refreshes the adapter and shows the row.
     */
    private void showStyles() {
        styleLoading = false;
        if (styleAdapter == null) {
            styleAdapter = new StyleAdapter(styles, colorPalette);
        }
        if (currentLook != null) {
            styleAdapter.setSelectedId(currentLook.getStyle() == null ? "" : currentLook.getStyle().getStyleId());
        }

        if (styleRecycler.getAdapter() == null) {
            styleRecycler.setAdapter(styleAdapter);
        } else {
            styleRecycler.getAdapter().notifyDataSetChanged();
        }
        findViewById(R.id.styleLayoutLinearLayout).setVisibility(View.VISIBLE);
    }

    /**
     * Euclidean distance between two (x, y) points; (0, 0) to (3, 4) gives 5.
     */
    double distance(float[] distance, float[] median) {
        float f = ((median[0] - distance[0]));
        float g = (median[1] - distance[1]);
        return Math.sqrt(f * f + g * g);
    }

    /**
     * Double taps and confirmed single taps both retouch at the touch point, given in view
     * coordinates.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        removeBlemish((int) e.getX(), (int) e.getY());
        return true;
    }


    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Returning false leaves the events that occur within a double tap to other handlers.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
        removeBlemish((int) event.getX(), (int) event.getY());
        return true;
    }

    @Override
    public void onStarted() {
        setProgressVisible(false);
    }

    private void setProgressVisible(boolean progressVisible) {
        ((ViewGroup) progressBar.getParent()).setVisibility(progressVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Enables the component for the current flag and, for accessories, prepares the existing one.
     * The current anchor and metrics are saved for cancel, the asset is reloaded and anchored, and
     * a Sticker is queued for addStickersToView. The component's look field is then set to null;
     * the OK handler sets it again from the stickers present, or leaves it null when none remain.
     */
    private void restoreStickers() {
        if (flag == 0) {
            components.setSkinsmoothenerEnabled(true);
            // The skin smoothener look is fetched from the server cache rather than read from
            // currentLook.
            loadSkinSmootherProduct();
        } else if (flag == 12) {
            components.setTeethEnabled(true);
            // Teeth and dark rim keep a plain integer intensity. It becomes pendingIntensity, so
            // when it is zero or more resetIntensityRange moves the slider to it instead of the
            // default 10.
            pendingIntensity = (components.getTeethWhitenerIntensity());
            resetIntensityRange();
        } else if (flag == 13) {
            components.setDarkrimEnabled(true);
            pendingIntensity = (components.getDarkRimIntensity());
            resetIntensityRange();
        } else if (flag == 1) {
            components.setBlushEnabled(true);
        } else if (flag == 14) {
            components.setFoundationEnabled(true);
        } else if (flag == 2) {
            components.setLipstickEnabled(true);
        } else if (flag == 7) {
            components.setKajalEnabled(true);
        } else if (flag == 8) {
            components.setEyelinerEnabled(true);
        } else if (flag == 9) {
            components.setEyeshadowEnabled(true);
        } else if (flag == 10) {
            components.setEyelashEnabled(true);
        } else if (flag == 3) {
            savedPoint = FaceAssetPlacer.getInstance().anchorForLeftEarring;
            savedRightEarringPoint = FaceAssetPlacer.getInstance().anchorForRightEarring;
            savedMetrics = FaceAssetPlacer.getInstance().leftEarringMetrics;
            savedRightEarringMetrics = FaceAssetPlacer.getInstance().rightEarringMetrics;
            components.setLeftEarringEnabled(true);
            components.setRightEarringEnabled(true);
            // getClosestEarPoints must return at least two points: index 1 is used for the left
            // ear and index 0 for the right.
            final List<FacePoint> earPoints = components.getFaceLandMarks().getClosestEarPoints();

            if (components.getLeftEarring() != null || components.getRightEarring() != null) {
                // Either earring being set is enough. The left one is preferred for the selection,
                // thumbnail and both stickers' look, and the right one for the image both sides
                // are built from.
                assetsAdapter.setSelectedId((components.getLeftEarring() == null ? components.getRightEarring() : components.getLeftEarring()).get_id());

                Picasso.with(this).load("https://images.example/products/original/" + (components.getLeftEarring() == null ? components.getRightEarring() : components.getLeftEarring()).getThumbnail()).placeholder(R.drawable.asset_bg).into((ImageView) findViewById(R.id.asset));

                final String imageUrl = (components.getRightEarring() == null ? components.getLeftEarring() : components.getRightEarring()).getOriginalImage();
                final Bitmap leftAsset = FaceAssetPlacer.getInstance().loadLeftEarringAsset(imageUrl, components.getFaceLandMarks());
                final FacePoint leftPoint = FaceAssetPlacer.getInstance().anchorForLeftEarring(earPoints.get(1), leftAsset);
                stickers.add(new Sticker(leftAsset, leftPoint, components.getLeftEarring() == null ? components.getRightEarring() : components.getLeftEarring(), FaceAssetPlacer.getInstance().leftEarringMetrics, "LEFT"));

                final Bitmap rightAsset = FaceAssetPlacer.getInstance().loadRightEarringAsset(imageUrl, components.getFaceLandMarks());
                final FacePoint rightPoint = FaceAssetPlacer.getInstance().anchorForRightEarring(earPoints.get(0), rightAsset);
                stickers.add(new Sticker(rightAsset, rightPoint, components.getLeftEarring() == null ? components.getRightEarring() : components.getLeftEarring(), FaceAssetPlacer.getInstance().rightEarringMetrics, "RIGHT"));

                // Both earring fields are cleared; the OK handler sets each side again from its
                // tagged sticker.
                components.setRightEarring(null);
                components.setLeftEarring(null);

            }


        } else {
            Bitmap icon = null;
            FacePoint facePoint = null;
            // Single accessories follow one pattern: save the current anchor and metrics, and when
            // a look exists, reload and anchor its asset from the landmarks and null the model's
            // field.
            if (flag == 4) {
                components.setBindiEnabled(true);
                savedPoint = FaceAssetPlacer.getInstance().anchorForBindi;
                savedMetrics = FaceAssetPlacer.getInstance().bindiMetrics;
                if (currentLook != null) {
                    icon = FaceAssetPlacer.getInstance().loadBindiAsset(currentLook.getOriginalImage(), components.getFaceLandMarks());
                    facePoint = FaceAssetPlacer.getInstance().anchorForBindi(components.getFaceLandMarks().getBindiPoint(), icon);
                    components.setBindi(null);
                }
            } else if (flag == 5) {
                components.setTeekaEnabled(true);
                savedPoint = FaceAssetPlacer.getInstance().anchorForTeeka;
                savedMetrics = FaceAssetPlacer.getInstance().teekaMetrics;
                if (currentLook != null) {
                    icon = FaceAssetPlacer.getInstance().loadTeekaAsset(currentLook.getOriginalImage(), components.getFaceLandMarks());
                    facePoint = FaceAssetPlacer.getInstance().anchorForTeeka(components.getFaceLandMarks().getBindiPoint(), icon, components.getFaceLandMarks().getFaceSize());
                    components.setTeeka(null);
                }
            } else if (flag == 6) {
                components.setNoseringEnabled(true);
                savedPoint = FaceAssetPlacer.getInstance().anchorForNosering;
                savedMetrics = FaceAssetPlacer.getInstance().noseringMetrics;
                if (currentLook != null) {
                    icon = FaceAssetPlacer.getInstance().loadNoseringAsset(currentLook.getOriginalImage(), components.getFaceLandMarks().getFaceSize());
                    facePoint = FaceAssetPlacer.getInstance().anchorForNosering(components.getFaceLandMarks(), icon);
                    components.setNosering(null);
                }
            } else if (flag == 15) {
                savedPoint = FaceAssetPlacer.getInstance().anchorForHairband;
                savedMetrics = FaceAssetPlacer.getInstance().hairbandMetrics;
                if (currentLook != null) {
                    icon = FaceAssetPlacer.getInstance().loadHairbandAsset(currentLook.getOriginalImage(), components.getFaceLandMarks().getForeheadWidth());
                    facePoint = FaceAssetPlacer.getInstance().anchorForHairband(components.getFaceLandMarks().getBindiPoint(), icon, components.getFaceLandMarks().getFaceSize());
                    components.setHairband(null);
                }
            } else if (flag == 16) {
                components.setTiaraEnabled(true);
                savedPoint = FaceAssetPlacer.getInstance().anchorForTiara;
                savedMetrics = FaceAssetPlacer.getInstance().tiaraMetrics;
                if (currentLook != null) {
                    icon = FaceAssetPlacer.getInstance().loadTiaraAsset(currentLook.getOriginalImage(), components.getFaceLandMarks().getForeheadWidth());
                    facePoint = FaceAssetPlacer.getInstance().anchorForTiara(components.getFaceLandMarks().getBindiPoint(), icon, components.getFaceLandMarks().getFaceSize());
                    components.setTiara(null);
                }
            } else if (flag == 17) {
                savedPoint = FaceAssetPlacer.getInstance().anchorForHats;
                savedMetrics = FaceAssetPlacer.getInstance().hatsMetrics;
                if (currentLook != null) {
                    icon = FaceAssetPlacer.getInstance().loadHatsAsset(currentLook.getOriginalImage(), components.getFaceLandMarks().getForeheadWidth());
                    facePoint = FaceAssetPlacer.getInstance().anchorForHats(components.getFaceLandMarks().getBindiPoint(), icon, components.getFaceLandMarks().getFaceSize());
                    components.setHats(null);
                }
            } else if (flag == 18) {
                components.setEyewearEnabled(true);
                savedPoint = FaceAssetPlacer.getInstance().anchorForEyewear;
                savedMetrics = FaceAssetPlacer.getInstance().eyewearMetrics;
                if (currentLook != null) {
                    icon = FaceAssetPlacer.getInstance().loadEyewearAsset(currentLook.getOriginalImage(), components.getFaceLandMarks().getForeheadWidth());
                    facePoint = FaceAssetPlacer.getInstance().anchorForEyewear(components.getFaceLandMarks().getBindiPoint(), icon, components.getFaceLandMarks().getFaceSize());
                    components.setEyewear(null);
                    L.d("Old FacePoint : " + facePoint);
                }
            } else if (flag == 19) {
                components.setNeckwearEnabled(true);
                savedPoint = FaceAssetPlacer.getInstance().anchorForNeckwear;
                savedMetrics = FaceAssetPlacer.getInstance().neckwearMetrics;
                if (currentLook != null) {
                    icon = FaceAssetPlacer.getInstance().loadNeckwearAsset(currentLook.getOriginalImage(), components.getFaceLandMarks().getNeckWearWidth());
                    facePoint = FaceAssetPlacer.getInstance().anchorForNeckwear(components.getFaceLandMarks().getByIndex(8, components.getFaceLandMarks().getFace()), icon, components.getFaceLandMarks().getFaceSize());
                    components.setNeckwear(null);
                }
            }
            // The metrics saved above go with the sticker into stickerView.addSticker. A flag
            // matching no branch queues nothing.
            if (icon != null && facePoint != null)
                stickers.add(new Sticker(icon, facePoint, currentLook, savedMetrics, componentModel.getProductType()));
        }
    }

    /**
     * Fallback range for teeth and dark rim: max 100, min 0, current 10. The slider is enabled
     * afterwards.
     */
    private void resetIntensityRange() {
        setIntensityRange(new int[]{100, 0, 10});
        intensitySeekBar.setEnabled(true);
    }

    /**
     * A failed render is logged, and the progress container's visibility is set with true, the
     * value onSuccess also passes.
     */
    @Override
    public void onFailed(Exception reason) {
        L.wtf(reason);
        setProgressVisible(true);
    }

    /**
     * Shows the rendered bitmap, then adds the queued stickers in a later message on the view's
     * queue, after the new image is set. A null bitmap leaves the image and the sticker queue
     * untouched.
     */
    @Override
    public void onSuccess(Bitmap bitmap) {
        setProgressVisible(true);
        if (bitmap != null) {
            currentBitmap = bitmap;
            stickerView.setImageBitmap(bitmap);
            stickerView.post(this::addStickersToView);
        }
    }

    /**
     * The label shows progress as a truncated percentage of the slider range; with the 0..100
     * range set here it equals progress. The palette receives the raw value.
     */
    @Override
    public void onProgressChanged(int progress) {

        percentageText.setText(((int) percentOf(intensitySeekBar.getMIN(), intensitySeekBar.getMAX(), progress)) + "%");

        if (colorPalette != null) {
            colorPalette.onProgressValueChange(progress);
        }

    }

    @Override
    public void onStartTrackingTouch(int progress) {

    }

    /**
     * Converts progress to a percentage and raises 0 to 1, so the lowest stored intensity is 1.
     * Teeth and dark rim store it in their model fields; every other flag stores it in layer 0 of
     * currentLook, which must then be set. Each release starts a new render.
     */
    @Override
    public void onStopTrackingTouch(int progress) {
        int value = (int) percentOf(intensitySeekBar.getMIN(), intensitySeekBar.getMAX(), progress);
        if (value == 0) {
            value = 1;
        }
        if (flag == 12) {
            components.setTeethWhitenerIntensity(value);
        } else if (flag == 13) {
            components.setDarkRimIntensity(value);
        } else {
            if (componentModel.isUseAlpha()) {
                currentLook.getLayers().get(0).setCustomAndroidCurrentIntensity(value);
            } else {
                currentLook.getLayers().get(0).setCustomAndroidCurrentIntensity(value);
            }
        }
        persistComponents();
    }

    @Override
    public void onStickerSelected() {
        // Text while a sticker is selected; onStickerDeselected restores the tap prompt used by
        // onLookSelected.
        helpText.setText("Pinch to resize or rotate. Drag to move.");
    }

    @Override
    public void onStickerDeselected() {
        helpText.setText("Tap on the " + getString(componentModel.getTitleRes()) + " to Adjust");
    }

    /**
     * Anchors follow the sticker while it is dragged, not only when OK is pressed.
     */
    @Override
    public void onStickerDrag(StickerFactory sticker) {
        updateFacePoint(sticker);
    }

    /**
     * Half-open bitmap rectangle of one saved patch, from left up to right and from top up to
     * bottom. The loops in removeBlemish, undo and redo stop before right and bottom, and each
     * patch has (right - left) * (bottom - top) pixels.
     */
    private class BlemishRegion {
        int left, right, top, bottom;

        private BlemishRegion(int left, int right, int top, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }

}
