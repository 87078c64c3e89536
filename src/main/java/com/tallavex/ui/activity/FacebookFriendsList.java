/*
 * Lists the user's Facebook friends who also use the app, paging them from the server. It also
 * lets the user follow them all or open Facebook's app-invite dialog. The backing list comes from
 * BloggerDataController's instance: when it is already non-empty it is shown without a fetch, and
 * otherwise fetched pages are appended to it. getListOfFriendsOnTheSameApp sends a token and the
 * previous page's cursor to "getFacebookFriends", and the endless-scroll listener repeats it until
 * a reply has no next cursor. The adapter reports through enableFollowAll whether follow-all
 * should be active, and onActivityResult forwards results to the CallbackManager so the invite
 * callback fires.
 */
package com.tallavex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.tallavex.R;
import com.tallavex.consumer.Adapter.FacebookFollowersAdapter;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.lieteners.FollowAllListener;
import com.tallavex.virtualmakeovertool.helper.EndlessRecyclerOnScrollListener;
import com.tallavex.virtualmakeovertool.models.FacebookFriendsModel;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;

public class FacebookFriendsList extends AppCompatActivity implements FollowAllListener {
    private RecyclerView mFollowersList;
    private ArrayList<FacebookFriendsModel.ResultBean> mListOfFollowers;
    private FacebookFollowersAdapter mFollowersAdapter;
    /**
     * Cursor returned by the last reply; it is null before the first request, which asks for the
     * first page, and null again after the last page.
     */
    private String mNextPageUrl;
    private ColorProgressSpinner mColorProgressSpinner;
    /**
     * Created in onCreate before initViews, because the invite dialog registers its callback on it
     * and onActivityResult forwards results to it.
     */
    private CallbackManager sCallbackManager;
    private ImageView mFollowAll;
    private ImageView mInviteMore;
    /**
     * Last state reported by the adapter through enableFollowAll.
     */
    private boolean mFollowAllEnabled;
    /**
     * Set once a reply comes back without a next cursor; after that, scrolling triggers no further
     * requests.
     */
    private boolean mLastPageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_friends_list);
        sCallbackManager = CallbackManager.Factory.create();

        // Pages fetched later are appended to this same list object, not to a copy.
        mListOfFollowers = BloggerDataController.getInstance().getListOfFollowers();
        initViews();
        setUpRecyclerView();

        // A fetch happens only when the list is empty and the device is online; a non-empty list
        // is handed to the adapter as it is.
        if (mListOfFollowers.size() == 0) {
            if (Utility.isInternetConnected(FacebookFriendsList.this)) {
                mColorProgressSpinner.setVisibility(View.VISIBLE);
                getListOfFriendsOnTheSameApp();
            }
        } else {
            mFollowersAdapter.setData(mListOfFollowers);
        }
    }

    private void initViews() {
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mFollowAll = (ImageView) findViewById(R.id.follow_all);
        // Disabled until the adapter calls enableFollowAll with true.
        mFollowAll.setEnabled(false);
        mInviteMore = (ImageView) findViewById(R.id.invite_more);
        String facebookFriendsCount = null;
        Intent intent = getIntent();
        if (intent != null) {
            facebookFriendsCount = intent.getStringExtra("facebook_friends_count");
            TextView fbFriendsCount = (TextView) findViewById(R.id.facebook_friends_count);
            // A missing extra is displayed as "0 Facebook friends".
            fbFriendsCount.setText(facebookFriendsCount == null ? "0 Facebook friends" : facebookFriendsCount + " Facebook friends");
            // With a missing or "0" count, follow-all is hidden and the invite button switches to
            // the invite-friends image.
            if (facebookFriendsCount == null || (facebookFriendsCount !=null && facebookFriendsCount.equals("0"))) {
                mFollowAll.setVisibility(View.GONE);
                mInviteMore.setImageResource(R.drawable.invite_friends);
            }
        }
        mColorProgressSpinner = (ColorProgressSpinner) findViewById(R.id.color_spinner);
        mFollowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the Facebook SDK's current token; on success the rows are only redrawn
                // from the existing data, not re-fetched.
                if (MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
                    MeteorSingleton.getInstance().call("followAllFacebookFriends", new Object[]{AccessToken.getCurrentAccessToken().getToken()}, new ResultListener() {
                        @Override
                        public void onSuccess(String result) {
                            mFollowersAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(String error, String reason, String details) {
                            L.d(error);
                        }
                    });
                }
            }
        });

        mInviteMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogInvite(FacebookFriendsList.this);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the invite dialog registered on this manager receive its result.
        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void openDialogInvite(Activity activity) {

        String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
        String previewImageUrl = "https://images.example/push-notifications/original/preview.png";

        // When the dialog cannot be shown, the method does nothing and gives no message.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(activity);
            // Registered on the same manager that onActivityResult feeds; success, cancel and
            // error are only logged.
            appInviteDialog.registerCallback(sCallbackManager,
                    new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            L.d(result);
                        }

                        @Override
                        public void onCancel() {
                            L.d("onCancel ");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            L.d(error.getMessage());
                        }
                    });
            appInviteDialog.show(content);
        }
    }

    private void setUpRecyclerView() {
        mFollowersList = (RecyclerView) findViewById(R.id.recycler_view_followers_list);
        mFollowersAdapter = new FacebookFollowersAdapter(this);
        // The adapter calls enableFollowAll on this activity to switch the follow-all button on or
        // off.
        mFollowersAdapter.setFollowAllEnableListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFollowersList.setLayoutManager(linearLayoutManager);
        mFollowersList.setAdapter(mFollowersAdapter);
        mFollowersList.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The page number from the scroll listener is ignored, because paging follows the
                // server cursor in mNextPageUrl.
                if (!mLastPageLoaded) {
                    getListOfFriendsOnTheSameApp();
                }
            }
        });
    }

    private void getListOfFriendsOnTheSameApp() {
        if (Utility.isInternetConnected(this) && MeteorSingleton.hasInstance() && MeteorSingleton.getInstance().isConnected()) {
            // Uses MeteorConstants.currentAccessToken when it is set, and otherwise the Facebook
            // SDK's current token. The second argument is the cursor, which is null for the first
            // page.
            MeteorSingleton.getInstance().call("getFacebookFriends", new Object[]{
                    MeteorConstants.currentAccessToken == null ?
                            AccessToken.getCurrentAccessToken().getToken() : MeteorConstants.currentAccessToken, mNextPageUrl
            }, new ResultListener() {
                @Override
                public void onSuccess(String result) {
                    mColorProgressSpinner.setVisibility(View.GONE);
                    FacebookFriendsModel facebookFriendsModel = FacebookFriendsModel.dataFacebookFriendsModelFromData(result);
                    // Example: a reply whose next cursor is "c1" keeps paging on, and the next
                    // scroll sends "c1"; a reply with a null cursor sets mLastPageLoaded, so later
                    // scrolls do nothing.
                    mNextPageUrl = facebookFriendsModel.getNextCursor();
                    mLastPageLoaded = mNextPageUrl == null;
                    // The new page is appended, and the whole accumulated list is handed to the
                    // adapter again.
                    mListOfFollowers.addAll(facebookFriendsModel.getResult());
                    mFollowersAdapter.setData(mListOfFollowers);
                    L.d(result);
                }

                @Override
                public void onError(String error, String reason, String details) {
                    L.d(error);
                    mColorProgressSpinner.setVisibility(View.GONE);

                }
            });
        }
    }

    @Override
    public void enableFollowAll(boolean followAll) {
        this.mFollowAllEnabled = followAll;
        mFollowAll.setEnabled(followAll);
    }
}
