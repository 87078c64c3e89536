/*
 * Shows the image URLs passed in the "list" extra as a two-column vertical staggered grid. The
 * "title", "desc" and "url" extras go to the same UrlImageListAdapter. The back button just
 * finishes. When a result for request code CLOSE_AFTER_POST comes back with RESULT_OK, this
 * activity returns RESULT_OK and closes too, so the whole chain can close together.
 */
package com.tallavex.consumer.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.tallavex.R;
import com.tallavex.consumer.Adapter.UrlImageListAdapter;
import com.tallavex.virtualmakeovertool.utils.L;

public class UrlImageListActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult; only results for this code with RESULT_OK close
     * the screen.
     */
    private static final int CLOSE_AFTER_POST = 1001;
    private UrlImageListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_url_image_list);

        RecyclerView my_recycler_view =  findViewById(R.id.my_recycler_view);
        findViewById(R.id.btn_backword).setOnClickListener(view -> { finish(); });


        adapter = new UrlImageListAdapter(this,getIntent().getStringArrayListExtra("list"));
        adapter.setTitleAndDesc(getIntent().getStringExtra("title"),getIntent().getStringExtra("desc"),
                getIntent().getStringExtra("url"));
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        my_recycler_view.setLayoutManager(mLayoutManager);
        // Removing the item animator makes item changes redraw at once, without RecyclerView's
        // default animations.
        my_recycler_view.setItemAnimator(null);
        my_recycler_view.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a non-OK result leaves the list open.
        if(requestCode == CLOSE_AFTER_POST && resultCode == Activity.RESULT_OK){
            L.d("activity finishing");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
