/*
 * Shows a mixed list of hashtag and people suggestions for a typed keyword, fetched page by page
 * over Meteor DDP. setSearchKeyWord calls the "topSuggestions" method. Its reply is a JSON array:
 * a hashtag object first, then a people object. onSuccess parses both, drops replies whose echoed
 * keyword no longer matches, and interleaves the two result sets into the shared list that
 * SearchingTopAdapter renders. The endless-scroll listener re-calls setSearchKeyWord with
 * keywordChanged false, so each page continues from the list's current size.
 */
package com.tallavex.consumer.Trending.search_tab_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.consumer.model.hashsuggestions.HashtagModel;
import com.tallavex.consumer.model.peoplesearch.PeopleModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopSearch extends Fragment {

    private SearchingTopAdapter searchingAdapter;
    private RecyclerView newList;
    /**
     * Starts as "" rather than null, so the scroll listener's equals check works before any
     * search. The reply guard in onSuccess also compares against it.
     */
    public String keyword = "";
    private ProgressBar progress;
    private boolean fromLoadMore;
    private LinearLayout noResultFoundLayout;
    private EndlessRecyclerOnScrollListener endlessListener;

    /**
     * Holds only the hashtags from the latest accepted reply; it is cleared before each reply is
     * copied in.
     */
    private ArrayList<HashtagModel.ValueBean> arrayList;

    private ArrayList<PeopleModel.ValueBean> peopleSearchPojos;
    /**
     * The combined, interleaved items the adapter displays. Its size is sent as the offset of the
     * next request.
     */
    private ArrayList<Object> list = new ArrayList<>();
    private String responseKeyword = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.d("TOP SEARCH");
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
        searchingAdapter = new SearchingTopAdapter(getContext(), list);
        newList.setAdapter(searchingAdapter);

        // Scrolling near the end asks for the next page of the same keyword; keyboard closing is
        // delegated to the host activity, which must implement CloseKeyBoard.
        endlessListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                fromLoadMore = true;
                if (!keyword.equals("")) {
                    setSearchKeyWord(keyword, false);
                }
            }

            @Override
            public void closeKeyBoard() {
                ((CloseKeyBoard) getActivity()).closeKeyBoard();
            }

        };
        newList.addOnScrollListener(endlessListener);

        return view;
    }

    /**
     * keywordChanged true means a fresh search: buffers and the no-result view are reset and the
     * loader shown. False means a next page of the same keyword, with current items kept.
     */
    public void setSearchKeyWord(String keyword, boolean keywordChanged) {

        if (keywordChanged) {
            noResultFoundLayout.setVisibility(View.GONE);
            // Resets the scroll listener's item count, so load-more detection restarts for the new
            // result set.
            endlessListener.previousTotal = 0;
            fromLoadMore = false;
            arrayList.clear();
            peopleSearchPojos.clear();
            searchingAdapter.clearTop();

            showLoader();
        }

        this.keyword = keyword;

        if (keyword.equals("")) {
            hideLoader();
        } else {
            // Without a Meteor connection no request is made and only the loader is hidden.
            if (!MeteorSingleton.hasInstance()) {
                hideLoader();
            } else {
                // The arguments are the keyword, the offset (items already shown) and a page size
                // of 15.
                MeteorSingleton.getInstance().call("topSuggestions", new Object[]{keyword, list.size(), 15}, new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        boolean listNotEmpty = false;
                        HashtagModel hashtagModel = null;
                        PeopleModel peopleModel = null;
                        JSONObject jsonObject1 = null;
                        JSONObject jsonObject2 = null;

                        try {
                            // Index 0 is read as the hashtag result and index 1 as the people
                            // result.
                            JSONArray jsonArray = new JSONArray(result);
                            jsonObject1 = (JSONObject) jsonArray.get(0);
                            hashtagModel = HashtagModel.objectFromData(jsonObject1.toString());
                            jsonObject2 = (JSONObject) jsonArray.get(1);
                            peopleModel = PeopleModel.objectFromData(jsonObject2.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        responseKeyword = hashtagModel.getKeyword();
                        // A reply is applied only when its echoed keyword equals the fragment's
                        // current keyword, so replies for an older keyword are dropped.
                        boolean equals = responseKeyword != null && responseKeyword.equals(TopSearch.this.keyword);

                        try {
                            if (equals) {
                                // Each reply replaces the hashtag and people buffers.
                                arrayList.clear();
                                peopleSearchPojos.clear();
                                //value ka array hashtag keyword
                                if (jsonObject1.get("value") != null && jsonObject1.get("value").toString().length() > 0) {
                                    ArrayList<HashtagModel.ValueBean> arrayListNew = (ArrayList<HashtagModel.ValueBean>) hashtagModel.getValue();
                                    if (arrayListNew.size() > 0) {
                                        listNotEmpty = true;
                                        arrayList.addAll(arrayListNew);
                                    }
                                }

                                if (jsonObject2.get("value") != null && jsonObject2.get("value").toString().length() > 0) {
                                    ArrayList<PeopleModel.ValueBean> arrayPeopleNew = (ArrayList<PeopleModel.ValueBean>) peopleModel.getValue();
                                    if (arrayPeopleNew.size() > 0) {
                                        listNotEmpty = true;
                                        peopleSearchPojos.addAll(arrayPeopleNew);
                                    }
                                }

                                // With no hashtags and no people at all, the adapter is cleared
                                // and the no-result view is shown.
                                if (!listNotEmpty && list.isEmpty()) {
                                    searchingAdapter.clearTop();
                                    noResultFoundLayout.setVisibility(View.VISIBLE);
                                } else {
                                    if (listNotEmpty) {

                                        // Each pass flips toggle and moves 1 to 3 items from one
                                        // source, people first. Example with 3 people and 2
                                        // hashtags, random draws 2, 3, 1: p1 p2, then h1 h2 (third
                                        // draw finds no hashtag), then p3, then both iterators are
                                        // done.
                                        boolean toggle = false;

                                        Iterator<HashtagModel.ValueBean> hashtagIterator = arrayList.iterator(); // Get a iterator.
                                        Iterator<PeopleModel.ValueBean> peopleIterator = peopleSearchPojos.iterator();

                                        while (hashtagIterator.hasNext() || peopleIterator.hasNext()) {

                                            // using the flip flop boolean

                                            if (!toggle)
                                                toggle = true;
                                            else
                                                toggle = false;


                                            // nextInt(3) yields 0 to 2, so each batch takes 1 to 3
                                            // items; an exhausted source adds nothing for its
                                            // batch.
                                            int random = new Random().nextInt(3) + 1;

                                            if (toggle) {
                                                while (random != 0) {
                                                    if (peopleIterator.hasNext())
                                                        list.add(peopleIterator.next());

                                                    random--;
                                                }
                                            } else {
                                                while (random != 0) {
                                                    if (hashtagIterator.hasNext())
                                                        list.add(hashtagIterator.next());

                                                    random--;
                                                }
                                            }


                                        }
                                        // New items are appended to list, so the adapter receives
                                        // earlier pages plus this one.
                                        searchingAdapter.setTop(list);


                                    }
                                }
                                // Reached only for a matching reply; a stale reply leaves the
                                // loader as it is.
                                hideLoader();
                            }
                        } catch (Exception e) {
                            L.d(e);
                            hideLoader();
                            searchingAdapter.clearTop();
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
     * Opens HashTagSearchActivity with the tag at this position as "keyword", then tells the
     * shared listener to restore its original position.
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
     * Resets to the empty-query state: combined list and adapter cleared, with neither loader nor
     * no-result view showing.
     */
    public void noText() {
        hideLoader();
        list.clear();
        searchingAdapter.clearTop();
        noResultFoundLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the loader only if it is hidden, and hides the no-result view at the same moment.
     */
    private void showLoader() {
        if (progress != null && progress.getVisibility() == View.GONE) {
            progress.setVisibility(View.VISIBLE);
            noResultFoundLayout.setVisibility(View.GONE);
        }
    }

    private void hideLoader() {
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the per-reply buffers and the adapter, but not list or the loader.
     */
    public void textChanged() {

        noResultFoundLayout.setVisibility(View.GONE);
        arrayList.clear();
        peopleSearchPojos.clear();
        searchingAdapter.clearTop();
    }
}
