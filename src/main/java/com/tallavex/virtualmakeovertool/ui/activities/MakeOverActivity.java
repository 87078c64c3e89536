/*
 * Lets a user apply makeup products and ready-made looks to a cropped face photo and preview the
 * result. The constructor builds a table of component entries keyed by product type, and
 * loadVisibleProducts copies the allowed ones into four group maps (eyes, face, mouth, accessory)
 * that drive the bottom tabs. Picking a component starts ProcessActivity for a result. Picking a
 * look rebuilds componentsModel through reflective setters, prefetches its images through
 * AssetCache and, once they are downloaded, renders with MakeupRenderTask, whose onSuccess shows
 * the bitmap and rebuilds the edit history. State is shared through singletons
 * (MakeOverDataController, SingleBitmapInstance, MeteorSingleton, FaceAssetPlacer), and finish
 * resets them. onCreate must run setupBottomLayout and setupRecyclers before setupPicker and
 * readIntentExtras, because those later steps use the views and adapters the earlier ones assign.
 */
package com.tallavex.virtualmakeovertool.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.tallavex.virtualmakeovertool.AmniXSkinSmooth;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.adapter.ComponentAdapter;
import com.tallavex.virtualmakeovertool.adapter.DraftLookAdapter;
import com.tallavex.virtualmakeovertool.adapter.HistoryAdapter;
import com.tallavex.virtualmakeovertool.adapter.LooksAdapter;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.dialerview.picker.HorizontalPicker;
import com.tallavex.virtualmakeovertool.fontutils.OpenSansRegular;
import com.tallavex.virtualmakeovertool.helper.AssetCache;
import com.tallavex.virtualmakeovertool.helper.AssetCache.AssetItem;
import com.tallavex.virtualmakeovertool.helper.FaceAssetPlacer;
import com.tallavex.virtualmakeovertool.helper.LookPreferences;
import com.tallavex.virtualmakeovertool.helper.SpacingItemDecoration;
import com.tallavex.virtualmakeovertool.listener.OnAssetDownloadListener;
import com.tallavex.virtualmakeovertool.listener.OnElementsDeletedListener;
import com.tallavex.virtualmakeovertool.listener.OnPostSelectedListener;
import com.tallavex.virtualmakeovertool.listener.OnSimpleTaskResponseListener;
import com.tallavex.virtualmakeovertool.listener.SaveThisLookListener;
import com.tallavex.virtualmakeovertool.listener.SyncImageInterface;
import com.tallavex.virtualmakeovertool.lookcreate.LookUploader;
import com.tallavex.virtualmakeovertool.lookcreate.MakeupRenderTask;
import com.tallavex.virtualmakeovertool.models.CategoriesNameModel;
import com.tallavex.virtualmakeovertool.models.ComponentViewModel;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.LookModel.LooksBean;
import com.tallavex.virtualmakeovertool.models.MakeOverComponentsModel;
import com.tallavex.virtualmakeovertool.models.Style.LayersBean;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;
import com.tallavex.virtualmakeovertool.popup.ForwardPopup;
import com.tallavex.virtualmakeovertool.recivers.CloseThisActivityReciver;
import com.tallavex.virtualmakeovertool.ui.widgets.CircularImageView;
import com.tallavex.virtualmakeovertool.utils.CommonUtils;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.utils.Utility;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.AmniXBitmapProcessor;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;
import im.delight.android.ddp.db.Document;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the listener for its own buttons, picker, asset downloads, render results, history
 * deletions and look selections, so most of the flow re-enters through the callback methods below.
 */
public class MakeOverActivity extends BaseActivity implements
        View.OnClickListener,
        View.OnTouchListener, ForwardPopup.ForwardActionListener, HorizontalPicker.PickerItemClickListener, HorizontalPicker.PickerItemSelectListener, OnAssetDownloadListener, OnElementsDeletedListener, OnPostSelectedListener, OnSimpleTaskResponseListener, SaveThisLookListener, SyncImageInterface {
    public static int PROCESS_REQUEST_CODE = 68;
    public static int ALT_REQUEST_CODE = 69;
    View editButton;
    View historyButton;
    RecyclerView historyRecycler;
    private RecyclerView lookRecycler;
    MakeOverComponentsModel componentsModel;
    /**
     * Duration in milliseconds of every slide, rotation and fade here. It is also the delay before
     * the component adapter is emptied, so that the list stays filled while it slides away.
     */
    int animDuration;
    TimeInterpolator interpolator;
    /**
     * Counts edits in this session: component results, pending looks and selected looks.
     * recordEditUsage acts only while it equals 1, and finish resets it to 0.
     */
    int editCount;
    RecyclerView componentRecycler;
    ComponentAdapter componentAdapter;
    /**
     * Rebuilt by refreshEditCount from collectActiveComponents. When it is not empty its last
     * entry is clearAllItem, so it always holds one more entry than there are active products.
     */
    List<ComponentViewModel> editHistory;
    /**
     * Product type strings the user may use. They come from the logged-in user's activated plan in
     * the artist app, or from MakeOverDataController otherwise. They decide which tabs have items
     * and whether look products are enabled.
     */
    private List<String> visibleProductTypes;
    ForwardPopup saveLookPopup;
    private List<ComponentViewModel> componentList;
    /**
     * Picker position of the last category tab opened. An asynchronous look request compares it
     * with its own index, so a late reply for another tab does not replace the visible list.
     */
    private int selectedCategoryIndex;
    /**
     * Resting Y of the component strip, measured once on its first layout.
     */
    float componentDefaultY;
    /**
     * Raised Y of the component strip: the resting Y minus the upper layout height, minus an extra
     * 26 dp (36 dp on tablets) outside the artist app.
     */
    float componentOpenY;
    FaceLandMarks faceLandMarks;
    GestureImageView makeUpImage;
    FrameLayout progressLayout;
    LooksAdapter lookListAdapter;
    DraftLookAdapter savedLookAdapter;
    private FrameLayout createLookLayout;
    private CircularImageView lookThumbnail;
    private OpenSansRegular detailsButton;
    HorizontalPicker categoryPicker;
    private ProgressBar lookProgressBar;
    /**
     * Y of the looks frame after it is moved by the full frame height less makeover_animateTo. For
     * a 600 px frame and a 120 px dimension it lies 480 px below the collapsed Y, leaving only the
     * frame's top 120 px inside the area it first filled.
     */
    float looksFrameExpandedY;
    /**
     * Y of the looks frame at its first layout. The toggle compares the current Y with it exactly
     * to decide which direction to move.
     */
    float looksFrameCollapsedY;
    private LinearLayout lookBackground;
    FrameLayout looksFrame;
    private View firstTimeView;
    /**
     * Main post id of the look currently applied. It is handed to the looks adapter with every
     * list update and is cleared by Clear All.
     */
    String mainPostId;
    /**
     * Set when a look handed over through MakeOverDataController is applied at start. onDownloaded
     * then plays the sparkle effect, counts the edit and clears it.
     */
    boolean isLookPending;

    /**
     * Captured in onCreate, and again when the SAVED tab is inserted. onItemSelected reads draft
     * posts only while it is set and has a save_draft field.
     */
    Document loggedInUser;
    private String categoryName;
    /**
     * Defaults to true and is overwritten in onCreate. In artist mode the looks frame is hidden
     * and the category picker is never built.
     */
    private boolean isArtistApp;
    /**
     * Separate history entries for each earring side. Both use the earring type, so both are
     * marked from the same visibility rules.
     */
    private ComponentViewModel leftEarring = new ComponentViewModel(R.drawable.earing, R.string.leftEarring, 3, "earring", 2).setIgnoreReflection();
    private ComponentViewModel rightEarring = new ComponentViewModel(R.drawable.earing, R.string.rightEarring, 3, "earring", 2).setIgnoreReflection();
    /**
     * Appended as the last history entry whenever any product is active.
     */
    private ComponentViewModel clearAllItem = new ComponentViewModel(0, R.string.clearAll, 0, "", 0);
    /**
     * Master table of component entries keyed by product type. The keys must match the strings in
     * getComponentMap, getParentComponentByType and collectActiveComponents, or an entry is never
     * shown or counted.
     */
    public HashMap<String, ComponentViewModel> componentsByType;
    /**
     * Filled by loadVisibleProducts. Each is a HashMap, so a tab lists its components in hash
     * order rather than insertion order, and an empty map hides its tab in setupComponentList.
     */
    public HashMap<String, ComponentViewModel> eyesComponents;
    public HashMap<String, ComponentViewModel> faceComponents;
    public HashMap<String, ComponentViewModel> mouthComponents;
    public HashMap<String, ComponentViewModel> accessoryComponents;
    BroadcastReceiver connectionReceiver;
    /**
     * Registered in onResume with the filter from CloseThisActivityReciver, and unregistered in
     * finish and onDestroy.
     */
    private CloseThisActivityReciver closeReceiver;
    /**
     * Updates the collection and saved-photo states of saveLookPopup; it is registered in onResume
     * with actionFilter.
     */
    private BroadcastReceiver actionReceiver;
    private IntentFilter actionFilter;
    /**
     * Created on the first onResume and kept for the activity's life. It finishes the activity on
     * the KILL_YOURSELF local broadcast and is unregistered only in onDestroy.
     */
    private BroadcastReceiver killReceiver;

    /**
     * Builds the component tables before onCreate runs and calls loadVisibleProducts here. Product
     * visibility therefore reflects the Meteor and controller state at construction, and stays
     * fixed for this instance.
     */
    public MakeOverActivity() {
        this.componentsModel = new MakeOverComponentsModel();
        this.animDuration = 400;
        this.interpolator = new AccelerateDecelerateInterpolator();
        this.editHistory = new ArrayList();
        this.mainPostId = null;
        this.isLookPending = false;
        this.loggedInUser = null;
        this.categoryName = "";
        this.isArtistApp = true;
        if (this.componentsByType == null) {
            this.componentsByType = new HashMap();
            this.componentsByType.put("eyeshadow", new ComponentViewModel(R.drawable.eyeshadow, R.string.eyeShadow, 9, "eyeshadow", 1));
            this.componentsByType.put("eyelash", new ComponentViewModel(R.drawable.eyelashes, R.string.eyeLash, 10, "eyelash", 1));
            this.componentsByType.put("eyeliner", new ComponentViewModel(R.drawable.eyeliner, R.string.eyeLiner, 8, "eyeliner", 1));
            this.componentsByType.put("eyebrow", new ComponentViewModel(R.drawable.eyeliner, R.string.eyeBrows, 20, "eyebrow", 1));
            this.componentsByType.put("kajal", new ComponentViewModel(R.drawable.eyeliner, R.string.kajal, 7, "kajal", 1));
            this.componentsByType.put("darkrim", new ComponentViewModel(R.drawable.eyebages, R.string.darkRim, 13, "darkrim", 3).setOffline());
            this.componentsByType.put("skinsmoothener", new ComponentViewModel(R.drawable.skin_smoothner, R.string.tone, 0, "skinsmoothener", 3));
            this.componentsByType.put("blush", new ComponentViewModel(R.drawable.blush, R.string.blush, 1, "blush", 1));
            this.componentsByType.put("blemishfix", new ComponentViewModel(R.drawable.aces, R.string.blemishFix, 11, "blemishfix", 4).setOffline());
            this.componentsByType.put("foundation", new ComponentViewModel(R.drawable.foundation, R.string.foundation, 14, "foundation", 1));
            this.componentsByType.put("lipstick", new ComponentViewModel(R.drawable.lips, R.string.lipsColor, 2, "lipstick", 1));
            this.componentsByType.put("teeth", new ComponentViewModel(R.drawable.teethwhite, R.string.teethWhitener, 12, "teeth", 3).setOffline());
            this.componentsByType.put("bindi", new ComponentViewModel(R.drawable.bindi, R.string.bindi, 4, "bindi", 2));
            this.componentsByType.put("teeka", new ComponentViewModel(R.drawable.teeka, R.string.teeka, 5, "teeka", 2));
            this.componentsByType.put("earring", new ComponentViewModel(R.drawable.earing, R.string.earring, 3, "earring", 2).setIgnoreReflection());
            this.componentsByType.put("nosering", new ComponentViewModel(R.drawable.nosepin, R.string.nosePin, 6, "nosering", 2));
            this.componentsByType.put("hairband", new ComponentViewModel(R.drawable.band, R.string.hairband, 15, "hairband", 2));
            this.componentsByType.put("tiara", new ComponentViewModel(R.drawable.tiara, R.string.tiara, 16, "tiara", 2));
            this.componentsByType.put("hats", new ComponentViewModel(R.drawable.nosepin, R.string.hats, 17, "hats", 2));
            this.componentsByType.put("eyewear", new ComponentViewModel(R.drawable.eyeware, R.string.eyewear, 18, "eyewear", 2));
            this.componentsByType.put("neckwear", new ComponentViewModel(R.drawable.necklace, R.string.necklace, 19, "neckwear", 2));
        }
        if (this.eyesComponents == null) {
            this.eyesComponents = new HashMap();
        }
        if (this.faceComponents == null) {
            this.faceComponents = new HashMap();
        }
        if (this.mouthComponents == null) {
            this.mouthComponents = new HashMap();
        }
        if (this.accessoryComponents == null) {
            this.accessoryComponents = new HashMap();
        }
        // Must run after the four group maps exist, because it places the visible entries into
        // them.
        loadVisibleProducts();
        // Reconnects the Meteor client when connectivity returns and it is not already connected;
        // registered in onCreate and dropped in finish or onDestroy.
        this.connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                if (Utility.isInternetConnected(c) && MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().connect();
                }
            }
        };
        this.closeReceiver = new CloseThisActivityReciver(this);
        // Ignores broadcasts while no popup has been created yet. Only the two actions added to
        // actionFilter reach it; they are sent by setIsAddedToCollection and setIsSavedToPhotos.
        this.actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (MakeOverActivity.this.saveLookPopup != null) {
                    boolean state;
                    switch (intent.getAction()) {
                        case "isAddedToCollection":
                            state = intent.getBooleanExtra("isAddedToCollection", false);
                            MakeOverActivity.this.saveLookPopup.setCollectionAdded(state);
                            break;
                        case "isSavedToPhotos":
                            state = intent.getBooleanExtra("isSavedToPhotos", false);
                            MakeOverActivity.this.saveLookPopup.setSavedState(state);
                            break;
                    }
                }
            }
        };
        // One filter object is reused by every onResume registration. A new filter has no actions,
        // so both actions are added once here.
        this.actionFilter = new IntentFilter();
        if (this.actionFilter.countActions() <= 0) {
            this.actionFilter.addAction("isAddedToCollection");
            this.actionFilter.addAction("isSavedToPhotos");
        }
    }

    /**
     * Sends the same local "sd" broadcast that onCreate sends. It reaches whichever receivers are
     * registered for that action at the time.
     */
    public static void closeActivity(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("sd"));
    }

    /**
     * Reuses a single list and returns the same object on every call, so the adapter that holds it
     * sees the contents replaced in place. The tab listener relies on element-wise equals against
     * this list to detect a second tap on the open tab.
     */
    private List<ComponentViewModel> buildComponentList(Map<String, ComponentViewModel> components) {
        if (this.componentList == null) {
            this.componentList = new ArrayList();
        }
        this.componentList.clear();
        this.componentList.addAll(components.values());
        return this.componentList;
    }

    /**
     * Maps a product type to its tab group. Unknown types return null, so loadVisibleProducts
     * skips them instead of failing.
     */
    private Map<String, ComponentViewModel> getComponentMap(String q) {
        switch (q) {
            case "eyeshadow":
            case "eyelash":
            case "eyeliner":
            case "eyebrow":
            case "kajal":
            case "darkrim":
                return this.eyesComponents;
            case "skinsmoothener":
            case "blush":
            case "blemishfix":
            case "foundation":
                return this.faceComponents;
            case "lipstick":
            case "teeth":
                return this.mouthComponents;
            case "bindi":
            case "teeka":
            case "earring":
            case "nosering":
            case "hairband":
            case "tiara":
            case "hats":
            case "eyewear":
            case "neckwear":
                return this.accessoryComponents;
            default:
                return null;
        }
    }

    /**
     * Picks the visible types, then puts each known type's entry from componentsByType into its
     * group map. For example, ["lipstick", "hats", "other"] fills the mouth map with lipstick and
     * the accessory map with hats, and drops "other".
     */
    private void loadVisibleProducts() {
        if (!MeteorSingleton.hasInstance() || !MeteorSingleton.getInstance().isArtistApp() || !MeteorSingleton.getInstance().isLoggedIn() || MeteorSingleton.getInstance().getLoggedInUser() == null) {
            this.visibleProductTypes = MakeOverDataController.getInstance().getVisible_product_types();
        } else {
            // In the artist app with a logged-in user, the list is read from
            // activated_plan.visible_product_types in the user document; without that field
            // visibleProductTypes keeps its previous value.
            Map activatedPlan = (Map) MeteorSingleton.getInstance().getLoggedInUser().getField("activated_plan");
            if (activatedPlan != null) {
                this.visibleProductTypes = (List) activatedPlan.get("visible_product_types");
            }
        }
        if (this.visibleProductTypes != null) {
            for (String q : this.visibleProductTypes) {
                Map<String, ComponentViewModel> categoryComponentMap = getComponentMap(q);
                if (categoryComponentMap != null) {
                    categoryComponentMap.put(q, this.componentsByType.get(q));
                }
            }
        }
    }

    /**
     * The result is passed to setInfected on history entries. Its product part is true when the
     * type is missing from the visible list or when shouldEnableProduct rejects the look bean.
     */
    public static boolean isProductInfected(List<String> visibleProductTypes, String productType, LooksBean looksBean) {
        return (MeteorSingleton.hasInstance() || !MeteorSingleton.getInstance().isArtistApp())
                && (!visibleProductTypes.contains(productType) || !shouldEnableProduct(looksBean));
    }

    private void showBitmap(Bitmap bitmap) {
        this.makeUpImage.setImageBitmap(bitmap);
    }

    /**
     * Starting alphas are set explicitly, so a repeated call always fades from fully shown to
     * hidden. setListener(null) clears an end listener left on viewToShow by an earlier hide,
     * which would otherwise make it invisible when this fade-in ends.
     */
    private void crossFade(final View viewToShow, final View viewToHide) {
        viewToHide.setAlpha(1.0f);
        viewToShow.setAlpha(0.0f);
        viewToShow.setVisibility(View.VISIBLE);
        viewToShow.animate().alpha(1).setDuration((long) this.animDuration).setInterpolator(this.interpolator).setListener(null).start();
        viewToHide.animate().alpha(0).setDuration((long) this.animDuration).setInterpolator(this.interpolator).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewToHide.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /**
     * Queues the original image of every style layer under the product-style/original/ folder. A
     * null layer list adds nothing.
     */
    private void addLayerImages(List<AssetItem> assets, List<LayersBean> layers) {
        if (layers != null) {
            for (LayersBean layer : layers) {
                assets.add(new AssetItem(layer.getOriginalImageUrl(), "product-style/original/"));
            }
        }
    }

    /**
     * Without face landmarks the activity cannot render, so it finishes. Any Exception or Error in
     * this step is logged instead of being thrown.
     */
    private void readIntentExtras() {
        try {
            this.progressLayout.setVisibility(View.GONE);
            this.faceLandMarks = (FaceLandMarks) getIntent().getSerializableExtra(FaceLandMarks.class.getSimpleName());
            if (this.faceLandMarks == null) {
                L.e("FaceLandsMarks Are Null. Existing....");
                finish();
                return;
            }
            this.componentsModel.setFaceLandMarks(this.faceLandMarks);
            // A fresh placer is created before any look is applied, so anchors from an earlier
            // session are not reused.
            FaceAssetPlacer.createInstance();
            // A look handed over by another screen is applied at once, and mainPostId is set so
            // the looks list can relate entries to it.
            if (MakeOverDataController.getInstance().getLook2Apply() != null) {
                this.mainPostId = MakeOverDataController.getInstance().getLook2Apply().getMainPostId();
                this.isLookPending = true;
                applyPendingLook();
            }
        } catch (Exception |
                Error e) {
            L.wtf(e);
        }
    }

    /**
     * Built only outside the artist app and only when Meteor exists. The first selection is 0 when
     * a look is being applied. When logged in it is 2 if there is more than one category,
     * otherwise 0. When logged out it is 1 if there is any category, otherwise 0.
     */
    private void setupPicker() {
        if (!this.isArtistApp && MeteorSingleton.hasInstance()) {
            this.categoryPicker = (HorizontalPicker) findViewById(R.id.picker);
            int selectedValue = 0;
            if (MakeOverDataController.getInstance().getLook2Apply() != null) {
                selectedValue = 0;
            } else if (MeteorSingleton.getInstance().isLoggedIn()) {
                if (CategoriesNameModel.getCategories().length > 1) {
                    // Index 2 becomes the first category once onResume inserts the SAVED tab at
                    // index 1 for a logged-in user.
                    selectedValue = 2;
                } else {
                    selectedValue = 0;
                }
            } else if (CategoriesNameModel.getCategories().length > 0) {
                selectedValue = 1;
            }
            this.categoryPicker.setSelectedItem(selectedValue);
            onItemSelected(selectedValue);
            // Position 0 is the original or look label, and positions 1 to n hold the n
            // categories. For categories {party, bridal} the values are label, PARTY, BRIDAL.
            CharSequence[] cs = new CharSequence[(CategoriesNameModel.getCategories().length + 1)];
            if (MakeOverDataController.getInstance().getLook2Apply() == null) {
                cs[0] = "ORIGINAL";
            } else if (MakeOverDataController.getInstance().getLook2Apply().isFeatured()) {
                // Without a look type category only the brand label is shown
                cs[0] = (MakeOverDataController.getInstance().getLook2Apply().getSubPost().getLookTypeCategory() == null ? "Glamora" : MakeOverDataController.getInstance().getLook2Apply().getSubPost().getLookTypeCategory().get(0) + " Look").toUpperCase();
            } else {
                // A look that is not featured is labelled with its creator's first name, taken
                // from the look or else from the user profile. A first name of "abc" gives "ABC'S
                // LOOK".
                cs[0] = ((MakeOverDataController.getInstance().getLook2Apply().getFirstName() == null ? MakeOverDataController.getInstance().getLook2Apply().getUserProfile().getFirstName() : MakeOverDataController.getInstance().getLook2Apply().getFirstName()).toUpperCase() + "'S") + " LOOK";
            }
            for (int i = 0; i < CategoriesNameModel.getCategories().length; i++) {
                cs[i + 1] = CategoriesNameModel.getCategories()[i].toUpperCase();
            }
            this.categoryPicker.setValues(cs);
            this.categoryPicker.setOnItemClickedListener(this);
            this.categoryPicker.setOnItemSelectedListener(this);
        }
    }

    /**
     * The details button opens the hashtag detail screen through an implicit action and passes the
     * applied look's size, featured flag and post id. With no look to apply, the thumbnail shows
     * the original photo and the details button is hidden.
     */
    private void setupLookPreview() {
        this.detailsButton = (OpenSansRegular) findView(R.id.details_of_look);
        this.detailsButton.setOnClickListener(view -> {
            if (MakeOverDataController.getInstance().getLook2Apply() != null) {
                IntentFilter filter = new IntentFilter("com.tallavex.consumer.Trending.HashtagDetailActivity");
                Intent intent = new Intent(filter.getAction(0));
                intent.putExtra("fromTool", true);
                intent.putExtra("featured", MakeOverDataController.getInstance().getLook2Apply().isFeatured());
                intent.putExtra("height", MakeOverDataController.getInstance().getLook2Apply().getSubPost().getHeightPixel());
                intent.putExtra("width", MakeOverDataController.getInstance().getLook2Apply().getSubPost().getWidthPixel());
                // Main post ids may carry a leading minus sign, which is stripped before sending.
                // "-42" becomes "42", and "42" is sent unchanged.
                intent.putExtra("post_id", MakeOverDataController.getInstance().getLook2Apply().getMainPostId().startsWith("-")
                        ? MakeOverDataController.getInstance().getLook2Apply().getMainPostId().substring(1)
                        : MakeOverDataController.getInstance().getLook2Apply().getMainPostId());
                startActivity(intent);
            }
        });
        this.lookThumbnail = (CircularImageView) findViewById(R.id.circular_image_with_save_and_detail);
        this.lookThumbnail.setOnClickListener(this);
        // The remote thumbnail falls back to the post content when the look has no dedicated
        // thumbnail.
        if (MakeOverDataController.getInstance().getLook2Apply() != null) {
            Picasso.with(this).load("https://images.example/post/" + MeteorConstants.AUTO_x157 + (MakeOverDataController.getInstance().getLook2Apply().getSubPost().getLook_thumbnail_url() == null ? MakeOverDataController.getInstance().getLook2Apply().getSubPost().getPostContentUrl() : MakeOverDataController.getInstance().getLook2Apply().getSubPost().getLook_thumbnail_url())).placeholder(R.color.grey).into(lookThumbnail);
            return;
        }
        this.lookThumbnail.setImageBitmap(SingleBitmapInstance.getInstance().getNonEditedBitmap());
        this.detailsButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the progress overlay and re-applies the handed-over look as position 0. The overlay is
     * hidden again in onDownloaded or onFailed once the assets are fetched.
     */
    private void applyPendingLook() {
        this.progressLayout.setVisibility(View.VISIBLE);
        onPostSelected(MakeOverDataController.getInstance().getLook2Apply(), 0);
    }

    /**
     * Shows the edited bitmap in a non-cancelable dialog on a transparent window. Both buttons
     * only dismiss it.
     */
    final void showSaveLookDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_save_this_look, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).setCancelable(false);
        AlertDialog dialog = builder.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ((CircularImageView) view.findViewById(R.id.circular_image)).setImageBitmap(SingleBitmapInstance.getInstance().getEditedBitmap());
        ((ImageButton) view.findViewById(R.id.save_this_look_button)).setOnClickListener(v -> dialog.dismiss());
        ((ImageButton) view.findViewById(R.id.btn_cancel)).setOnClickListener(v -> dialog.dismiss());

    }

    /**
     * Display group names with the same grouping as getComponentMap. Unknown types give null, so
     * the two switches must be kept in step when a product type is added.
     */
    public static String getParentComponentByType(String q) {
        switch (q) {
            case "eyeshadow":
            case "eyelash":
            case "eyeliner":
            case "eyebrow":
            case "kajal":
            case "darkrim":
                return "Eyes";
            case "skinsmoothener":
            case "blush":
            case "blemishfix":
            case "foundation":
                return "Face";
            case "lipstick":
            case "teeth":
                return "Mouth";
            case "bindi":
            case "teeka":
            case "earring":
            case "nosering":
            case "hairband":
            case "tiara":
            case "hats":
            case "eyewear":
            case "neckwear":
                return "Accessory";
            default:
                return null;
        }
    }

    /**
     * Position math waits for layout through a posted Runnable. When the screen was opened from
     * the camera, the frame starts at the expanded Y, with the arrow rotated and the history
     * button shown instead of edit.
     */
    private void setupBottomLayout() {
        setupComponentList();
        this.looksFrame.post(new Runnable() {
            @Override
            public void run() {
                // Removes any further queued copy of this Runnable, so the measurement runs once.
                MakeOverActivity.this.looksFrame.removeCallbacks(this);
                MakeOverActivity.this.looksFrameCollapsedY = MakeOverActivity.this.looksFrame.getY();
                MakeOverActivity.this.looksFrameExpandedY = MakeOverActivity.this.looksFrameCollapsedY + (MakeOverActivity.this.looksFrame.getHeight() - MakeOverActivity.this.getResources().getDimension(R.dimen.makeover_animateTo));
                if (MakeOverActivity.this.getIntent().getBooleanExtra("fromCam", false)) {
                    MakeOverActivity.this.looksFrame.setY(MakeOverActivity.this.looksFrameExpandedY);
                    MakeOverActivity.this.crossFade(MakeOverActivity.this.historyButton, MakeOverActivity.this.editButton);
                    MakeOverActivity.this.findViewById(R.id.view_for_open_white_over_layout).setRotation(180.0f);
                }
            }
        });
        ((FrameLayout) findViewById(R.id.view_for_open_white_over_layout).getParent()).setOnClickListener(view -> {
            hideComponentTabs();
            this.historyRecycler.setVisibility(View.GONE);
            if (this.looksFrame.getY() == this.looksFrameCollapsedY) {
                this.looksFrame.animate().setDuration((long) this.animDuration).setInterpolator(this.interpolator).y(this.looksFrameExpandedY).start();
                findViewById(R.id.view_for_open_white_over_layout).animate().rotation(180.0f).setDuration((long) this.animDuration).setInterpolator(this.interpolator).start();
                crossFade(this.historyButton, this.editButton);
            } else {
                this.looksFrame.animate().setDuration((long) this.animDuration).setInterpolator(this.interpolator).y(this.looksFrameCollapsedY).start();
                findViewById(R.id.view_for_open_white_over_layout).animate().rotation(0.0f).setDuration((long) this.animDuration).setInterpolator(this.interpolator).start();
                crossFade(this.editButton, this.historyButton);
            }
        });
        // Stores the applied products in the controller before every branch, so the next screen
        // reads the current look.
        findViewById(R.id.btn_forword).setOnClickListener(view -> {
            saveAppliedProducts2();
            // With showSavehideForward in the artist app, the finish is passed on through the
            // TOUCH_UP_FINISH_TAP broadcast and a wait dialog is shown.
            if (getIntent().getBooleanExtra("showSavehideForward", false) && MeteorSingleton.getInstance().isArtistApp()) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("TOUCH_UP_FINISH_TAP"));
                ProgressDialog.show(this, null, "Saving Changes, Please Wait.");
            } else if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isArtistApp()) {
                // The popup is created on first use, anchored to the forward button. A second tap
                // while it is showing dismisses it.
                if (this.saveLookPopup == null) {
                    this.saveLookPopup = new ForwardPopup(view, this);
                }
                if (this.saveLookPopup.isShowing()) {
                    this.saveLookPopup.dismiss();
                } else {
                    this.saveLookPopup.show();
                }
            } else {
                // Outside the artist app, the post screen is opened through its implicit action
                // with fromTool set.
                startActivity(new Intent("com.tallavex.consumer.ui.activities.PostScreenActivity").putExtra("fromTool", true));
            }
        });
        // Assigned here, so every later step in onCreate and all render callbacks can use the
        // progress overlay.
        this.progressLayout = (FrameLayout) findView(R.id.progressBar);
        this.lookProgressBar = (ProgressBar) findViewById(R.id.progressbar_list);
        ((OpenSansRegular) findViewById(R.id.save_this_look)).setOnClickListener(view -> showSaveLookDialog());
        this.createLookLayout = (FrameLayout) findViewById(R.id.create_your_own_look_image_layout);
    }

    /**
     * Sets up the horizontal component strip. Its resting and raised Y are measured once after the
     * first global layout, and the listener removes itself so later layouts do not move them.
     */
    private void setupComponentList() {
        this.componentRecycler = (RecyclerView) findView(R.id.component_recyclerView);
        this.componentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.componentRecycler.setHasFixedSize(true);
        this.componentRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                MakeOverActivity.this.componentRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MakeOverActivity.this.componentDefaultY = MakeOverActivity.this.componentRecycler.getY();
                float upperHeight = MakeOverActivity.this.getResources().getDimensionPixelSize(R.dimen.face_attrs_layout_upper_height);
                // Example on a phone at density 2 with a 200 px upper height and a default Y of
                // 1500: 26 dp is 52 px, so the open Y is 1500 - 252 = 1248.
                MakeOverActivity.this.componentOpenY = MakeOverActivity.this.componentDefaultY - ((MakeOverActivity.this.isArtistApp ? 0.0f : CommonUtils.convertDpToPixel(Utility.isTablet(MakeOverActivity.this) ? 36.0f : 26.0f)) + upperHeight);
            }
        });
        // A component tap starts ProcessActivity with the current model and the chosen entry. The
        // entry's flag is the request code, and onActivityResult uses it to choose how to refresh.
        this.componentAdapter = new ComponentAdapter(this, args -> {
            ComponentViewModel model = (ComponentViewModel) args[0];
            startActivityForResult(new Intent(this, ProcessActivity.class)
                    .putExtra(MakeOverComponentsModel.class.getSimpleName(), this.componentsModel)
                    .putExtra(ComponentViewModel.class.getSimpleName(), model), model.getFlag());
        });
        // Orientation 0 is the horizontal divider orientation, matching the horizontal layout
        // manager.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 0);
        itemDecoration.setDrawable(new ColorDrawable(Color.parseColor("#232323")));
        this.componentRecycler.addItemDecoration(itemDecoration);
        this.componentRecycler.setAdapter(this.componentAdapter);
        // Tabs whose group has no visible product are removed from the layout.
        if (this.eyesComponents.isEmpty()) {
            findViewById(R.id.eyes_layout).setVisibility(View.GONE);
        }
        if (this.faceComponents.isEmpty()) {
            findViewById(R.id.face_layout).setVisibility(View.GONE);
        }
        if (this.mouthComponents.isEmpty()) {
            findViewById(R.id.mouth_layout).setVisibility(View.GONE);
        }
        if (this.accessoryComponents.isEmpty()) {
            findViewById(R.id.accessory_layout_main).setVisibility(View.GONE);
        }
        // Every tab tap first clears all tab highlights and lowers the strip. It then opens the
        // tapped group, or closes it when the adapter already shows exactly that group's entries.
        View.OnClickListener actionListener = view -> {
            resetComponentTabs();
            HashMap<String, ComponentViewModel> components = null;
            if (view.getId() == R.id.eyes_layout) {
                components = this.eyesComponents;
            } else if (view.getId() == R.id.face_layout) {
                components = this.faceComponents;
            } else if (view.getId() == R.id.mouth_layout) {
                components = this.mouthComponents;
            } else if (view.getId() == R.id.accessory_layout_main) {
                components = this.accessoryComponents;
            }
            if (components != null) {
                // Tapping the already open tab closes the component list
                if (this.componentAdapter.getItems() != null && this.componentAdapter.getItems().equals(new ArrayList<>(components.values()))) {
                    this.componentRecycler.animate().setDuration((long) this.animDuration).y(this.componentDefaultY).setInterpolator(this.interpolator).start();
                    // The items are cleared only after the slide ends, so the list does not empty
                    // while it is still on screen.
                    new Handler().postDelayed(() -> this.componentAdapter.setItems(null), (long) this.animDuration);
                } else {
                    this.componentAdapter.setItems(buildComponentList(components));
                    this.componentRecycler.animate().setDuration((long) this.animDuration).y(this.componentOpenY).setInterpolator(this.interpolator).start();
                    view.setBackgroundColor(Color.parseColor("#282828"));
                }
            }
            // Runs for every tab tap, so a newly opened group starts at its first item.
            this.componentRecycler.scrollToPosition(0);
        };
        findViewById(R.id.eyes_layout).setOnClickListener(actionListener);
        findViewById(R.id.face_layout).setOnClickListener(actionListener);
        findViewById(R.id.mouth_layout).setOnClickListener(actionListener);
        findViewById(R.id.accessory_layout_main).setOnClickListener(actionListener);
    }

    /**
     * Clears the tab highlights and lowers the strip, but leaves the adapter items in place.
     */
    final void resetComponentTabs() {
        findViewById(R.id.eyes_layout).setBackgroundColor(0);
        findViewById(R.id.face_layout).setBackgroundColor(0);
        findViewById(R.id.accessory_layout_main).setBackgroundColor(0);
        findViewById(R.id.mouth_layout).setBackgroundColor(0);
        this.componentRecycler.animate().setDuration((long) this.animDuration).y(this.componentDefaultY).setInterpolator(this.interpolator).start();
    }


    /**
     * True when there is no look bean, when it has no style, or when neither the bean nor its
     * style is affected by the makeup artist plan. onPostSelected uses it to decide whether a look
     * product is enabled.
     */
    public static boolean shouldEnableProduct(LooksBean looksBean) {
        return !MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isArtistApp() || looksBean == null
                || looksBean.getStyle() == null
                || !looksBean.isMakeupArtistPlanEffected() && !looksBean.getStyle().isMakeupArtistPlanEffected();
    }

    /**
     * Replaces the controller's applied product list with the model's current products instead of
     * appending to it.
     */
    final void saveAppliedProducts2() {

        MakeOverDataController.getInstance().getAppliedProducts().clear();
        MakeOverDataController.getInstance().saveAppliedProducts(componentsModel.getAppliedProducts());

    }

    /**
     * Lowers the strip without the interpolator, empties the adapter after the animation time and
     * clears every tab highlight.
     */
    final void hideComponentTabs() {
        this.componentRecycler.animate().setDuration((long) this.animDuration).y(this.componentDefaultY).start();
        new Handler().postDelayed(() -> this.componentAdapter.setItems(null), (long) this.animDuration);
        findViewById(R.id.eyes_layout).setBackgroundColor(0);
        findViewById(R.id.face_layout).setBackgroundColor(0);
        findViewById(R.id.accessory_layout_main).setBackgroundColor(0);
        findViewById(R.id.mouth_layout).setBackgroundResource(0);
    }

    /**
     * The before/after switch takes a touch listener rather than a click listener, so onTouch can
     * react to press and release separately. The edit button routes through onClick as if the
     * photo had been tapped.
     */
    private void setupButtons() {
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_pointing).setOnClickListener(this);
        findViewById(R.id.btn_switcher).setOnTouchListener(this);
        this.editButton = findViewById(R.id.btn_edit);
        this.editButton.setOnClickListener(view -> onClick(this.makeUpImage));
        this.historyButton = findViewById(R.id.btn_history);
        // The history count is refreshed before the toggle, so an empty check in toggleHistory
        // sees current data.
        this.historyButton.setOnClickListener(view -> {
            refreshEditCount();
            hideComponentTabs();
            toggleHistory();
        });
    }

    /**
     * Hides a visible history list, refuses with a toast when there is nothing to show, or shows
     * the list from its top. It then scrolls smoothly to the last entry after 400 ms when the
     * adapter has no selection. The adapter is rebuilt on each toggle except the empty case.
     */
    final void toggleHistory() {
        if (this.historyRecycler.getVisibility() == View.VISIBLE) {
            this.historyRecycler.setVisibility(View.GONE);
        } else if (this.editHistory.isEmpty()) {
            Toast.makeText(getApplicationContext(), "No Edit History Found", Toast.LENGTH_SHORT).show();
            return;
        } else {
            this.historyRecycler.setVisibility(View.VISIBLE);
            this.historyRecycler.scrollToPosition(0);
            if (HistoryAdapter.getSelectedPosition() == -1) {
                this.historyRecycler.postDelayed(() -> this.historyRecycler.smoothScrollToPosition(this.editHistory.size() - 1), 400);
            }
        }
        this.historyRecycler.setAdapter(new HistoryAdapter(this, this.editHistory, this.componentsModel, this, this.visibleProductTypes, this));
    }

    /**
     * The photo allows zoom up to 3x, panning and double tap but no rotation. Any touch on it
     * hides the history list through onDown.
     */
    private void setupImageView() {
        this.makeUpImage = (GestureImageView) findView(R.id.makeUpImageView);
        this.makeUpImage.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public boolean onDoubleTap(@NonNull MotionEvent event) {
                return false;
            }

            @Override
            public void onUpOrCancel(@NonNull MotionEvent event) {
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent event) {
            }

            @Override
            public void onDown(@NonNull MotionEvent event) {
                if (MakeOverActivity.this.historyRecycler.getVisibility() == View.VISIBLE) {
                    MakeOverActivity.this.historyRecycler.setVisibility(View.GONE);
                }
            }
        });
        this.makeUpImage.getController().getSettings().setZoomEnabled(true).setRestrictRotation(false).setRotationEnabled(false).setMaxZoom(3.0f).setDoubleTapEnabled(true).setPanEnabled(true);
        this.makeUpImage.setOnClickListener(this);
        // The first render is posted, so it starts after the view is attached, and only when the
        // original bitmap exists and is not recycled.
        Bitmap croppedBitmap = SingleBitmapInstance.getInstance().getNonEditedBitmap();
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            this.makeUpImage.setImageBitmap(croppedBitmap);
            this.makeUpImage.post(() -> MakeupRenderTask.launch(this, this, this.componentsModel));
        }
    }

    private void setupRecyclers() {
        this.lookRecycler = (RecyclerView)findViewById(R.id.recyclerview);
        this.lookRecycler.setHasFixedSize(true);
        this.lookRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.lookRecycler.addItemDecoration(new SpacingItemDecoration(20, false));
        this.savedLookAdapter = new DraftLookAdapter(this, new ArrayList(), this);
        this.lookListAdapter = new LooksAdapter(this, this.lookRecycler, this);
    }
    /**
     * When the start_count_down preference is "true", the stored count_down rises by one, but only
     * while editCount is 1, that is on the first edit of a session. "4" becomes "5", and an empty
     * value becomes "1". It also marks first_time_tool_used as "true" if it was "false" or empty.
     */
    final void recordEditUsage()
    {
        if(Utility.getPreferences(this, "start_count_down").equals("true")) {

            if (editCount==1)
            {
                L.d("inside increasing count block");
                String count=Utility.getPreferences(this,"count_down");
                L.d("count value from db "+ count);
                if(count.length()>0) {
                    int counter = Integer.parseInt(count);
                    counter++;
                    String count2Update = Integer.toString(counter);
                    Utility.addPreferences(this, "count_down", count2Update);
                    L.d("count down "+count2Update);
                }
                else
                {
                    int counter = 1;

                    String count2Update = Integer.toString(counter);
                    Utility.addPreferences(this, "count_down", count2Update);
                    L.d(" count down "+count2Update+" ");
                }
            }

        }
        if(Utility.getPreferences(this, "first_time_tool_used").equals("false")||Utility.getPreferences(this, "first_time_tool_used").equals("") )
        {
            Utility.addPreferences(this,"first_time_tool_used","true");
            L.d(" we have used tool ");
        }

    }

    /**
     * Empties the cached look lists and puts a null at index 0, so list indexes keep matching
     * picker positions where position 0 has no list. It also resets the category names.
     */
    private void resetLoadedLooks() {
        MakeOverDataController.getInstance().getLoadedLooks().clear();
        MakeOverDataController.getInstance().getLoadedLooks().add(null);
        CategoriesNameModel.deInit();
    }

    @Override
    public void onItemClicked(int position) {
    }

    /**
     * Handles the forward popup rows: the first two send the local "A" and "B" broadcasts, and
     * finish goes through the leave confirmation.
     */
    @Override
    public void onForwardAction(View view, PopupWindow popup) {
        TextView text = (TextView) view;
        if (text.getId() == R.id.addToCollection) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("A"));
        } else if (text.getId() == R.id.saveToPhotos) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("B"));
        } else if (text.getId() == R.id.finish) {
            onBackPressed();
        }
    }

    /**
     * Shows the content for a picker tab. Position 0 shows the first-time view. Position 1 for a
     * logged-in user shows either the create-look prompt (no drafts) or the saved drafts. Any
     * other position shows the looks of a category, fetching them when none are cached.
     */
    @Override
    public void onItemSelected(int position) {
        this.lookProgressBar.setVisibility(View.GONE);
        List<LinkedHashMap<String, Object>> posts = null;
        // Drafts are read only when a user was captured, has a save_draft field, and Meteor still
        // has a logged-in user.
        if (!(this.loggedInUser == null || !this.loggedInUser.contains("save_draft") || !MeteorSingleton.hasInstance() || MeteorSingleton.getInstance().getLoggedInUser() == null)) {
            posts = (List) MeteorSingleton.getInstance().getLoggedInUser().getField("save_draft");
        }
        if (position == 0) {
            this.lookBackground.setVisibility(View.GONE);
            this.createLookLayout.setVisibility(View.GONE);
            this.firstTimeView.setVisibility(View.VISIBLE);
        } else if (position == 1 && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn() && (posts == null || posts.size() == 0)) {
            this.lookBackground.setVisibility(View.GONE);
            this.firstTimeView.setVisibility(View.GONE);
            this.createLookLayout.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.save_this_look_image)).setImageBitmap(AmniXBitmapProcessor.generateCircularBitmap(SingleBitmapInstance.getInstance().getNonEditedBitmap()));
        } else if (position == 1 && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn() && posts != null) {
            this.lookBackground.setVisibility(View.VISIBLE);
            this.createLookLayout.setVisibility(View.GONE);
            this.firstTimeView.setVisibility(View.GONE);
            this.lookProgressBar.setVisibility(View.GONE);
            this.savedLookAdapter.replaceLooks(posts, "");
            this.lookRecycler.setAdapter(this.savedLookAdapter);
            RecyclerView recyclerView = this.lookRecycler;
            int size = posts.size();
            // Scrolls so the last four drafts are in view: 10 drafts start at position 6, and 3 or
            // fewer start at 0.
            recyclerView.scrollToPosition(size>3?size - 4:0);
        } else {
            try {
                // The category for position p is entry p - 1, matching the labels built in
                // setupPicker, or p - 2 when onResume has inserted a SAVED tab that the categories
                // lack (a user who logged in after they were loaded); the second lookup runs only
                // when that index is past the end of the array.
                this.categoryName = CategoriesNameModel.getCategories()[position - (this.categoryPicker.getValues().length > CategoriesNameModel.getCategories().length + 1 ? 2 : 1)];
            } catch (Exception e) {
                this.categoryName = CategoriesNameModel.getCategories()[position - 2];
            }
            LookPreferences.trackCategory(this, this.categoryName);
            this.selectedCategoryIndex = position;
            this.lookBackground.setVisibility(View.VISIBLE);
            this.createLookLayout.setVisibility(View.GONE);
            this.firstTimeView.setVisibility(View.GONE);
            final int index = position;
            // Cached looks are indexed by picker position. A null or empty entry means that tab
            // has not been fetched yet.
            List<LookModel> looks = (List) MakeOverDataController.getInstance().getLoadedLooks().get(position);
            if (this.lookRecycler.getAdapter() == null || !(this.lookRecycler.getAdapter() instanceof LooksAdapter)) {
                this.lookRecycler.setAdapter(this.lookListAdapter);
            }
            this.lookListAdapter.updateLooks(looks, this.mainPostId);
            if (looks == null || looks.isEmpty()) {
                this.lookProgressBar.setVisibility(View.VISIBLE);
                if (this.categoryName != null && MeteorSingleton.hasInstance()) {
                    // Asks the server for looks of this category, passing the name inside a string
                    // array. The reply is cached at the captured index when the list is long
                    // enough, and shown only if that tab is still the selected one.
                    MeteorSingleton.getInstance().call("getSubPostByLookType", new Object[]{new String[]{this.categoryName}}, new ResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            MakeOverActivity.this.lookProgressBar.setVisibility(View.GONE);
                            List<LookModel> lostItems = LookModel.arrayLookModelFromData(result);
                            if (MakeOverDataController.getInstance().getLoadedLooks().size() > index) {
                                MakeOverDataController.getInstance().getLoadedLooks().set(index, lostItems);
                            } else {
                                L.d("index " + index + " size of list " + MakeOverDataController.getInstance().getLoadedLooks().size());
                            }
                            if (MakeOverActivity.this.selectedCategoryIndex == index) {
                                // The list shown is parsed again from the raw result rather than
                                // taken from the cached list.
                                MakeOverActivity.this.lookListAdapter.updateLooks(LookModel.arrayLookModelFromData(result), MakeOverActivity.this.mainPostId);
                            }
                        }

                        @Override
                        public void onError(String s, String s1, String s2) {
                            L.e("Error");
                            MakeOverActivity.this.lookProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Tears down the session: it drops ProcessActivity's subscriptions, clears the applied
     * products and pending look, and releases the bitmaps, render cache, face anchors, loaded
     * looks and skin smoother. Unregistering the connectivity receiver is wrapped, because the
     * activity may finish before it is ever registered.
     */
    @Override
    public void finish() {
        this.editCount = 0;
        for (String sub : ProcessActivity.subscriptionIds) {
            if (MeteorSingleton.hasInstance()) {
                MeteorSingleton.getInstance().unsubscribe(sub);
            }
        }
        MakeOverDataController.getInstance().getAppliedProducts().clear();
        MakeOverDataController.getInstance().setLook2Apply(null);
        SingleBitmapInstance.getInstance().release();
        this.componentsModel = null;
        MakeupRenderTask.clearCache();
        this.faceLandMarks = null;
        FaceAssetPlacer.getInstance().clearAnchors();
        resetLoadedLooks();
        // Asks for a collection after the large bitmaps are released.
        System.gc();
        if (AmniXSkinSmooth.getInstance() != null) {
            AmniXSkinSmooth.getInstance().release();
        }
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
        try {
            unregisterReceiver(this.connectionReceiver);
        } catch (Exception e) {
        }
        this.componentsModel = null;
        super.finish();
        // Local receivers are unregistered after super.finish. onDestroy repeats this, and
        // LocalBroadcastManager ignores receivers that are not registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.actionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.closeReceiver);
    }

    /**
     * Request 40 is the landmark editor: new landmarks go into the model and the image is
     * re-rendered. Request 85 replaces the model and shows the edited bitmap. Any other successful
     * result with data is a component edit: request 11 re-renders fully, and other codes show
     * ProcessActivity's current bitmap, after which the edit is counted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 40 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra(FaceLandMarks.class.getSimpleName())) {
            this.faceLandMarks = (FaceLandMarks) data.getSerializableExtra(FaceLandMarks.class.getSimpleName());
            this.componentsModel.setFaceLandMarks(this.faceLandMarks);
            MakeupRenderTask.launch(this, this, this.componentsModel);
        } else if (requestCode == 85 && resultCode == Activity.RESULT_OK) {
            this.componentsModel = (MakeOverComponentsModel) data.getSerializableExtra(MakeOverComponentsModel.class.getSimpleName());
            showBitmap(SingleBitmapInstance.getInstance().getEditedBitmap());
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            this.componentsModel = (MakeOverComponentsModel) data.getSerializableExtra(MakeOverComponentsModel.class.getSimpleName());
            if (requestCode != 11) {
                if (!(ProcessActivity.currentBitmap == null || ProcessActivity.currentBitmap.isRecycled())) {
                    onSuccess(ProcessActivity.currentBitmap);
                }
            } else {
                syncImage();
            }
            refreshEditCount();
            editCount++;
            recordEditUsage();
        }
    }

    /**
     * Asks for confirmation only when something was applied. On Yes it restores the original photo
     * and empties the blemish, edited and teeth state and the look selection. It then builds a
     * fresh model with the same landmarks.
     */
    @Override
    public void onAllDeleted() {
        if (this.editHistory.size() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("Clear All")
                    .setMessage("Are you sure you want to clear everything and revert back to your original selfie?\nThis cannot be undone.")
                    .setNegativeButton("No", null)
                    .setPositiveButton("Yes", (dialog, which) -> {
                        this.makeUpImage.setImageBitmap(SingleBitmapInstance.getInstance().getNonEditedBitmap());
                        SingleBitmapInstance.getInstance().setBlemishRemovedBitmap(null);
                        this.componentsModel.setTeethEnabled(false);
                        MakeupRenderTask.clearCache();
                        this.mainPostId = null;
                        SingleBitmapInstance.getInstance().setEditedBitmap(null);
                        this.componentsModel = new MakeOverComponentsModel();
                        this.componentsModel.setFaceLandMarks(this.faceLandMarks);
                        if (this.savedLookAdapter != null) {
                            this.savedLookAdapter.clearSelection();
                        }
                        // A new placer is created so the anchors from the cleared look do not
                        // carry over.
                        FaceAssetPlacer.createInstance();
                        refreshEditCount();
                        this.lookListAdapter.clearSelection();
                        this.historyRecycler.setVisibility(View.GONE);
                        System.gc();
                    })
                    .show();
        }
    }

    /**
     * Every way of leaving goes through this confirmation. Only Leave calls finish, and cancel
     * leaves everything as it is.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setMessage("If you leave this page the changes made will be lost. Are you sure you want to leave?").setTitle("Alert!").setPositiveButton("Leave", (dialog, which) -> finish()).setNegativeButton("cancel", null).show();
    }

    /**
     * Dispatches taps by view id. A tap on the photo clicks the looks frame toggle, so tapping the
     * photo and tapping the arrow do the same thing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            onBackPressed();
        } else if (id == R.id.btn_pointing) {
            // Request code 40 is matched in onActivityResult to take back the edited landmarks.
            EditLandMarksActivity.start(this, 40, this.faceLandMarks);
        } else if (id == R.id.makeUpImageView) {
            ((ViewGroup) findViewById(R.id.view_for_open_white_over_layout).getParent()).performClick();
        } else if (id == R.id.circular_image_with_save_and_detail) {
            // The circular thumbnail clears everything when no look was handed over, and
            // re-applies that look otherwise.
            if (MakeOverDataController.getInstance().getLook2Apply() == null) {
                onAllDeleted();
            } else {
                applyPendingLook();
            }
        } else if (id == R.id.createOwnLookBtn) {
            // Uploading needs at least one applied product. Otherwise the user is told to try a
            // featured look or build one.
            if (componentsModel.getAppliedProducts().isEmpty())
            {
                new AlertDialog.Builder(this)
                        .setMessage("No look found to save!!\nTry our featured looks or Create your own look.")
                        .setPositiveButton("Okay", null)
                        .show();
            }
            else
            {
                saveAppliedProducts2();
                LookUploader.upload(this,"");
            }
        }
    }

    /**
     * With no original bitmap, finish is requested before super.onCreate, and the isFinishing
     * check then stops all setup. The setup steps run in order, because each one uses views or
     * adapters assigned by the ones before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (SingleBitmapInstance.getInstance().getNonEditedBitmap() == null) {
            L.e("Finishing MakeOverActivity As Original Cropped Image Found as Null.");
            finish();
        }
        requestStatusBarLightTheme();
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        setContentView(R.layout.activity_make_over);
        ((TextView) findViewById(R.id.featuredText)).setText(MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isArtistApp() ? "collections" : "featured");
        this.isArtistApp = MeteorSingleton.getInstance().isArtistApp();
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isLoggedIn()) {
            this.loggedInUser = MeteorSingleton.getInstance().getLoggedInUser();
        }
        // Clears subscription ids left by an earlier session, so finish unsubscribes only those
        // added during this one.
        ProcessActivity.subscriptionIds.clear();
        // Reaches only receivers that are already registered; this instance's own close receiver
        // registers later, in onResume.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sd"));
        this.lookBackground = (LinearLayout) findView(R.id.look_background);
        this.looksFrame = (FrameLayout) findView(R.id.looks_frame_layout);
        this.firstTimeView = findViewById(R.id.look_background_first_time_view);
        this.historyRecycler = (RecyclerView) findView(R.id.historyRecyclerView);
        this.historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.createOwnLookBtn).setOnClickListener(this);
        emptySetup();
        setupButtons();
        setupBottomLayout();
        // Stays visible until the first render reports back in onSuccess or onFailed.
        this.progressLayout.setVisibility(View.VISIBLE);
        setupImageView();
        setupRecyclers();
        setupLookPreview();
        setupPicker();
        readIntentExtras();
        // Reconnects Meteor when connectivity changes; finish and onDestroy unregister it, each
        // inside a try block.
        registerReceiver(this.connectionReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Artist mode hides the looks frame, shrinks the face attribute area to its upper height
        // and shows the history button in place of edit.
        if (this.isArtistApp) {
            findViewById(R.id.looks_frame_layout).setVisibility(View.GONE);
            findViewById(R.id.bottom_layout_for_face_attrs).getLayoutParams().height = (int) getResources().getDimension(R.dimen.face_attrs_layout_upper_height);
            findViewById(R.id.bottom_layout_for_face_attrs).requestLayout();
            crossFade(this.historyButton, this.editButton);
        }
        if (getIntent().getBooleanExtra("showSavehideForward", false) && MeteorSingleton.getInstance().isArtistApp()) {
            ((ImageView) findViewById(R.id.btn_forword)).setImageResource(R.drawable.check_nee);
        }
    }

    private void emptySetup() {
    }

    public void onDeleted() {
        refreshEditCount();
    }

    public void onDownloadFailed(Object... args) {
        L.d(args);
    }

    /**
     * Called when the prefetched assets are ready. A pending look waits 500 ms, plays the sparkle
     * animation for one second while it renders, and is counted as an edit. Otherwise the image is
     * rendered straight away.
     */
    public void onDownloaded(Object... args) {
        this.progressLayout.setVisibility(View.GONE);
        if (this.isLookPending) {
            new Handler().postDelayed(() -> {
                GifImageView sparkleView = (GifImageView) findView(R.id.magicwandEffect);
                sparkleView.setImageResource(R.raw.sparkle_burst);
                this.progressLayout.setVisibility(View.GONE);
                sparkleView.setVisibility(View.VISIBLE);
                syncImage();
                this.isLookPending = false;
                sparkleView.postDelayed(() -> sparkleView.setVisibility(View.GONE), 1000L);
                this.editCount++;
                recordEditUsage();
            }, 500);
        } else {
            syncImage();
        }
    }

    /**
     * Hides the overlay and shows a retry toast; anything thrown while doing so is swallowed.
     */
    @Override
    public void onFailed(Exception ex) {
        try {
            this.progressLayout.setVisibility(View.GONE);
            Toast.makeText(this, "Something went wrong, Please try again!", Toast.LENGTH_LONG).show();
            L.wtf(ex);
        } catch (Exception | Error e) {
        }
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(this.connectionReceiver);
        } catch (Exception e) {
        }
        if (this.killReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.killReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.actionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.closeReceiver);
        super.onDestroy();
    }

    /**
     * Reloads the current tab so a deleted post disappears from it.
     */
    public void onPostDeleted() {
        onItemSelected(this.categoryPicker.getSelectedItem());
    }

    /**
     * Counts the selection as an edit, rebuilds componentsModel from the look's beans, then starts
     * the asset prefetch. The image is rendered only after onDownloaded.
     */
    public void onPostSelected(LookModel looks, int position) {
        this.editCount++;
        recordEditUsage();
        try {
            // An empty category name is tracked as null; a null name stays null.
            if (this.categoryName != null && TextUtils.isEmpty(this.categoryName)) {
                this.categoryName = null;
            }

            LookPreferences.trackLookSelection(this, looks.getSubPost().getSubPostId(), this.categoryName);
        } catch (Exception | Error e) {
        }
        this.mainPostId = "" + looks.getMainPostId();
        // Applying a look discards every earlier edit: the model, the render cache and the face
        // anchors all start empty.
        this.componentsModel = new MakeOverComponentsModel();
        MakeupRenderTask.clearCache();
        this.componentsModel.setFaceLandMarks(this.faceLandMarks);
        FaceAssetPlacer.getInstance().clearAnchors();
        for (LooksBean looksBean : looks.getLooks()) {
            // Beans without a non-blank product type title are skipped.
            if (!(looksBean.getProductType() == null || looksBean.getProductType().getTitle() == null || looksBean.getProductType().getTitle().trim().isEmpty())) {
                String type = Utility.capitalize(looksBean.getProductType().getTitle());
                // One earring bean enables and fills both sides.
                if (looksBean.getProductType().getTitle().equalsIgnoreCase("earring")) {
                    this.componentsModel.setLeftEarringEnabled(true);
                    this.componentsModel.setRightEarringEnabled(true);
                    this.componentsModel.setLeftEarring(looksBean);
                    this.componentsModel.setRightEarring(looksBean);
                } else {
                    // The title must match a setter pair in the model: "blush" becomes Blush and
                    // calls setBlush and setBlushEnabled. A title without such setters makes this
                    // throw a RuntimeException. The product is enabled only when its type is
                    // visible and shouldEnableProduct accepts the bean.
                    try {
                        // Setters are looked up by product type, e.g. setBlush / setBlushEnabled
                        this.componentsModel.getClass().getMethod("set" + type, new Class[]{LooksBean.class}).invoke(this.componentsModel, new Object[]{looksBean});
                        this.componentsModel.getClass().getMethod("set" + type + "Enabled", new Class[]{Boolean.TYPE}).invoke(this.componentsModel, new Object[]{Boolean.valueOf(this.visibleProductTypes.contains(looksBean.getProductType().getTitle()) && shouldEnableProduct(looksBean))});
                    } catch (Exception e2) {
                        throw new RuntimeException(e2);
                    }
                }
            }
        }
        syncAssetDownloads();
    }

    /**
     * Collects the images the render needs. Layered products contribute every layer image when
     * they are enabled and have a style. Accessories contribute their single original image when
     * enabled. The array goes to AssetCache even when it is empty.
     */
    private void syncAssetDownloads() {
        List<AssetItem> assetItems = new ArrayList();
        if (this.componentsModel.isEyelashEnabled() && this.componentsModel.getEyelash() != null && this.componentsModel.getEyelash().getStyle() != null) {
            addLayerImages(assetItems, this.componentsModel.getEyelash().getStyle().getLayers());
        }
        if (this.componentsModel.isEyeshadowEnabled() && this.componentsModel.getEyeshadow() != null && this.componentsModel.getEyeshadow().getStyle() != null) {
            addLayerImages(assetItems, this.componentsModel.getEyeshadow().getStyle().getLayers());
        }
        if (this.componentsModel.isEyelinerEnabled() && this.componentsModel.getEyeliner() != null && this.componentsModel.getEyeliner().getStyle() != null) {
            addLayerImages(assetItems, this.componentsModel.getEyeliner().getStyle().getLayers());
        }
        if (this.componentsModel.isKajalEnabled() && this.componentsModel.getKajal() != null && this.componentsModel.getKajal().getStyle() != null) {
            addLayerImages(assetItems, this.componentsModel.getKajal().getStyle().getLayers());
        }
        if (this.componentsModel.isBlushEnabled() && this.componentsModel.getBlush() != null && this.componentsModel.getBlush().getStyle() != null) {
            addLayerImages(assetItems, this.componentsModel.getBlush().getStyle().getLayers());
        }
        if (this.componentsModel.isEyebrowEnabled() && this.componentsModel.getEyebrow() != null && this.componentsModel.getEyebrow().getStyle() != null) {
            addLayerImages(assetItems, this.componentsModel.getEyebrow().getStyle().getLayers());
        }
        if (this.componentsModel.isBindiEnabled()) {
            assetItems.add(new AssetItem(this.componentsModel.getBindi().getOriginalImage()));
        }
        // Only the left earring's image is queued, since onPostSelected assigns the same bean to
        // both sides.
        if (this.componentsModel.isLeftEarringEnabled()) {
            assetItems.add(new AssetItem(this.componentsModel.getLeftEarring().getOriginalImage()));
        }
        if (this.componentsModel.isTeekaEnabled()) {
            assetItems.add(new AssetItem(this.componentsModel.getTeeka().getOriginalImage()));
        }
        if (this.componentsModel.isNoseringEnabled()) {
            assetItems.add(new AssetItem(this.componentsModel.getNosering().getOriginalImage()));
        }
        if (this.componentsModel.isHairbandEnabled()) {
            assetItems.add(new AssetItem(this.componentsModel.getHairband().getOriginalImage()));
        }
        if (this.componentsModel.isTiaraEnabled()) {
            assetItems.add(new AssetItem(this.componentsModel.getTiara().getOriginalImage()));
        }
        if (this.componentsModel.isHatsEnabled()) {
            assetItems.add(new AssetItem(this.componentsModel.getHats().getOriginalImage()));
        }
        if (this.componentsModel.isEyewearEnabled()) {
            assetItems.add(new AssetItem(this.componentsModel.getEyewear().getOriginalImage()));
        }
        if (this.componentsModel.isNeckwearEnabled()) {
            assetItems.add(new AssetItem(this.componentsModel.getNeckwear().getOriginalImage()));
        }
        AssetCache.getInstance().prefetchAssets(assetItems.toArray(new AssetItem[assetItems.size()]), this);
    }

    /**
     * Recomputes the history and shows a count that leaves out the trailing Clear All entry. Three
     * active products give four entries and the label "3"; no products give "0", and the history
     * list is hidden.
     */
    final void refreshEditCount() {
        this.editHistory.clear();
        this.editHistory.addAll(collectActiveComponents());
        // The count label is the first child of the history button layout.
        TextView text = (TextView) ((LinearLayout) this.historyButton).getChildAt(0);
        if (this.editHistory.size() <= 1) {
            this.historyRecycler.setVisibility(View.GONE);
        }
        if (text != null) {
            text.setText(new StringBuilder().append("").append(this.editHistory.size() != 0 ? this.editHistory.size() - 1 : 0).toString());
        }
    }

    /**
     * Builds the history list in a fixed order. Layered products count when their first layer's
     * current intensity is above 0. Dark rim counts by its intensity, blemish fix by a stored
     * blemish bitmap, and teeth by a cached render bitmap. Accessories count when present. The
     * shared entries from componentsByType are marked in place with setInfected.
     */
    private List<ComponentViewModel> collectActiveComponents() {
        List<ComponentViewModel> componentList = new ArrayList();
        if (this.componentsModel.getEyeshadow() != null && this.componentsModel.getEyeshadow().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("eyeshadow")).setInfected(isProductInfected(this.visibleProductTypes, "eyeshadow", this.componentsModel.getEyeshadow())));
        }
        if (this.componentsModel.getEyelash() != null && this.componentsModel.getEyelash().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("eyelash")).setInfected(isProductInfected(this.visibleProductTypes, "eyelash", this.componentsModel.getEyelash())));
        }
        if (this.componentsModel.getEyeliner() != null && this.componentsModel.getEyeliner().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("eyeliner")).setInfected(isProductInfected(this.visibleProductTypes, "eyeliner", this.componentsModel.getEyeliner())));
        }
        if (this.componentsModel.getKajal() != null && this.componentsModel.getKajal().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("kajal")).setInfected(isProductInfected(this.visibleProductTypes, "kajal", this.componentsModel.getKajal())));
        }
        if (this.componentsModel.getEyebrow() != null && this.componentsModel.getEyebrow().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("eyebrow")).setInfected(isProductInfected(this.visibleProductTypes, "eyebrow", this.componentsModel.getEyebrow())));
        }
        if (this.componentsModel.getDarkRimIntensity() > 0) {
            componentList.add(this.componentsByType.get("darkrim"));
        }
        if (this.componentsModel.getSkinsmoothener() != null && this.componentsModel.getSkinsmoothener().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("skinsmoothener")).setInfected(isProductInfected(this.visibleProductTypes, "skinsmoothener", this.componentsModel.getSkinsmoothener())));
        }
        if (this.componentsModel.getBlush() != null && this.componentsModel.getBlush().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("blush")).setInfected(isProductInfected(this.visibleProductTypes, "blush", this.componentsModel.getBlush())));
        }
        if (!SingleBitmapInstance.getInstance().isBlemishImageNull()) {
            componentList.add(this.componentsByType.get("blemishfix"));
        }
        if (this.componentsModel.getFoundation() != null && this.componentsModel.getFoundation().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("foundation")).setInfected(isProductInfected(this.visibleProductTypes, "foundation", this.componentsModel.getFoundation())));
        }
        if (this.componentsModel.getLipstick() != null && this.componentsModel.getLipstick().getLayers().get(0).getCustomAndroidCurrentIntensity() > 0) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("lipstick")).setInfected(isProductInfected(this.visibleProductTypes, "lipstick", this.componentsModel.getLipstick())));
        }
        // Teeth whitening is detected from the render cache, which onResume clears when teeth are
        // off, so a stale cache would still count here.
        if (MakeupRenderTask.getCachedBitmap() != null) {
            componentList.add(this.componentsByType.get("teeth"));
        }
        if (this.componentsModel.getRightEarring() != null) {
            componentList.add(this.rightEarring.setInfected(isProductInfected(this.visibleProductTypes, "earring", this.componentsModel.getRightEarring())));
        }
        if (this.componentsModel.getLeftEarring() != null) {
            componentList.add(this.leftEarring.setInfected(isProductInfected(this.visibleProductTypes, "earring", this.componentsModel.getLeftEarring())));
        }
        if (this.componentsModel.getBindi() != null) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("bindi")).setInfected(isProductInfected(this.visibleProductTypes, "bindi", this.componentsModel.getBindi())));
        }
        if (this.componentsModel.getTeeka() != null) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("teeka")).setInfected(isProductInfected(this.visibleProductTypes, "teeka", this.componentsModel.getTeeka())));
        }
        if (this.componentsModel.getNosering() != null) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("nosering")).setInfected(isProductInfected(this.visibleProductTypes, "nosering", this.componentsModel.getNosering())));
        }
        if (this.componentsModel.getHairband() != null) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("hairband")).setInfected(isProductInfected(this.visibleProductTypes, "hairband", this.componentsModel.getHairband())));
        }
        if (this.componentsModel.getTiara() != null) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("tiara")).setInfected(isProductInfected(this.visibleProductTypes, "tiara", this.componentsModel.getTiara())));
        }
        if (this.componentsModel.getHats() != null) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("hats")).setInfected(isProductInfected(this.visibleProductTypes, "hats", this.componentsModel.getHats())));
        }
        if (this.componentsModel.getEyewear() != null) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("eyewear")).setInfected(isProductInfected(this.visibleProductTypes, "eyewear", this.componentsModel.getEyewear())));
        }
        if (this.componentsModel.getNeckwear() != null) {
            componentList.add(((ComponentViewModel) this.componentsByType.get("neckwear")).setInfected(isProductInfected(this.visibleProductTypes, "neckwear", this.componentsModel.getNeckwear())));
        }
        if (componentList.size() > 0) {
            componentList.add(this.clearAllItem);
        }
        return componentList;
    }

    @Override
    public void onProgress(int progress) {
    }

    /**
     * Re-registers the local receivers, then refreshes the edit count and resets the zoom. After
     * 250 ms it inserts a SAVED tab for a user who has logged in since the picker was built.
     */
    protected void onResume() {
        super.onResume();
        // Unregistered first, so a resume never registers the same receiver twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.actionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.closeReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.actionReceiver, this.actionFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.closeReceiver, CloseThisActivityReciver.getFilter());
        // The render cache is cleared only when teeth whitening is disabled and its intensity is
        // below 1.
        if (!(this.componentsModel.isTeethEnabled() || this.componentsModel.getTeethWhitenerIntensity() >= 1)) {
            MakeupRenderTask.clearCache();
        }
        refreshEditCount();
        this.makeUpImage.getController().resetState();
        new Handler().postDelayed(() -> {
            // Adds the "SAVED" tab once the user is logged in
            if (this.categoryPicker != null) {
                List<CharSequence> values = new ArrayList<>(Arrays.asList(this.categoryPicker.getValues()));
                if (!values.get(1).toString().equalsIgnoreCase("saved") && MeteorSingleton.hasInstance()
                        && MeteorSingleton.getInstance().isLoggedIn()) {
                    // A null is inserted into the loaded looks at the same index, so cached lists
                    // stay aligned with picker positions after the shift. The current item is then
                    // reselected, now referring to the shifted tab.
                    values.add(1, "SAVED");
                    MakeOverDataController.getInstance().getLoadedLooks().add(1, null);
                    this.categoryPicker.setValues(values.toArray(new CharSequence[values.size()]));
                    this.loggedInUser = MeteorSingleton.getInstance().getLoggedInUser();
                    onItemSelected(this.categoryPicker.getSelectedItem());
                }
            }
        }, 250);
        if (this.killReceiver == null) {
            this.killReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    MakeOverActivity.this.finish();
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(this.killReceiver, new IntentFilter("KILL_YOURSELF"));
        }
    }

    public void onStarted() {
    }

    /**
     * Receives a finished render: it hides the overlay, shows and stores the bitmap as the edited
     * image, and recounts the history. A null bitmap only hides the overlay, and anything thrown
     * is swallowed.
     */
    public void onSuccess(Bitmap bitmap) {
        try {
            if (this.progressLayout.getVisibility() == View.VISIBLE) {
                this.progressLayout.setVisibility(View.GONE);
            }
            if (bitmap != null) {
                showBitmap(bitmap);
                SingleBitmapInstance.getInstance().setEditedBitmap(bitmap);
                refreshEditCount();

            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * Holding the switch shows the original photo, and releasing it shows the edited one, or the
     * original when nothing has been edited. It returns true so the release event is delivered to
     * this listener.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showBitmap(SingleBitmapInstance.getInstance().getNonEditedBitmap());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            showBitmap(SingleBitmapInstance.getInstance().getEditedBitmap() == null ? SingleBitmapInstance.getInstance().getNonEditedBitmap() : SingleBitmapInstance.getInstance().getEditedBitmap());
        }
        return true;
    }

    public void onUploadFailed() {
        Toast.makeText(getApplicationContext(), "Unable to upload your look at this time, Please Try Again Later.", Toast.LENGTH_LONG).show();
    }

    public void onUploadSuccess() {
        onItemSelected(this.categoryPicker.getSelectedItem());
    }

    protected boolean overridePendingTransition() {
        return false;
    }

    /**
     * Every screen started for a result slides up over this one and closes the history list.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        if (this.historyRecycler.getVisibility() == View.VISIBLE) {
            this.historyRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered to actionReceiver, which passes the state to the save popup when one exists.
     */
    public static void setIsAddedToCollection(Context context, boolean state) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("isAddedToCollection").putExtra("isAddedToCollection", state));
    }

    public static void setIsSavedToPhotos(Context context, boolean state) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("isSavedToPhotos").putExtra("isSavedToPhotos", state));
    }

    /**
     * Renders the image again from the current model and unlocks selection in the looks list.
     */
    @Override
    public void syncImage() {
        MakeupRenderTask.launch(this, this, this.componentsModel);
        LooksAdapter.selectionLocked = false;
    }
}
