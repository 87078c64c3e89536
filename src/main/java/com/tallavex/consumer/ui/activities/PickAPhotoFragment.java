/*
 * Shows a three-column grid of photo choices with Cancel and Tutorial buttons, styled by the host
 * activity's intent. The "showCamera" and "cover_photo" booleans decide the title, whether the
 * tutorial button shows, and which flags the GridAdapter gets. onCreateView inflates the layout
 * first, then initViews reads views from it and builds the grid.
 */
package com.tallavex.consumer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavex.R;
import com.tallavex.consumer.Adapter.GridAdapter;
import com.tallavex.virtualmakeovertool.ui.activities.CameraTutorialActivity;

public class PickAPhotoFragment extends Fragment {


    private View rootView;
    private TextView title;



  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // rootView is kept as a field because initViews and setUpRecyclerView look up every view
    // through it, so both must run after this inflate.
    rootView = inflater.inflate(R.layout.activity_main_virtual_makeover, container, false);
    initViews();
    return rootView;
  }

  private void initViews() {
    title = rootView.findViewById(R.id.title);

    rootView.findViewById(R.id.btn_cancel).setOnClickListener(v-> getActivity().onBackPressed());

    rootView.findViewById(R.id.btn_tutorial).
        setOnClickListener(v-> startActivity(new Intent(getContext(),CameraTutorialActivity.class)));

    setUpRecyclerView();
  }

  private void setUpRecyclerView() {
    // A missing extra counts as false, so showCamera turns true only when the host intent carries
    // "showCamera" set to true.
    boolean showCamera = false;
    if (getActivity().getIntent().hasExtra("showCamera")
        && getActivity().getIntent().getBooleanExtra("showCamera", false)) {
      showCamera = true;
      title.setText("UPLOAD A PHOTO");
    }

    // This check runs after the showCamera one, so its title wins. With showCamera true and
    // cover_photo false the title ends as "Choose a photo", not "UPLOAD A PHOTO".
    if(getActivity().getIntent().hasExtra("cover_photo") && getActivity().getIntent().getBooleanExtra("cover_photo", false)) {
      rootView.findViewById(R.id.btn_tutorial).setVisibility(View.GONE);

        title.setText("UPLOAD A PHOTO");
        }
    else {
      rootView.findViewById(R.id.btn_tutorial).setVisibility(View.VISIBLE);
      title.setText("Choose a photo");
    }

    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_suggestions);

    GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getContext(),3);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(staggeredGridLayoutManager);

    GridAdapter gridAdapter = new GridAdapter(getContext(), recyclerView);
    gridAdapter.setShowCamera(showCamera);
    // The raw "cover_photo" value goes to the adapter, so a missing extra sends false.
    gridAdapter.setCoverImage(getActivity().getIntent().getBooleanExtra("cover_photo",
        false));
    recyclerView.setAdapter(gridAdapter);
  }
}
