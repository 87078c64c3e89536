/*
 * A horizontal color picker that lists products from the local Meteor "products" collection,
 * sorted by inventory rank, and asks the server for more through a subscription when needed.
 * initilize must run first: it stores the product type, current product, models and outer
 * listener, then init() inflates the layout, builds the adapter and, for foundation only, starts
 * the first load. Color clicks from the adapter and style clicks update the shared product and
 * selectedStyle, forward the product to the outer listener, and recolor the intensity seek bar and
 * its drop shadow. Tapping the color layout animates the seek bar width open or shut.
 */
package com.tallavex.virtualmakeovertool.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.adapter.ColorPaletteAdapter;
import com.tallavex.virtualmakeovertool.adapter.StyleAdapter;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;
import com.tallavex.virtualmakeovertool.helper.InventoryRankComparator;
import com.tallavex.virtualmakeovertool.listener.OnColorPatelleClickListener;
import com.tallavex.virtualmakeovertool.models.ComponentViewModel;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.MakeOverComponentsModel;
import com.tallavex.virtualmakeovertool.models.Style;
import com.tallavex.virtualmakeovertool.ui.activities.ProcessActivity;
import com.tallavex.virtualmakeovertool.utils.JsonUtils;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.SubscribeListener;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorPalleteView extends FrameLayout implements View.OnClickListener, StyleAdapter.OnStyleClickListener, OnColorPatelleClickListener {

    private RecyclerView bottomColorsRecyclerView;
    private View colorPaletteDropShadow;
    private View seekBarLayout;
    /**
     * Pixel value of 120dp, set in init; subtracting it from the display width gives the open seek
     * bar width for single-layer items.
     */
    private int seekBarLayoutInitPosition;
    View colorLoadingProgressLayout;
    private MinMaxSeekBar seekBar;
    private OnColorPatelleClickListener onColorPatelleClickListener;

    private LookModel.LooksBean product;
    private View intensityLayout;
    private TextView percentageText;
    private View noStyleSelected;
    private View recyclerviewDisabler;
    private GradientDrawable gradientDrawable;

    private ProcessActivity processActivity;
    private ComponentViewModel componentViewModel;

    private String productType;
    ColorPaletteAdapter colorPallateAdapter;
    /**
     * The same list object is handed to the adapter in init and is only cleared and refilled in
     * place, never reassigned, so both sides keep working on one list.
     */
    List<Document> loadedColors = new ArrayList<>();
    Style selectedStyle = null;

    private int selectedColorPosition = 0;
    private int displayHeight;
    private MakeOverComponentsModel makeOverComponentsModel;
    public static int lastIndex = 60000, firstindex = -1;

    /**
     * Guards against overlapping loads; handleColorPalette returns at once while it is true.
     */
    boolean isLoadingColors = false;
    int displayWidth;

    public ColorPalleteView(@NonNull Context context) {
        super(context);
    }

    public ColorPalleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPalleteView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the matching colors from the local collection straight away, then subscribes for more
     * when reload_from_server is true, or when nothing matched locally and the client is
     * connected. On success it queries the local collection again with the same filters, and on
     * failure it shows the error layout with a retry button.
     */
    final void handleColorPalette(final boolean reload_from_server, final boolean isMultiLayer) {
        if (isLoadingColors)
            return;
        // Multi-layer mode takes its layer count from the selected style, so it cannot run without
        // one.
        if (isMultiLayer && selectedStyle == null)
            return;
        isLoadingColors = true;

        // Captured before the asynchronous call so that the adapter can restore the highlight on
        // this id once new data arrives.
        final String selectedColorId = product == null ? "" : product.get_id();
        if (productType == null)
            return;

        // For example, a style with 3 layers limits the list to products whose layers_count is 3,
        // while non-multi-layer mode (foundation) always uses 1.
        final int layerCount = isMultiLayer ? selectedStyle.getLayers().size() : 1;
        loadedColors.clear();
        sortAndAddDataTo(loadedColors, MeteorSingleton.getInstance().getDatabase().getCollection("products")
                .whereEqual("layers_count", layerCount)
                .whereNestedFeild("product_type", "title", productType).find());

        // The spinner shows only when the local cache held no match for this type and layer count.
        colorLoadingProgressLayout.setVisibility(loadedColors.size() == 0 ? VISIBLE : GONE);
        findViewById(R.id.colorErrorLayout).setVisibility(GONE);

        // Because && binds tighter than ||, reload_from_server alone forces a subscription, and
        // the connection check applies only to the empty-cache case.
        if (reload_from_server || !(loadedColors.size() > 0) && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {

            // A local copy is captured for the callback, and it shadows the field inside this
            // block.
            final String productType = this.productType;

            // The subscription id is kept in ProcessActivity.subscriptionIds. The arguments are
            // the product type, the number of colors already loaded, 10 and the layer count.
            ProcessActivity.subscriptionIds.add(MeteorSingleton.getInstance().subscribe("getProductsByType", new Object[]{JsonUtils.getProductsByTypeJson(this.productType,
                            loadedColors.size(), 10, isMultiLayer ? selectedStyle.getLayers().size() : 1)},
                    new SubscribeListener() {
                        @Override
                        public void onSuccess() {
                            try {
                                // The local query returns every matching document, not only the
                                // new page, so clearing first keeps the list free of duplicates.
                                loadedColors.clear();

                                sortAndAddDataTo(loadedColors, MeteorSingleton.getInstance().getDatabase().getCollection("products")
                                        .whereEqual("layers_count", layerCount)
                                        .whereNestedFeild("product_type", "title", productType).find());


                                // A successful subscription that still yields no matching color is
                                // routed to onError, which shows the error layout and the retry
                                // button.
                                if (loadedColors.isEmpty()) {
                                    onError("", "", "");
                                } else {
                                    colorPallateAdapter.setSelectedId(selectedColorId);
                                    colorPallateAdapter.notifyDataSetChanged();
                                    // Slides the spinner off screen to the right by the display
                                    // width, but only while it is still visible at x 0.
                                    if (colorLoadingProgressLayout.getX() == 0 && colorLoadingProgressLayout.getVisibility() == View.VISIBLE) {
                                        colorLoadingProgressLayout.animate().translationX(displayWidth).setDuration(400).start();
                                    }
                                }
                            } catch (Exception e) {
                                onError(e.toString(), e.getLocalizedMessage(), Log.getStackTraceString(e));
                            }

                            isLoadingColors = false;
                        }

                        @Override
                        public void onError(String error, String reason, String details) {
                            L.e(details, reason, error);
                            findViewById(R.id.colorErrorLayout).setVisibility(VISIBLE);
                            // Retry forces a server reload in the same layer mode as the failed
                            // call.
                            findViewById(R.id.errorRetryBtn).setOnClickListener(v -> handleColorPalette(true, isMultiLayer));
                            isLoadingColors = false;
                        }
                    }));
        } else {
            // This branch makes no server call and simply redraws the adapter from local data.
            colorPallateAdapter.setSelectedId(selectedColorId);
            colorPallateAdapter.notifyDataSetChanged();
            isLoadingColors = false;
            L.d("Loaded Colors : " + loadedColors.size());
        }
    }

    /**
     * Reads fields that initilize sets beforehand, so productType must be non-null and the models
     * must already be stored when the adapter is built.
     */
    private void init() {
        displayWidth = Utility.getDisplayWidth(getContext());
        displayHeight = Utility.getDisplayHeight(getContext());
        inflate(getContext(), R.layout.widget_color_palette, this);
        bottomColorsRecyclerView = findViewById(R.id.bottomColorsRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
        };

        bottomColorsRecyclerView.setLayoutManager(layoutManager);


        bottomColorsRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager, true) {
            @Override
            public void onLoadMore(int i) {
                L.d("Color On Load More Called!");
                // Every type other than foundation (compared case-insensitively) loads in
                // multi-layer mode, which returns early until a style has been chosen.
                handleColorPalette(true, !ColorPalleteView.this.productType.equalsIgnoreCase("foundation"));
            }
        });
        colorPallateAdapter = new ColorPaletteAdapter(processActivity, loadedColors, makeOverComponentsModel, componentViewModel, this, this, selectedStyle, ProcessActivity.hasUnlimitedPlan(productType));
        if (product != null)
            colorPallateAdapter.setSelectedId(product.get_id());
        bottomColorsRecyclerView.setAdapter(colorPallateAdapter);
        // For example, on a screen where 1dp is 3px this is 360px, so a 1080px-wide display opens
        // a single-layer seek bar to 720px.
        seekBarLayoutInitPosition = Utility.convertDpToPixel(120, getContext());
        findViewById(R.id.colorLayout).setOnClickListener(this);
        colorLoadingProgressLayout = findViewById(R.id.colorProgress);
        seekBar = findViewById(R.id.process_seekBar);
        seekBarLayout = findViewById(R.id.seekbarLayout);
        colorPaletteDropShadow = findViewById(R.id.colorPaletteDropShadow);
        intensityLayout = findViewById(R.id.intensityLayout);
        noStyleSelected = findViewById(R.id.noStyleSelected);
        percentageText = findViewById(R.id.percentageText);

        recyclerviewDisabler = findViewById(R.id.recyclerViewHelper);
        recyclerviewDisabler.setOnClickListener(this);
        // This step must stay after the view lookups above, because handleColorPalette and
        // showIntensityLayout use colorLoadingProgressLayout, seekBarLayout, intensityLayout and
        // the drop shadow. Foundation needs no style, so its colors load now and the no-style hint
        // is hidden, while other types wait for onStyleClicked.
        if (productType.equalsIgnoreCase("foundation")) {
            handleColorPalette(true, false);
            noStyleSelected.setVisibility(GONE);
        }
    }

    /**
     * Attaches the current style to the product before passing it, with the stored position, to
     * the outer listener; it does nothing without both a listener and a product.
     */
    private void invokeColorClicked(boolean isStyleSelected) {
        if (onColorPatelleClickListener == null || product == null)
            return;

        product.setStyle(selectedStyle);
        onColorPatelleClickListener.onColorClicked(product, selectedColorPosition, isStyleSelected);
    }

    /**
     * Tints the seek bar background and the drop shadow gradient from the hex codes of the
     * product's layers.
     */
    private void showIntensityLayout() {
        if (product == null)
            return;

        int[] colors = null;
        GradientDrawable background = (GradientDrawable) colorPaletteDropShadow.getBackground();

        // A multi-layer style draws a left-to-right gradient across all layer colors, and the
        // shadow fades from the last layer's color to transparent. For example, with two layers
        // the shadow starts at colors[1].
        if (selectedStyle != null && selectedStyle.getLayersCount() > 1) {
            // A multi-layer style needs a multi-layer product
            if (product.getLayersCount() <= 1)
                return;

            // Created once and reused, with its colors replaced on each call.
            if (gradientDrawable == null)
                gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[0]);

            colors = new int[product.getLayersCount()];
            for (int i = 0; i < product.getLayers().size(); i++) {
                // Stored hex codes lack the leading "#", which Color.parseColor requires.
                colors[i] = Color.parseColor("#" + product.getLayers().get(i).getHexCode());
            }

            gradientDrawable.setColors(colors);

            seekBarLayout.setBackground(gradientDrawable);
            background.setColors(new int[]{colors[colors.length - 1], Color.TRANSPARENT});
        } else {
            // With a single-layer style or no style, only the first layer's color is used, as a
            // solid background.
            int color = Color.parseColor("#" + product.getLayers().get(0).getHexCode());
            seekBarLayout.setBackgroundColor(color);
            background.setColors(new int[]{color, Color.TRANSPARENT});
        }

        intensityLayout.setVisibility(VISIBLE);
        if (colorPaletteDropShadow.getVisibility() != VISIBLE)
            colorPaletteDropShadow.setVisibility(VISIBLE);

        // The shadow's existing drawable is recolored in place, so it is invalidated to redraw.
        background.invalidateSelf();
    }

    /**
     * Appends the new documents and then sorts the whole list, so rank order holds across
     * everything loaded so far, not only within one page. It then refreshes the intensity bar and
     * asks the adapter to reselect the current product.
     */
    final void sortAndAddDataTo(List<Document> targetData, Document[] dataToAdd) {
        targetData.addAll(Arrays.asList(dataToAdd));
        Collections.sort(targetData, new InventoryRankComparator());

        if (product != null && selectedStyle != null) {
            showIntensityLayout();
        }

        if (product != null)
            colorPallateAdapter.selectIndexForId();
    }


    public MinMaxSeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * Must be called once, before any other method, since init() and every later path depend on
     * the fields set here.
     */
    public void initilize(ProcessActivity processActivity, String productType, LookModel.LooksBean product,
                          MakeOverComponentsModel makeOverComponentsModel, ComponentViewModel componentViewModel,
                          OnColorPatelleClickListener onColorPatelleClickListener) {
        this.processActivity = processActivity;
        this.onColorPatelleClickListener = onColorPatelleClickListener;
        this.product = product;
        this.makeOverComponentsModel = makeOverComponentsModel;
        this.componentViewModel = componentViewModel;
        if (product != null) {
            selectedStyle = product.getStyle();
            product.setStyle(selectedStyle);
        }
        this.productType = productType;
        init();
        // The adapter has a selected id only when a product was given, so the intensity bar is
        // colored right away for an existing product.
        if (colorPallateAdapter.getSelectedId() != null) {
            showIntensityLayout();
        }
    }

    /**
     * Returns true when the seek bar width is zero or less; onClick treats that state as the one
     * to animate open from.
     */
    public boolean isSeekBarExpanded() {
        return seekBar.getWidth() <= 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.colorLayout:
            case R.id.recyclerViewHelper:
                final int initWidth, finalWidth;
                final boolean toggleResult;
                if (isSeekBarExpanded()) {
                    toggleResult = true;
                    initWidth = 0;
                    // For a multi-layer item the width leaves room for 68dp plus the chip row,
                    // which CircleChipsView.getWidth computes from 36dp chips and the item's layer
                    // count.
                    if (colorPallateAdapter.getItemViewType(colorPallateAdapter.getSelectedIndex()) == colorPallateAdapter.viewTypeMulti) {
                        finalWidth = displayWidth - (Utility.convertDpToPixel(68, getContext()) + CircleChipsView.getWidth(Utility.convertDpToPixel(36, getContext()),
                                ((List) loadedColors.get(colorPallateAdapter.getSelectedIndex()).getField("layers")).size()));
                    } else {
                        finalWidth = displayWidth - seekBarLayoutInitPosition;
                    }
                } else {
                    toggleResult = false;
                    if (colorPallateAdapter.getItemViewType(colorPallateAdapter.getSelectedIndex()) == colorPallateAdapter.viewTypeMulti) {
                        initWidth = displayWidth - (Utility.convertDpToPixel(68, getContext()) + CircleChipsView.getWidth(Utility.convertDpToPixel(36, getContext()),
                                ((List) loadedColors.get(colorPallateAdapter.getSelectedIndex()).getField("layers")).size()));
                    } else {
                        initWidth = displayWidth - seekBarLayoutInitPosition;
                    }
                    finalWidth = 0;
                }

                // Over 400ms each frame writes the animated width into the seek bar's layout
                // params and requests a new layout.
                ValueAnimator seekBarAnimator = ValueAnimator.ofInt(initWidth, finalWidth);
                seekBarAnimator.setDuration(400);
                seekBarAnimator.addUpdateListener(valueAnimator -> {
                    ViewGroup.LayoutParams params = seekBar.getLayoutParams();
                    params.width = (int) valueAnimator.getAnimatedValue();
                    seekBar.requestLayout();
                });
                seekBarAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the animation the list scrolls to the selected color. While the
                        // bar is open the helper view is shown, and its clicks come back here to
                        // close the bar.
                        if (colorPallateAdapter.getSelectedIndex() >= 0)
                            bottomColorsRecyclerView.smoothScrollToPosition(colorPallateAdapter.getSelectedIndex());

                        if (toggleResult) {
                            recyclerviewDisabler.setVisibility(VISIBLE);
                        } else {
                            recyclerviewDisabler.setVisibility(GONE);
                        }
                    }
                });

                seekBarAnimator.start();
                break;
        }
    }

    @Override
    public void onColorClicked(LookModel.LooksBean product, int position, boolean isMultiLayer) {
        this.product = product;
        selectedColorPosition = position;
        invokeColorClicked(isMultiLayer);

        showIntensityLayout();
    }

    public void onProgressValueChange(int progress) {
        if (percentageText != null) {
            // The progress value is shown as a percentage, for example 45 gives "45%".
            percentageText.setText(progress + "%");
        }
    }

    @Override
    public void onStyleClicked(Style style, int position) {
        // True only when the old style exists and has exactly as many layers as the new one.
        final boolean lessOrEqualStyleCount = selectedStyle != null && selectedStyle.getLayersCount() == style.getLayersCount();
        this.selectedStyle = style;
        colorPallateAdapter.setStyle(style);
        // This reload refills loadedColors synchronously from the local cache for the new layer
        // count, unless a load was already running, in which case the list still holds the earlier
        // results.
        handleColorPalette(true, true);

        if (product != null) {
            if (lessOrEqualStyleCount) {
                product.setStyle(selectedStyle);
            } else {
                if (loadedColors != null && loadedColors.size() > 0) {
                    // Rebuild the product from the fields of the first loaded color document
                    try {
                        Gson gson = new Gson();
                        product = gson.fromJson(new JSONObject(gson.toJson(loadedColors.get(0))).getJSONObject("mFields").toString(), LookModel.LooksBean.class);
                        product.set_id(loadedColors.get(0).getId());
                        product.setStyle(selectedStyle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Slides the "no style selected" hint down to the bottom of the display.
        if (noStyleSelected.getY() < displayHeight) {
            noStyleSelected.animate().y(displayHeight).setDuration(400).start();
        }

        // The product is forwarded only when its layer count matches the chosen style, so a
        // mismatched product stays local.
        if (product != null && product.getLayersCount() == style.getLayersCount()) {
            invokeColorClicked(true);
        }
    }

    /**
     * Reloads from the local cache, subscribing only if nothing matched locally and the client is
     * connected.
     */
    public void refreshColorAdapter() {
        handleColorPalette(false, !productType.equalsIgnoreCase("foundation"));
    }
}
