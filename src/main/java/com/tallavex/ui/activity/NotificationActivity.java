/*
 * Shows the user's notifications in a vertical list, first trying the notification list and
 * next-page value held by BloggerDataController, and calling the server only when that list holds
 * no NotificationItem.ResultBean. onCreate must run initViews and setUpRecyclerView before either
 * data path, because the spinner and adapter fields are assigned only there. Server results are
 * appended to documents, and the timestamp they carry replaces nextPage for the following request.
 * While resumed, the activity is registered as a Meteor callback so that added data refreshes the
 * adapter. onPause removes that registration.
 */
package com.tallavex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tallavex.R;
import com.tallavex.consumer.Adapter.NotificationAdapter;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.model.NotificationItem;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

public class NotificationActivity extends AppCompatActivity implements MeteorCallback {
    private NotificationAdapter mNotificationAdapter;
    private ColorProgressSpinner colorProgressSpinner;
    /**
     * Rows are held as Object. needToHitAPI treats the list as already loaded only if at least one
     * entry is a NotificationItem.ResultBean.
     */
    private ArrayList<Object> documents;
    private RecyclerView notificationList;
    /**
     * Paging cursor sent as the only argument of the viewNotifications call. After each parsed
     * response it is replaced by that response's next score timestamp.
     */
    private int nextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // setUpRecyclerView must run before the branch below, since both the cached path and the
        // server path use mNotificationAdapter and colorProgressSpinner.
        initViews();
        documents = BloggerDataController.getInstance().getNotificationsList();
        nextPage = BloggerDataController.getInstance().getNextPage();
        setUpRecyclerView();
        // Cached data is used only when the list is non-empty and holds a ResultBean. For example,
        // a list of 3 entries with no ResultBean among them goes to the server instead.
        if (documents.size() != 0 && !needToHitAPI()) {
            mNotificationAdapter.setData(documents);
            if (documents.size() == 0) {
                findViewById(R.id.no_notification_image).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.no_notification_image).setVisibility(View.GONE);
            }
        } else {
            getNotificationsListFromServer();
        }
    }


    /**
     * Returns false as soon as it finds a ResultBean. An empty list, or one without any
     * ResultBean, returns true.
     */
    private boolean needToHitAPI() {
        if (documents.size() > 0) {
            for (Object object : documents) {
                if (object instanceof NotificationItem.ResultBean) {
                    return false;
                }
            }
        }
        return true;
    }

    private void initViews() {
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only checks that the "fromNotification" extra is present, not its value. In that case,
        // after the default back handling, it opens MainTabs with the extra set to true.
        if (getIntent() != null && getIntent().hasExtra("fromNotification")) {
            Intent intent = new Intent(NotificationActivity.this, MainTabs.class);
            intent.putExtra("fromNotification", true);
            startActivity(intent);
            finish();
        }
    }


    private void getNotificationsListFromServer() {
        // The spinner is shown before the connection check. Without a Meteor instance or an open
        // connection, no request is sent.
        colorProgressSpinner.setVisibility(View.VISIBLE);
        if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            // Calls the server method "viewNotifications" with nextPage as its single parameter.
            // The reply arrives as a JSON string.
            MeteorSingleton.getInstance().call("viewNotifications", new Object[]{nextPage}, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    // The spinner is hidden before parsing, so it is hidden even when the parse
                    // fails below.
                    colorProgressSpinner.setVisibility(View.GONE);
                    NotificationItem notificationItem;
                    try {
                        notificationItem = NotificationItem.objectFromData(result);
                        // A null parse result or any parse exception ends the callback, leaving
                        // documents, nextPage and the adapter untouched.
                        if (notificationItem == null) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    ArrayList< NotificationItem.ResultBean > resultBeen = notificationItem.getResult();
                    // Appends instead of replacing, so earlier entries stay, and the adapter is
                    // handed the whole combined list.
                    documents.addAll(resultBeen);
                    nextPage = notificationItem.getNextScoreTimestamp();
                    mNotificationAdapter.setData(documents);
                    // Toggles the empty-state image to match the list size after the append.
                    if (documents.size() == 0) {
                        findViewById(R.id.no_notification_image).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.no_notification_image).setVisibility(View.GONE);
                    }
                    L.d(result);
                }

                @Override
                public void onError(String error, String reason, String details) {
                    // On error only the spinner is hidden; documents and nextPage keep their
                    // previous values.
                    L.d(error);
                    colorProgressSpinner.setVisibility(View.GONE);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registration here pairs with removal in onPause, so callbacks reach the activity only
        // while it is in the foreground.
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().addCallback(NotificationActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(NotificationActivity.this);
        }
    }


    @Override
    public void onConnect(boolean signedInAutomatically) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onException(Exception e) {

    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {
        // Any added document, in any collection, triggers a full refresh of the list.
        L.d("onDataAdded " + collectionName);
        if (mNotificationAdapter != null) {
            mNotificationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {

    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {

    }

    /**
     * Also looks up the spinner that getNotificationsListFromServer shows and hides, which is why
     * it must run before any fetch.
     */
    private void setUpRecyclerView() {
        colorProgressSpinner = (ColorProgressSpinner) findViewById(R.id.color_spinner);
        notificationList = (RecyclerView) findViewById(R.id.recycler_view_followers_list);
        mNotificationAdapter = new NotificationAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notificationList.setLayoutManager(linearLayoutManager);
        notificationList.setAdapter(mNotificationAdapter);
    }
}
