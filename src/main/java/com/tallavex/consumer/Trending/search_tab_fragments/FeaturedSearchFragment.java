/*
 * Searches featured posts by keyword and shows them in a two-column staggered grid, paging through
 * the Meteor method "searchFeaturedPost" ten results at a time. The host calls setSearchKeyWord
 * with keywordChanged true for a new keyword, which resets paging; the endless scroll listener
 * calls it with false to append the next page. Each request's offset is the number of items
 * already held, and replies whose "keyword" differs from the current keyword are dropped. The host
 * activity must implement CloseKeyBoard, because the scroll listener casts getActivity() to it.
 */
package com.tallavex.consumer.Trending.search_tab_fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tallavex.R;
import com.tallavex.consumer.Trending.ListenerSingleton;
import com.tallavex.consumer.Trending.search_tab_fragments.customtablayout.LookModelSearch;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedSearchFragment extends Fragment {

    private LinearLayout noResultFoundLayout;
    private RecyclerView newList;
    /**
     * Chooses in onSuccess between replacing the list (false) and appending to it (true).
     */
    private boolean fromLoadMore;
    private ArrayList<LookModelSearch> arrayList;
    private TryableLookFeaturedAdapter searchingAdapter;
    private ProgressBar progress;
    protected String keyword = "";
    /**
     * Counts automatic follow-up fetches for the current keyword; a new keyword resets it to 0.
     */
    private int counter=0;
    private EndlessRecyclerOnScrollListener endlessListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_featured_search, container, false);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        arrayList = new ArrayList<>();

        noResultFoundLayout = (LinearLayout) view.findViewById(R.id.no_result);
        newList = (RecyclerView) view.findViewById(R.id.searchList_featured);
        // 3dp converted to pixels, applied by SpacesItemDecoration around every item.
        newList.addItemDecoration(new SpacesItemDecoration( Utility.convertDpToPx(3,getContext())));
        // Two columns; SpacesItemDecoration's check for positions below 2 depends on this span
        // count.
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        newList.setLayoutManager(staggeredGridLayoutManager);
        newList.setHasFixedSize(true);

        searchingAdapter = new TryableLookFeaturedAdapter(getContext(), arrayList);
        newList.setAdapter(searchingAdapter);
        endlessListener= new EndlessRecyclerOnScrollListener(staggeredGridLayoutManager){
            // Fires when scrolling nears the end of the grid; with an empty keyword no request is
            // made.
            @Override public void onLoadMore(int current_page) {
                fromLoadMore=true;
                if (!keyword.equals("")) {
                    setSearchKeyWord(keyword, false);
                }
            }

            @Override
            public void closeKeyBoard() {
            ((CloseKeyBoard)getActivity()).closeKeyBoard();
            }
        };
        newList.addOnScrollListener(endlessListener);

        return view;
    }

    /**
     * With keywordChanged true, paging state is reset before the call, so the offset sent is 0 and
     * the reply replaces the list. With false, the held items are kept, and the offset is their
     * count: holding 20 items requests items 20 to 29.
     */
    public void setSearchKeyWord(final String keyword, boolean keywordChanged) {
        if (keywordChanged) {
            this.noResultFoundLayout.setVisibility(View.GONE);
            // Zeroed together with the list so the endless listener's paging starts over for the
            // new keyword.
            endlessListener.previousTotal=0;
            fromLoadMore=false;
            counter = 0;
            arrayList.clear();
            showLoader();
        }
        this.keyword = keyword;
        // Neither an empty keyword nor a missing Meteor client sends a request; both only hide the
        // loader.
        if (keyword.equals("")) {
            hideLoader();
        } else if (!MeteorSingleton.hasInstance()) {
            hideLoader();
        } else {
            // Arguments are the keyword, the offset (items already held) and a page size of 10.
            MeteorSingleton.getInstance().call("searchFeaturedPost", new Object[]{keyword, arrayList.size(), 10}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    JSONObject object=null;
                    List<LookModelSearch> arrayListNew = new ArrayList<LookModelSearch>();
                    String keywordSearched="";
                    try {
                        object = new JSONObject(result);
                        // If parsing fails, keywordSearched stays empty, so the reply is dropped
                        // unless the current keyword is also empty.
                        keywordSearched = object.getString("keyword");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoader();
                    }
                    // Discards stale replies: if "lip" is sent, then "lips", a late reply tagged
                    // "lip" no longer matches the current keyword and leaves the list untouched.
                    if (keywordSearched.equals(FeaturedSearchFragment.this.keyword)) {
                        try {
                            arrayListNew = LookModelSearch.arrayLookModelSearchFromData(object.get("results").toString());

                            if (result != null && result.length() > 0) {
                                if (arrayListNew.size()>=0) {

                                    // The no-result layout appears only when nothing is held and
                                    // the page is empty; an empty later page leaves the existing
                                    // items visible.
                                    if (arrayList.isEmpty() && arrayListNew.isEmpty()) {
                                        arrayList.clear();
                                        searchingAdapter.clearData();
                                        noResultFoundLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        noResultFoundLayout.setVisibility(View.GONE);
                                        // A first page replaces the list; pages from scrolling or
                                        // the automatic follow-up are appended.
                                        if(!fromLoadMore){
                                            arrayList.clear();
                                            arrayList.addAll(arrayListNew);
                                            searchingAdapter.setData(arrayList);
                                        }else{
                                            arrayList.addAll(arrayListNew);
                                            searchingAdapter.setData(arrayList);
                                        }
                                    }
                                }else{
                                    searchingAdapter.clearData();
                                    noResultFoundLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            hideLoader();
                        } catch (Exception e) {
                            // Any failure while parsing or updating clears the adapter and shows
                            // the no-result layout.
                            L.d(e);
                            hideLoader();
                            searchingAdapter.clearData();
                            noResultFoundLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // If the results fill less than 15 slots, one more page is fetched at once.
                    // counter is reset by a new keyword, so this happens at most once per search.
                    if(arrayList.size()<15 && arrayList.size()!=0 && counter<1) {
                        // Example: a first page of 10 items gives size 10, below 15, so offset 10
                        // is requested and appended; counter is then 1, which stops further
                        // automatic fetches.
                        counter++;
                        fromLoadMore=true;
                        setSearchKeyWord(keyword, false);
                    }
                }

                @Override
                public void onError(String error, String reason, String details) {
                    // Errors only hide the loader; the list and no-result layout stay as they
                    // were.
                    hideLoader();
                }

            });
        }
    }

    /**
     * Opens HashTagSearchActivity with the stored keyword as extra "keyword"; position 0
     * overwrites the stored keyword with null first. Afterwards the shared listener is asked to
     * change to its original position.
     */
    private void onClick(RecyclerView parent, View view, int position) {
        if (position == 0) {
            keyword = null;
        }
        Bundle b = new Bundle();
        b.putString("text", keyword);
        b.putString("lat", "");
        b.putString("log", "");
        final Intent i = new Intent();
        i.putExtras(b);

        Intent intent = new Intent(getContext(), HashTagSearchActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        ListenerSingleton.getInstance().getmListener().changeToOriginalPosition();
    }

    /**
     * Clears results and hides both the loader and the no-result layout without sending a request.
     */
    public void noText() {
        hideLoader();
        arrayList.clear();
        searchingAdapter.clearData();
        noResultFoundLayout.setVisibility(View.GONE);
    }

    private void showLoader() {
        // The null check covers calls made before onCreateView; the visibility check makes
        // repeated show and hide calls harmless.
        if (progress != null && progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoader() {
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Spaces grid items evenly, using a pixel value for every side.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item of each column to avoid double space between items
            if (parent.getChildLayoutPosition(view) < 2) {
                outRect.top = space;
            } else {
                // With a 9px space, items 0 and 1 get top 9 and item 2 gets top 0, so items in a
                // column are separated by a single bottom space.
                outRect.top = 0;
            }
        }
    }
}
