/*
 * Shows paged hashtag suggestions for a keyword, fetched with the Meteor "topSuggestions" method
 * and rendered by SearchingAdapter. setSearchKeyWord starts a fresh search or, when keywordChanged
 * is false, adds to the current one. onSuccess keeps a reply only if its echoed keyword matches
 * the current one. The fromLoadMore flag then chooses between replacing and appending the items in
 * arrayList. Tapping an item goes to onClick, which opens the hashtag search screen.
 */
package com.tallavex.consumer.Trending.search_tab_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tallavex.R;
import com.tallavex.consumer.Trending.ListenerSingleton;
import com.tallavex.consumer.Trending.RecyclerItemClickListener;
import com.tallavex.consumer.Trending.SearchingAdapter;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.consumer.model.hashsuggestions.HashtagModel;
import com.tallavex.consumer.model.peoplesearch.PeopleModel;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

public class TopSearchFragment extends Fragment {

    private SearchingAdapter searchingAdapter;
    private RecyclerView newList;
    private String keyword;
    private ProgressBar progress;
    private boolean fromLoadMore;
    private LinearLayout noResultFoundLayout;
    private com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener endlessListener;

    private ArrayList<HashtagModel.ValueBean> arrayList;

    private ArrayList<PeopleModel.ValueBean> peopleSearchPojos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_search, container, false);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        arrayList = new ArrayList<>();
        peopleSearchPojos = new ArrayList<>();
        noResultFoundLayout = (LinearLayout) view.findViewById(R.id.no_result);
        newList = (RecyclerView) view.findViewById(R.id.searchList_top);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        newList.setHasFixedSize(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newList.setLayoutManager(linearLayoutManager);
        // The adapter is built from both lists; only arrayList is filled in this class.
        searchingAdapter = new SearchingAdapter(getContext(), arrayList, peopleSearchPojos);
        searchingAdapter.setRecyclerLayoutType(0);

        newList.setAdapter(searchingAdapter);

        // Item taps are detected by a touch listener rather than per-view click handlers, and
        // arrive here as adapter positions.
        newList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onClick(newList, view, position);
            }
        }));

        endlessListener = new com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Marks later replies as extra pages so onSuccess appends rather than replaces; a
                // keyword change resets it.
                fromLoadMore = true;
                if (!keyword.equals("")) {
                }
            }

        };
        newList.addOnScrollListener(endlessListener);

        return view;
    }

    public void setSearchKeyWord(String keyword, boolean keywordChanged) {

        if (keywordChanged) {
            // Resets the listener's item count so load-more detection starts over for the new
            // keyword.
            endlessListener.previousTotal = 0;
            fromLoadMore = false;
            arrayList.clear();
            searchingAdapter.clearItems();
            searchingAdapter.clearPeople();

            showLoader();
        }

        this.keyword = keyword;

        if (keyword.equals("")) {
            hideLoader();
        } else {
            if (!MeteorSingleton.hasInstance()) {
                hideLoader();
            } else {
                // The offset is the number of hashtags already held, and the page size is 10.
                MeteorSingleton.getInstance().call("topSuggestions", new Object[]{keyword, arrayList.size(), 10}, new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        // The whole reply is parsed as a single hashtag object.
                        HashtagModel hashtagModel = HashtagModel.objectFromData(result);
                        String responseKeyword = hashtagModel.getKeyword();
                        // A reply counts only if it echoes the fragment's current keyword, so
                        // replies for an older keyword are dropped.
                        boolean equals = responseKeyword != null && responseKeyword.equals(TopSearchFragment.this.keyword);

                        try {
                            if (equals) {
                                if (result != null && result.length() > 0) {

                                    ArrayList<HashtagModel.ValueBean> arrayListNew = (ArrayList<HashtagModel.ValueBean>) hashtagModel.getValue();
                                    if (arrayListNew.size() >= 0) {
                                        // The no-result view appears only when nothing was held
                                        // and nothing came back. An empty later page keeps
                                        // existing items visible.
                                        if (arrayList.isEmpty() && arrayListNew.isEmpty()) {
                                            arrayList.clear();
                                            searchingAdapter.clearItems();
                                            noResultFoundLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            noResultFoundLayout.setVisibility(View.GONE);
                                            // A fresh search replaces the list. A load-more reply
                                            // is appended, so 10 held plus 10 new gives 20 shown.
                                            if (!fromLoadMore) {
                                                arrayList.clear();
                                                arrayList.addAll(arrayListNew);
                                                searchingAdapter.setItems(arrayList);
                                            } else {
                                                arrayList.addAll(arrayListNew);
                                                searchingAdapter.setItems(arrayList);
                                            }
                                        }
                                    } else {
                                        searchingAdapter.clearItems();
                                        noResultFoundLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Runs only for matching replies; stale ones leave the loader
                                // unchanged.
                                hideLoader();
                            }
                        } catch (Exception e) {
                            hideLoader();
                            searchingAdapter.clearItems();
                            noResultFoundLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(String error, String reason, String details) {
                        hideLoader();
                    }
                });
            }
        }
    }


    /**
     * Starts HashTagSearchActivity with the tapped hashtag's tag as "keyword", then has the shared
     * listener return to its original position.
     */
    private void onClick(RecyclerView parent, View view, int position) {
        if (position == 0) {
            keyword = null;
        } else {
            keyword = arrayList.get(position).getTag();
        }
        keyword = arrayList.get(position).getTag();

        Bundle b = new Bundle();
        b.putString("text", keyword);
        b.putString("lat", "");
        b.putString("log", "");
        Intent i = new Intent();
        i.putExtras(b);
        Intent intent = new Intent(getContext(), HashTagSearchActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
        ListenerSingleton.getInstance().getmListener().changeToOriginalPosition();
    }

    /**
     * Clears everything for an empty query and hides both the loader and the no-result view.
     */
    public void noText() {
        hideLoader();
        arrayList.clear();
        searchingAdapter.clearItems();
        noResultFoundLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike showing the loader in TopSearch, this leaves the no-result view's visibility
     * unchanged.
     */
    private void showLoader() {
        if (progress != null && progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoader() {
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
    }

}
