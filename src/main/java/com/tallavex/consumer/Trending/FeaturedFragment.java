/*
 * Shows a featured screen: a banner carousel with page dots above a vertical list with sticky
 * headers, both filled from one Meteor DDP method call. Loads start from tab selection, from the
 * Meteor onConnect callback or from a connectivity broadcast. The loaded flag, the
 * requestInProcess flag and the emptiness of the two model lists decide whether a load starts.
 * onResume registers the broadcast receivers and the Meteor callback, and onPause removes them
 * again. A failed load shows a retry layout, and taps on a banner or on a header's right edge
 * either open a list of looks or hand one look to the makeover flow.
 */
package com.tallavex.consumer.Trending;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.R;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.lieteners.ShowNoInternetListener;
import com.tallavex.consumer.stickyheaderlib.StickyRecyclerHeadersDecoration;
import com.tallavex.consumer.stickyheaderlib.StickyRecyclerHeadersTouchListener;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.ui.widgets.VerticalRecyclerView;
import com.tallavex.virtualmakeovertool.utils.L;
import com.squareup.picasso.Picasso;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeaturedFragment extends Fragment  implements ShowNoInternetListener, RefreshItemListener,MeteorCallback{

    private ViewPager viewPager;
    private View view;
    private VerticalListAdapter verticalListAdapter;
    private HorizontalAdapter horizontalAdapter;
    /**
     * Holds the first non-zero "view_all" extra received from the local broadcast; later
     * broadcasts cannot overwrite it.
     */
    private int view_all;
    private StickyRecyclerHeadersDecoration headersDecor;
    private SwipeRefreshLayout swipeToRefresh;
    private RelativeLayout retry_layout;
    private ImageView noInternetImage;
    private ImageView retryButton;
    private VerticalRecyclerView my_recycler_view;
    /**
     * Scratch list that each successful load parses the "featured" array into before it is
     * compared with featuredModels.
     */
    ArrayList<FeaturedModel> temp;
    StickyRecyclerHeadersTouchListener stickyRecyclerHeadersTouchListener;
    /**
     * Set to true on resume and on a network reconnect, and set back to false after each
     * successful load.
     */
    private boolean refreshData;
    /**
     * True from the moment getSetData sends its call until the call succeeds or fails; onTabSelect
     * will not start a second request while it is set.
     */
    private boolean requestInProcess;
    /**
     * Replaced by a new list on each successful load, and then handed to a new pager adapter.
     */
    private ArrayList<FeaturedBannerModel> featuredBannerModels = new ArrayList<>();
    /**
     * Keeps one list object for the fragment's life: loads refill it in place, so the same object
     * that was passed to VerticalListAdapter and FeaturedArray receives the new items.
     */
    private ArrayList<FeaturedModel> featuredModels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because the pager callbacks and getSetData look up the
        // page dot images through it later.
        view = inflater.inflate(R.layout.featured_fragment,container,false);
         viewPager =  view.findViewById(R.id.viewpager);
        retry_layout = view.findViewById(R.id.retry_layout);
        my_recycler_view = view.findViewById(R.id.my_recycler_view);
        LinearLayoutManager mLayoutManager=new LinearLayoutManager(getContext());
        my_recycler_view.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        my_recycler_view.setNestedScrollingEnabled(false);

        swipeToRefresh = view.findViewById(R.id.grid_refresh);
        // The spinner shows from the start and stays on until a load finishes or fails, or until
        // the offline checks clear it.
        swipeToRefresh.setRefreshing(true);
        swipeToRefresh.setOnRefreshListener(() -> {
            // The pull gesture sends no request itself; it only clears the spinner at once when
            // the device is offline.
            if (!Utility.isInternetConnected(getContext()))
                swipeToRefresh.setRefreshing(false);

        });
        retryButton = (ImageButton) view.findViewById(R.id.retry_image_button);

        // The button only opens a Meteor connection, reusing the singleton if one exists and
        // creating it with the websocket URL otherwise; no data request is sent from this handler.
        retryButton.setOnClickListener(v -> {
            if (Utility.isInternetConnected(getContext())) {
                if (MeteorSingleton.hasInstance()) {
                    MeteorSingleton.getInstance().connect();
                } else {
                    MeteorSingleton.createInstance(getContext(), MeteorConstants.WEBSOCKET_URL);
                    MeteorSingleton.getInstance().connect();
                }
            }
        });

        return view;
    }

    /**
     * Runs once, right after the first successful load creates verticalListAdapter, because the
     * sticky header decoration is built around that adapter.
     */
    private void addHeaderDeconrator(){
        headersDecor = new StickyRecyclerHeadersDecoration(verticalListAdapter);
        my_recycler_view.addItemDecoration(headersDecor);
        // Adds a spacing decoration of 30 between rows, after the header decoration.
        VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(30);
        my_recycler_view.addItemDecoration(verticalSpaceItemDecoration);
        // Add touch listeners
        stickyRecyclerHeadersTouchListener = new StickyRecyclerHeadersTouchListener(my_recycler_view, headersDecor);
        stickyRecyclerHeadersTouchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId, MotionEvent e) {
                        // Ordinary header taps are only logged.
                        L.d("Header Click=="+position);
                    }

                    @Override
                    public void onMainHeaderClick(int position, long headerId, MotionEvent e) {
                        // OPEN ACTIVITY HERE
                        L.d(e.getX()+" "+e.getY());
                        // Only a tap in the rightmost 300 pixels of the screen opens the looks
                        // screen; with a 1080-pixel-wide display, x must be above 780 and at most
                        // 1080.
                        if((int) e.getX()>getPhoneWidth() -300 && (int) e.getX()<=getPhoneWidth()) {

                            Intent i = new Intent(getContext(), TryableLooksActivity.class);
                            // The header position is used directly as the index into
                            // featuredModels to pick the look type title.
                            i.putExtra("look_type", featuredModels.get(position).getTitle());
                            i.putExtra("featured", true);
                            // The full featured list goes through the FeaturedArray singleton
                            // rather than the intent, and parentPosition tells the next screen
                            // which entry was chosen.
                            FeaturedArray.getInstance().setFeaturedModelList(featuredModels);
                            i.putExtra("parentPosition", position);
                            startActivity(i);
                        }
                    }
                });
        my_recycler_view.addOnItemTouchListener(stickyRecyclerHeadersTouchListener);

        // Whenever the adapter reports a full data change, cached header views are invalidated so
        // sticky headers redraw with the new titles.
        verticalListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if(headersDecor!=null)
                    headersDecor.invalidateHeaders();
            }
        });

    }
    @Override
    public void onPause() {
        super.onPause();
        // Undoes every registration made in onResume, so no broadcast or Meteor callback reaches
        // this fragment while it is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        getContext().unregisterReceiver(broadcastReceiverForNetwork);
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens for the local "view_all_tv_width" broadcast, which fills view_all.
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("view_all_tv_width");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, msgFilter);
        IntentFilter filter = new IntentFilter();
        // The system connectivity broadcast drives broadcastReceiverForNetwork, which reconnects
        // or shows the retry layout.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(broadcastReceiverForNetwork, filter);
        if (MeteorSingleton.hasInstance()) {
            // Adding this fragment as a Meteor callback lets onConnect, onDisconnect and
            // onException drive the loaded flag.
            MeteorSingleton.getInstance().addCallback(this);
        }
        refreshData =true;
        // horizontalAdapter is only known after refreshItem has been called; before that, nothing
        // is refreshed here.
        if(horizontalAdapter!=null)
            horizontalAdapter.notifyDataSetChanged();

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Because the field is only written while it is still 0, the first non-zero width
            // received sticks.
            if(view_all == 0)
                view_all = intent.getIntExtra("view_all",0);
        }
    };
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (Utility.isInternetConnected(context)) {
                // Going online hides the retry layout at once, even before any data arrives.
                retry_layout.setVisibility(View.GONE);
                // Reloading only happens when a Meteor instance exists and is currently
                // disconnected; if it is already connected, this receiver does nothing more.
                if (MeteorSingleton.hasInstance() && !MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().reconnect();
                    ((MainTabs) getActivity()).getSetData();
                    // The two nested ifs mean the fragment's own load starts only when no featured
                    // items are held and no load is marked as started; refreshData is set either
                    // way.
                    if(featuredModels.isEmpty())
                    if(!loaded) {
                        swipeToRefresh.setRefreshing(true);
                  getSetData();
                        loaded = true;
                    }
                    refreshData = true;
                }
            } else {
                // When offline with items already shown, they stay on screen and the retry layout
                // is not shown.
                if(featuredModels.isEmpty()) {
                    L.d(" network receiver is called internet is not connected ");
                    if (getContext() != null)
                        if (!Utility.isInternetConnected(getContext())) {
                            // Waits 3000 ms and checks again, so a short drop in connectivity does
                            // not show the retry layout; it only appears if the fragment is still
                            // attached and still offline after the delay.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getContext() != null && !Utility.isInternetConnected(getContext())) {
                                        swipeToRefresh.setRefreshing(false);
                                        retry_layout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, 3000);
                        }
                }
            }

        }
    };
    /**
     * Set to true whenever a load starts from the network receiver, tab selection or onConnect;
     * a failed call, or a lost connection that drops its answer, sets it back to false.
     */
    private boolean loaded =false;

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        L.d("onDetach");
    }

    /**
     * Reads the default display size in pixels and returns only its width; onMainHeaderClick uses
     * it to find the right-edge tap zone.
     */
    private int getPhoneWidth() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return width;
    }


    /**
     * Builds a new pager adapter over the given banner list and wires the five page dot images to
     * the selected page.
     */
    private void setupViewPager(ViewPager viewPager, ArrayList<FeaturedBannerModel> featuredBannerModels) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getContext(), featuredBannerModels);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        ((ImageView) view.findViewById(R.id.page_one)).setImageResource(R.drawable.pag_active);
                        ((ImageView) view.findViewById(R.id.page_two)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_three)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_four)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_five)).setImageResource(R.drawable.pag_deactive);
                        break;
                    case 1:
                        ((ImageView) view.findViewById(R.id.page_one)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_two)).setImageResource(R.drawable.pag_active);
                        ((ImageView) view.findViewById(R.id.page_three)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_four)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_five)).setImageResource(R.drawable.pag_deactive);
                        break;
                    case 2:
                        ((ImageView) view.findViewById(R.id.page_one)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_two)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_three)).setImageResource(R.drawable.pag_active);
                        ((ImageView) view.findViewById(R.id.page_four)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_five)).setImageResource(R.drawable.pag_deactive);
                        break;
                    case 3:
                        ((ImageView) view.findViewById(R.id.page_one)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_two)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_three)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_four)).setImageResource(R.drawable.pag_active);
                        ((ImageView) view.findViewById(R.id.page_five)).setImageResource(R.drawable.pag_deactive);
                        break;
                    case 4:
                        ((ImageView) view.findViewById(R.id.page_one)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_two)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_three)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_four)).setImageResource(R.drawable.pag_deactive);
                        ((ImageView) view.findViewById(R.id.page_five)).setImageResource(R.drawable.pag_active);
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // The cases fall through on purpose, so the first n dots become visible; for 3 banners,
        // dots three, two and one are shown. Sizes above five match no case here.
        switch (featuredBannerModels.size()) {
            case 5:
                view.findViewById(R.id.page_five).setVisibility(View.VISIBLE);
            case 4:
                view.findViewById(R.id.page_four).setVisibility(View.VISIBLE);
            case 3:
                view.findViewById(R.id.page_three).setVisibility(View.VISIBLE);
            case 2:
                view.findViewById(R.id.page_two).setVisibility(View.VISIBLE);
            case 1:
                view.findViewById(R.id.page_one).setVisibility(View.VISIBLE);
        }

        // With no banners the pager is hidden entirely.
        if(featuredBannerModels.size()==0){
            viewPager.setVisibility(View.GONE);
        }

    }








    /**
     * Calls the Meteor method "getFeaturedSubPostByLookType" and expects a JSON object with a
     * "banner" array and a "featured" array. Both arrays are parsed with Gson, and the pager and
     * list are rebuilt from them.
     */
    private void getSetData(){
        L.d("onCall");
        // Set before the call so onTabSelect cannot start a second request while this one is
        // pending.
        requestInProcess=true;
        // getInstance is given the application context, so this call does not depend on the
        // fragment still being attached.
        MeteorSingleton.getInstance(FacebookSdk.getApplicationContext()).call("getFeaturedSubPostByLookType", new ResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject JO = new JSONObject(result);
                    ((ImageView) view.findViewById(R.id.page_one)).setImageResource(R.drawable.pag_active);
                     featuredBannerModels = new Gson().fromJson(JO.getJSONArray("banner").toString(), new TypeToken<ArrayList<FeaturedBannerModel>>() {}.getType());
                    setupViewPager(viewPager, featuredBannerModels);
                    temp = new Gson().fromJson(JO.getJSONArray("featured").toString(), new TypeToken<ArrayList<FeaturedModel>>() {}.getType());
                    // featuredModels is refilled only when the new list differs by List.equals;
                    // for an identical result the old items stay and only the adapter refresh
                    // below runs.
                    if(!temp.equals(featuredModels)) {
                        featuredModels.clear();
                        featuredModels.addAll(temp);
                        temp.clear();
                    }
                    my_recycler_view.setHasFixedSize(true);
                    refreshData = false;
                    swipeToRefresh.setRefreshing(false);
                    retry_layout.setVisibility(View.GONE);
                    // After the first successful load, pull to refresh is turned off.
                    swipeToRefresh.setEnabled(false);
                    // The first success creates the adapter and the header decorations; later
                    // loads call the adapter's notifyA instead, so the decorations are never added
                    // twice.
                    if(verticalListAdapter==null){
                        verticalListAdapter = new VerticalListAdapter(getActivity(),featuredModels,FeaturedFragment.this);
                        my_recycler_view.setAdapter(verticalListAdapter);
                        my_recycler_view.setHasFixedSize(true);
                        addHeaderDeconrator();

                    }else{
                        verticalListAdapter.notifyA();

                    }
                    requestInProcess=false;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or updating views is sent to onError, so a
                    // malformed result shows the retry layout like a failed call.
                    onError(e.toString(),e.toString(),Log.getStackTraceString(e));
                }
            }

            @Override
            public void onError(String error, String reason, String details) {
                // Clears loaded so the next onConnect or network broadcast may try again, and
                // shows the retry layout in place of the spinner.
                requestInProcess=false;
                loaded = false;
                swipeToRefresh.setRefreshing(false);
                retry_layout.setVisibility(View.VISIBLE);
                L.d("Unable to Fetch Categories, Error : "+error+ " Reason : "+ reason+" Details : "+details);
            }
        });
    }

    /**
     * Starts the first load when the tab is shown. It runs only if a Meteor instance exists, the
     * device is online, both lists are empty and no request is pending, so later tab switches send
     * nothing.
     */
    public void onTabSelect(){

        if(MeteorSingleton.hasInstance() && Utility.isInternetConnected(getContext())&& featuredBannerModels.isEmpty()&&featuredModels.isEmpty()&&!requestInProcess){
            L.d("First Time");
            ((MainTabs) getActivity()).getSetData();
            getSetData();
            loaded=true;
          }
    }

    @Override
    public void showNoInternetImage() {
        swipeToRefresh.setRefreshing(false);

    }

    @Override
    public void hideNoInternetImage() {
        swipeToRefresh.setRefreshing(false);

    }

    @Override
    public void setScrolling(boolean enableScrolling) {

    }

    /**
     * Stores the adapter so onResume can call notifyDataSetChanged on it.
     */
    @Override
    public void refreshItem(HorizontalAdapter horizontalAdapter) {
        this.horizontalAdapter = horizontalAdapter;
    }



    /**
     * Pager adapter that shows one banner image per page. A tap either applies a banner's looks
     * directly or opens the list of looks for its look type.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Banner models shown by the pager; getCount is its size, and each position indexes it.
         */
        private ArrayList<FeaturedBannerModel> IMAGES;
        private LayoutInflater inflater;
        private Context context;

        public ViewPagerAdapter(Context context, ArrayList<FeaturedBannerModel> IMAGES) {
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // Each page is inflated fresh and added to the container; destroyItem removes it
            // again.
            View imageLayout = inflater.inflate(R.layout.featured_carousal, view, false);

            assert imageLayout != null;
            final ImageView imageView = imageLayout.findViewById(R.id.image);
            // The image address is a fixed base path followed by the banner's image name; Picasso
            // loads it with no placeholder.
            String imageURL = "https://media-bucket.example/post/original/" + IMAGES.get(position).getBannerImage();
            Picasso.with(getContext()).load(imageURL).noPlaceholder().into(imageView);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // banner without a look type: apply its looks directly
                    if (IMAGES.get(position).getLookTypeTitle() == null) {

                        // Builds a LookModel with an empty looks list, which is filled only if the
                        // banner has looks.
                        LookModel selectedLook = new LookModel();
                        selectedLook.setLooks(new ArrayList<LookModel.LooksBean>());

                        List<LookModel.LooksBean> looks = IMAGES.get(position).getLooks();

                        // A banner with a null look type and no looks does nothing on tap.
                        if (looks != null && looks.size() > 0) {

                            for (Object look : looks) {
                                if (look != null) {
                                    // Each non-null look goes through a Gson round trip into a new
                                    // LooksBean, so the selected look is built from new objects,
                                    // not those held by the banner.
                                    selectedLook.getLooks().add(new Gson().fromJson(new Gson().toJson(look), LookModel.LooksBean.class));
                                }
                            }
                            // setting sub post object
                            selectedLook.setSubPost(new Gson().fromJson(new Gson().toJson(IMAGES.get(position).getSubPost())
                                    , LookModel.SubPostBean.class));

                            // setting main post Id
                            selectedLook.setMainPostId(IMAGES.get(position).getMainPostId());
                            selectedLook.setFeatured(true);
                            // getUserProfile is dereferenced without a check, so such banners need
                            // a user profile.
                            selectedLook.setFirstName(IMAGES.get(position).getUserProfile().getFirstName());
                            // The built look is stored in the MakeOverDataController singleton
                            // before the image chooser is opened, which is how the chooser finds
                            // it.
                            MakeOverDataController.getInstance().setLook2Apply(selectedLook);

                            ((MainTabs) context).openImageChooser(true);
                        }

                    // banner with a look type: open the list of looks
                    } else {

                        Intent i = new Intent(getContext(), TryableLooksActivity.class);
                        // The banner's look type title is passed like the header path, but
                        // parentPosition here is the banner's page position, not a featuredModels
                        // index.
                        i.putExtra("look_type", IMAGES.get(position).getLookTypeTitle());
                        i.putExtra("featured", true);
                        FeaturedArray.getInstance().setFeaturedModelList(featuredModels);
                        i.putExtra("parentPosition", position);
                        startActivity(i);
                    }

                }
            });

            // Adds the page at index 0 of the container and returns the same view, which
            // isViewFromObject then matches by equals.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) { return view.equals(object); }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) { }
        /**
         * Returning null here, and ignoring state in restoreState, means the pager keeps no
         * adapter state across recreation.
         */
        @Override
        public Parcelable saveState() { return null; }
    }

    @Override
    public void onConnect(boolean signedInAutomatically) {
        if(!loaded)
            if(featuredBannerModels.isEmpty()&&featuredModels.isEmpty()){
                getSetData();
                loaded = true;
            }
    }

    @Override
    public void onDisconnect() {
        loaded = false;
    }

    @Override
    public void onException(Exception e) {
        loaded = false;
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
