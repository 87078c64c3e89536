/*
 * Shows a paged list of people matching a search keyword and opens a profile when a row is tapped.
 * The host starts a search through setSearchKeyWord with key true, which resets paging state and
 * shows the loader. The scroll listener later calls it with key false to fetch the next page,
 * asking the server's usersSuggestions method for 15 rows from an offset equal to the rows already
 * held. Replies go into peopleSearchPojos and are handed to SearchingAdapter. A tap records the
 * user through addRecentSearches and starts ViewProfileNew. onCreateView must run before any
 * search call, since the views and the scroll listener are created there.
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
import com.tallavex.consumer.Trending.RecyclerItemClickListener;
import com.tallavex.consumer.Trending.SearchingAdapter;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.model.hashsuggestions.HashtagModel;
import com.tallavex.consumer.model.peoplesearch.PeopleModel;
import com.tallavex.virtualmakeovertool.utils.L;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleFragment extends Fragment{

    private ProgressBar progress;
    private RecyclerView newList;
    private SearchingAdapter searchingAdapter;
    private ArrayList<HashtagModel.ValueBean> arrayList;
    /**
     * Rows in display order; its index is the adapter position read by onClick, and its size is
     * the offset of the next page request.
     */
    private ArrayList<PeopleModel.ValueBean> peopleSearchPojos;
    private LinearLayout noResultFoundLayout;
    /**
     * Last keyword requested; replies echoing another keyword are dropped, and an empty value
     * stops load-more.
     */
    protected String keyword = "";
    private EndlessRecyclerOnScrollListener endlessListener;
    /**
     * True when the next reply should be appended to the current rows instead of replacing them.
     */
    private boolean fromLoadMore;
    /**
     * Counts automatic follow-up requests for the current keyword; a new search with key true
     * resets it to 0.
     */
    private int counter =0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.d("PEOPLE SEARCH");
        View view = inflater.inflate(R.layout.fragment_people, container, false);
        //Find Ids
        progress = (ProgressBar) view.findViewById(R.id.progress);

        arrayList = new ArrayList();
        peopleSearchPojos = new ArrayList();
        noResultFoundLayout =(LinearLayout) view.findViewById(R.id.no_result);
        newList = (RecyclerView) view.findViewById(R.id.searchList_people);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        newList.setHasFixedSize(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newList.setLayoutManager(linearLayoutManager);

        searchingAdapter = new SearchingAdapter(getContext(),arrayList,peopleSearchPojos);

        newList.setAdapter(searchingAdapter);
        searchingAdapter.setRecyclerLayoutType(2);

        // The click position indexes peopleSearchPojos, so that list must stay in step with what
        // the adapter shows.
        newList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> onClick(newList,view1,position)));


        // On reaching the list end, requests the next page with key false so current rows are kept
        // and fromLoadMore makes the reply append.
        endlessListener =     new EndlessRecyclerOnScrollListener(linearLayoutManager){
            @Override
            public void onLoadMore(int current_page) {
                fromLoadMore = true;
                if(!keyword.equals("")){
                    setSearchKeyWord(keyword,false);
                }

            }

            @Override
            public void closeKeyBoard() {
                // Requires the hosting activity to implement CloseKeyBoard; any other host makes
                // this cast throw ClassCastException.
                CloseKeyBoard updationListener = (CloseKeyBoard) getActivity();
                updationListener.closeKeyBoard();
            }
        };

        newList.addOnScrollListener(endlessListener);

        return view;
    }

    /**
     * Records the tapped user as a recent search without waiting for the reply, then opens the
     * profile at once.
     */
    private void onClick(RecyclerView recyclerView, View view, int position) {

      String userId =  peopleSearchPojos.get(position).getId();


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type","user");
            jsonObject.put("keyword",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MeteorSingleton.getInstance().call("addRecentSearches", new Object[]{jsonObject.toString()}, new ResultListener() {
            @Override
            public void onSuccess(String s) {
                L.d("ADDED TO RECENTS");

            }

            @Override
            public void onError(String s, String s1, String s2) {

            }
        });

        // Display name is first name, a space, then last name, built from the same row as the id.
        String userName = peopleSearchPojos.get(position).getProfile().getFirstName()+" "+peopleSearchPojos.get(position).getProfile().getLastName();

        String appName = peopleSearchPojos.get(position).getProfile().getAppName();



      Intent  mIntent = new Intent(getContext(), ViewProfileNew.class);
        mIntent.putExtra("user_id", userId);
        mIntent.putExtra("app_name", appName);
        mIntent.putExtra("user_name", userName);
        mIntent.putExtra("user_photo",peopleSearchPojos.get(position).getProfile().getUserPhoto());
        startActivity(mIntent);
    }

    /**
     * key true starts a new search and clears all paging state; key false continues the current
     * one. Example: "ann" with true clears the list and asks for offset 0, size 15; a later scroll
     * asks for offset 15.
     */
    public void setSearchKeyWord(final String keyword,boolean key) {

        if (key){
            noResultFoundLayout.setVisibility(View.GONE);
            // Restarts the scroll listener's item-count tracking so load-more triggers again for
            // the new, shorter list.
            endlessListener.previousTotal =0;
            fromLoadMore=false;
            counter = 0;
            peopleSearchPojos.clear();
            searchingAdapter.clearItems();
            searchingAdapter.clearPeople();


            showLoader();


        }



        this.keyword = keyword;
        // An empty keyword sends no request; the list is only emptied if key was true.
        if (keyword.equals("")) {
            hideLoader();
            return;
        } else {
            // With no Meteor connection the search returns silently; otherwise the call passes
            // keyword, the current row count as offset and a page size of 15.
            if (!MeteorSingleton.hasInstance()) {
                hideLoader();
                return;
            } else
                MeteorSingleton.getInstance().call("usersSuggestions", new Object[]{keyword,peopleSearchPojos.size(), 15
                }, new ResultListener() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            PeopleModel searchKeyPoJos = PeopleModel.objectFromData(s);


                            String keywordNew = searchKeyPoJos.getKeyword();
                            // The reply counts only if it echoes the fragment's current keyword, so
                            // a late response for an older keystroke cannot overwrite newer results.
                            if (keywordNew != null && keywordNew.equals(PeopleFragment.this.keyword)) {
                                if (s != null && s.length() > 0) {
                                    ArrayList<PeopleModel.ValueBean> arrayListNew = (ArrayList<PeopleModel.ValueBean>)searchKeyPoJos.getValue();

                                    if (arrayListNew.size()>=0) {

                                        // The no-result message appears only when nothing was
                                        // shown and nothing came back; an empty later page keeps
                                        // the rows already listed.
                                        if (peopleSearchPojos.isEmpty()&& arrayListNew.isEmpty()) {

                                            searchingAdapter.clearPeople();
                                            noResultFoundLayout.setVisibility(View.VISIBLE);

                                        } else {
                                            noResultFoundLayout.setVisibility(View.GONE);

                                            // A fresh search replaces the rows; a load-more reply
                                            // is added after them.
                                            if (!fromLoadMore) {
                                                peopleSearchPojos.clear();
                                                peopleSearchPojos.addAll(arrayListNew);

                                                searchingAdapter.setPeopleItems(peopleSearchPojos);
                                            } else {
                                                peopleSearchPojos.addAll(arrayListNew);
                                                searchingAdapter.setPeopleItems(peopleSearchPojos);
                                            }


                                        }

                                    }else {
                                        searchingAdapter.clearPeople();
                                        noResultFoundLayout.setVisibility(View.VISIBLE);

                                    }
                                }
                            }
                            // The loader is hidden after every reply, including stale ones whose
                            // keyword no longer matches.
                            hideLoader();
                        } catch (Exception e) {
                            // A reply that fails to parse clears both adapter lists;
                            // peopleSearchPojos keeps its rows, so the follow-up check below still
                            // sees them.
                            hideLoader();
                            searchingAdapter.clearItems();
                            searchingAdapter.clearPeople();
                        }


                        // Fewer than a full page came back: request one more page, only once
                        if (peopleSearchPojos.size() < 15 && peopleSearchPojos.size() != 0 && counter<1) {
                            // counter is reset by a new keyword, so this follow-up fires at most
                            // once per search. Example: a first page of 7 triggers one more
                            // request from offset 7.
                            counter = counter+1;
                            // The follow-up reply must append, so fromLoadMore is set before
                            // requesting from the current row count.
                            fromLoadMore = true;
                            setSearchKeyWord(keyword,false);
                        }

                    }

                    @Override
                    public void onError(String s, String s1, String s2) {
                        // A server error only hides the loader; the rows and the no-result message
                        // stay as they were.
                        hideLoader();

                    }
                });
        }
    }

    /**
     * Clears the rows and also hides the no-result message, so an emptied search field shows
     * neither.
     */
    public void noText(){
        hideLoader();
        peopleSearchPojos.clear();
        searchingAdapter.clearPeople();
        noResultFoundLayout.setVisibility(View.GONE);
    }


    /**
     * Only switches from GONE; a null bar, as before onCreateView, is skipped.
     */
    private void showLoader() {
        if (progress !=null && progress.getVisibility() ==View.GONE)
            progress.setVisibility(View.VISIBLE);
    }
    private void hideLoader() {
        if (progress !=null && progress.getVisibility() ==View.VISIBLE)
            progress.setVisibility(View.GONE);
    }
}
