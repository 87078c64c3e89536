/*
 * Fragment that shows CoverPageList items in a four-column vertical staggered grid through
 * HorizontalAdapterCover. The list and a URL come from the fragment arguments when the view is
 * built. Data given through setData, before or after that, is handed to whichever adapter is
 * current.
 */
package com.tallavex.consumer.MyScreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavex.R;
import com.tallavex.model.CoverPageList;

import java.util.ArrayList;
import java.util.List;

public class CoverImagesRecycler extends Fragment {

    ArrayList<CoverPageList> data;
    List<CoverPageList> list = new ArrayList<>();
    RecyclerView coverList;
    String url;
    /**
     * Built with an empty list and an empty URL when the fragment is constructed, so setData has
     * an adapter to reach before any view exists.
     */
    HorizontalAdapterCover horizontalAdapterCover = new HorizontalAdapterCover(getActivity(), list, "");


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cover_images_recycler, container, false);
        // Arguments must hold a serializable "list" and a "url" string; the list replaces the
        // field's initial empty list.
        list = (List<CoverPageList>) getArguments().getSerializable("list");
        url = getArguments().getString("url");
        coverList = (RecyclerView) view.findViewById(R.id.horizontal_cover_list);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        coverList.setLayoutManager(staggeredGridLayoutManager);
        horizontalAdapterCover = new HorizontalAdapterCover(getActivity(), list, url);
        coverList.setAdapter(horizontalAdapterCover);
        if (data != null) {
            horizontalAdapterCover.setData(data);
        }
        return view;
    }

    /**
     * Called before onCreateView, this reaches the placeholder adapter, which onCreateView then
     * replaces; onCreateView passes the stored data on to the new adapter.
     */
    public void setData(ArrayList<CoverPageList> data) {
        this.data = data;
        horizontalAdapterCover.setData(data);
    }
}
