/*
 * Shows the user's blocked accounts in a vertical list fetched from the server through a Meteor
 * DDP method call. onCreate wires the views and adapter, then, only when online, shows the spinner
 * and calls getListOfBlocked. That method sends "getBlockingList" with the JSON from getJson and
 * fills the adapter from the parsed reply. Both the fetch and removeItem reveal the "no_text" view
 * once the list is empty. The back button and system back apply the same exit transition and
 * finish.
 */
package com.tallavex.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.tallavex.R;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.model.BlockListModel;
import com.tallavex.ui.adapter.BlockedListAdapter;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BlokedUsersActivity extends AppCompatActivity {

    RecyclerView blockedList;
    BlockedListAdapter blockedListAdapter;
    ImageButton btnBack;
    ArrayList<BlockListModel.ResultBean> list = new ArrayList<>();
    private ColorProgressSpinner colorProgressSpinner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloked_users);
        colorProgressSpinner = (ColorProgressSpinner) findViewById(R.id.color_spinner);
        blockedList = (RecyclerView) findViewById(R.id.blocked_list);
        blockedListAdapter = new BlockedListAdapter(this);
        btnBack=(ImageButton) findViewById(R.id.BtnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.ltr, R.anim.rtl);
                finish();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        blockedList.setLayoutManager(linearLayoutManager);

        blockedList.setAdapter(blockedListAdapter);
        // When offline nothing is fetched, so the list stays empty and the empty-state text stays
        // hidden.
        if (Utility.isInternetConnected(this)) {
            colorProgressSpinner.setVisibility(View.VISIBLE);
            getListOfBlocked();
        }
    }

    private void getListOfBlocked() {
        // The call is made only when the Meteor singleton exists and is connected; otherwise the
        // method returns without doing anything.
        if (Utility.isInternetConnected(this) && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            MeteorSingleton.getInstance().call("getBlockingList", new Object[]{getJson()}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    L.d(result);
                    // The spinner is hidden first, so it disappears even when the parsed result
                    // turns out empty.
                    colorProgressSpinner.setVisibility(View.GONE);

                    BlockListModel blockeBlockListModel = BlockListModel.objectFromData(result);

                    // setList replaces the adapter contents with the server result as a whole.
                    blockedListAdapter.setList(blockeBlockListModel.getResult());
                    if (blockeBlockListModel.getResult().size()==0) {
                        findViewById(R.id.no_text).setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onError(String error, String reason, String details) {
                    colorProgressSpinner.setVisibility(View.GONE);
                    L.d(error);
                }
            });
        }
    }
    /**
     * Builds the call argument {"skip":0}, which requests entries from offset zero; the catch only
     * logs, because put with an int key value does not fail here.
     */
    private String getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("skip", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Removes the row at adapter position item; when that leaves the adapter empty, the
     * empty-state text is shown, as after a fetch.
     */
    public void removeItem(int item) {
        blockedListAdapter.removeListItem(item);
        if (blockedListAdapter.getItemCount()==0) {
            findViewById(R.id.no_text).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the transition is overridden afterwards so the back
        // animation matches the back button.
        super.onBackPressed();
        overridePendingTransition(R.anim.ltr, R.anim.rtl);
        finish();
    }
}
