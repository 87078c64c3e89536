/*
 * Searches hashtags as the user types and shows them in a paged list backed by SearchingAdapter.
 * The host calls setSearchKeyWord with keywordChanged true for new text, which resets paging and
 * asks Meteor's "hashtagsSuggestions" for the first 15 results. The scroll listener's onLoadMore
 * calls the same method with false to append the next page, using the current result count as the
 * offset. A reply is applied only while its keyword still matches the current one. onCreateView
 * must run before setSearchKeyWord or noText, because they use the views and adapter it creates.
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
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TagsFragment extends Fragment{
    private EndlessRecyclerOnScrollListener endlessListener;
    /**
     * When true, the next reply is appended to the list; when false, it replaces the list.
     */
    private boolean fromLoadMore;
    private RecyclerView newList;
    /**
     * Holds the loaded hashtags; its size is the offset for the next request, and the same object
     * is given to the adapter.
     */
    private ArrayList<HashtagModel.ValueBean> arrayList;
    private ArrayList<PeopleModel.ValueBean> peopleSearchPojos;
    private SearchingAdapter searchingAdapter;
    private ProgressBar progress;
    private boolean firstTime = false;
    /**
     * Current search text; while it is empty no request is sent.
     */
    protected String keyword = "";
    private LinearLayout noResultFoundLayout;
    /**
     * Limits the automatic extra page to one per keyword.
     */
    private int counter = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.d("TAGS SEARCH");
        View view = inflater.inflate(R.layout.fragment_tags,container,false);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        arrayList = new ArrayList<>();
        peopleSearchPojos = new ArrayList<>();
        noResultFoundLayout = (LinearLayout) view.findViewById(R.id.no_result);
        newList = (RecyclerView) view.findViewById(R.id.searchList_tags);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        newList.setHasFixedSize(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newList.setLayoutManager(linearLayoutManager);

        searchingAdapter = new SearchingAdapter(getContext(), arrayList, peopleSearchPojos);
        searchingAdapter.setRecyclerLayoutType(1);
        newList.setAdapter(searchingAdapter);
        // Taps are turned into list positions and handled by onClick below.
        newList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                onClick(newList,view,position);
            }
        }));
        // Fires when scrolling nears the end; a page is requested only for a non-empty keyword.
        endlessListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                fromLoadMore = true;
                if (!keyword.equals(""))
                    setSearchKeyWord(keyword, false);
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
     * Sends one page request for keyword; keywordChanged true first resets the list, the paging
     * counter and the no-result view, and shows the loader.
     */
    public void setSearchKeyWord(final String keyword, boolean keywordChanged) {
        if (keywordChanged) {
            noResultFoundLayout.setVisibility(View.GONE);
            // Reset so the endless listener counts loaded items from zero for the new search.
            endlessListener.previousTotal = 0;
            fromLoadMore = false;
            counter = 0;
            arrayList.clear();
            searchingAdapter.clearItems();
            searchingAdapter.clearPeople();
            showLoader();
        }

        this.keyword = keyword;
        // An empty keyword or a missing Meteor connection only hides the loader; no request is
        // made.
        if(keyword.equals("")){
            hideLoader();
        }
        else if (!MeteorSingleton.hasInstance()) {
            hideLoader();
        }
        else {
            // Arguments are keyword, offset and limit. Example: with 15 tags loaded, the next call
            // asks for 15 more starting at 15.
            MeteorSingleton.getInstance().call("hashtagsSuggestions", new Object[]{keyword, arrayList.size(), 15}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    HashtagModel hashtagModel = HashtagModel.objectFromData(result);
                    String keywordNew = hashtagModel.getKeyword();
                    // Responses whose keyword differs from the fragment's current one are dropped,
                    // so a late reply to earlier typing cannot overwrite newer results.
                    if (keywordNew != null && keywordNew.equals(TagsFragment.this.keyword)) {
                        try {
                            if (result != null && result.length() > 0) {
                                ArrayList<HashtagModel.ValueBean> arrayListNew = (ArrayList<HashtagModel.ValueBean>) hashtagModel.getValue();
                                if (arrayListNew.size() >= 0) {
                                    // The no-result view appears only when nothing was loaded
                                    // before and nothing came back; an empty extra page leaves the
                                    // current list in place.
                                    if (arrayList.isEmpty() && arrayListNew.isEmpty()) {
                                        noResultFoundLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        noResultFoundLayout.setVisibility(View.GONE);
                                        // A fresh search replaces the list, and a load-more
                                        // appends to it; both pass the same list to the adapter.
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
                            hideLoader();
                        } catch (Exception e) {
                            hideLoader();
                            searchingAdapter.clearPeople();
                            searchingAdapter.clearItems();
                            noResultFoundLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // A short first page triggers one extra page load
                    if (arrayList.size() < 15 && arrayList.size() != 0 && counter < 1) {
                        // Example: a first page of 8 tags triggers one more request at offset 8.
                        // counter is reset by a new keyword, so this happens once per search.
                        counter++;
                        fromLoadMore = true;
                        // The follow-up request uses the keyword captured by this call, not the
                        // field.
                        setSearchKeyWord(keyword, false);
                    }
                }

                @Override
                public void onError(String error, String reason, String details) {
                    // On error only the loader is hidden; results already shown stay.
                    hideLoader();
                }
            });
        }
    }
    private void onClick(RecyclerView parent, View view, int position) {
        if (position == 0) {
            keyword = null;
        } else {
            keyword = arrayList.get(position).getTag();
        }
        // The field now holds the tapped tag, so a later load-more searches for that tag.
        keyword = arrayList.get(position).getTag();
        // The recent-search payload has the form {"type":"hashtag","keyword":tag}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type","hashtag");
            jsonObject.put("keyword",keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MeteorSingleton.getInstance().call("addRecentSearches", new Object[]{jsonObject.toString()}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                L.d("ADDED TO RECENTS");
            }

            @Override
            public void onError(String error, String reason, String details) {
            }
        });
        Intent intent = new Intent(getContext(), HashTagSearchActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("posts","" +arrayList.get(position).getPost_tagged());
        startActivity(intent);
        ListenerSingleton.getInstance().getmListener().changeToOriginalPosition();
    }
    /**
     * Clears the results for empty input and hides both the loader and the no-result view.
     */
    public void noText() {
        hideLoader();
        arrayList.clear();
        searchingAdapter.clearItems();
        noResultFoundLayout.setVisibility(View.GONE);
    }
    /**
     * Views are null before onCreateView, so both loader methods check first; only GONE is
     * switched to VISIBLE, and the reverse holds when hiding.
     */
    private void showLoader() {
        if (progress != null) {
            if (progress.getVisibility() == View.GONE)
                progress.setVisibility(View.VISIBLE);
        }
    }
    private void hideLoader() {

        if (progress != null) {
            if (progress.getVisibility() == View.VISIBLE)
                progress.setVisibility(View.GONE);
        }
    }

}
