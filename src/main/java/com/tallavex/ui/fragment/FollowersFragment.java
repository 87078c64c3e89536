/*
 * Shows follow suggestions fetched from a Meteor DDP server, plus a Facebook connect panel that
 * reports the user's Facebook friend count. onCreateView inflates and wires the views, then
 * requests suggestions and, when a Facebook token already exists, the friend count. Suggestions
 * are requested again from onConnect, the network receiver or the retry button, but results are
 * applied only while the list is still empty. Between onResume and onPause the fragment is
 * registered as a Meteor callback and a connectivity receiver. Facebook login runs through the
 * LoginButton and mCallBackManager, which needs onActivityResult forwarded to it; a successful
 * login ends by fetching the friend count and opening the friends list.
 */
package com.tallavex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.tallavex.R;
import com.tallavex.consumer.Adapter.FollowersAdapter;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.ui.activity.FacebookFriendsList;
import com.tallavex.virtualmakeovertool.models.FollowerModel;
import com.tallavex.virtualmakeovertool.ui.widgets.ColorProgressSpinner;
import com.tallavex.virtualmakeovertool.utils.L;

import im.delight.android.ddp.MeteorCallback;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.ResultListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class FollowersFragment extends Fragment implements MeteorCallback {
    private ImageView facebookIcon;
    private View retryLayout;
    private View retryImage;
    /**
     * Set while a followSuggestions call is pending so onConnect does not start a second one;
     * cleared on both success and error.
     */
    private boolean requestInProgress;
    /**
     * Followers loaded so far; an empty list is the signal used everywhere to decide that
     * suggestions still need fetching.
     */
    private ArrayList<FollowerModel.ResultBean> listOfFollowers;
    private LoginButton loginButton;
    /**
     * Last friend count returned by getFacebookFriendsCount, null until that call succeeds; passed
     * as the extra when the connect view opens FacebookFriendsList.
     */
    private String friendsCount;

    private CallbackManager mCallBackManager;
    private ColorProgressSpinner mColorSpinner;
    private View mRootView;
    private FollowersAdapter mFollowersAdapter;
    /**
     * Set from getSkip() of the suggestions response that filled the list.
     */
    private int mNextPageUrl;

    /**
     * The list is created before setUpViews and any server call, so the receiver and callbacks
     * always find it non-null; the spinner is shown only when online because a request is about to
     * start.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.followers_fragment, container, false);
        listOfFollowers = new ArrayList<>();
        setUpViews();
        if (Utility.isInternetConnected(getContext())) {
            mColorSpinner.setVisibility(View.VISIBLE);
            getSuggestionsFromServer();
        }
        // navigate is false here, so a stored token only fills in the Facebook panel and does not
        // open the friends list.
        if (AccessToken.getCurrentAccessToken() != null && Utility.isInternetConnected(getContext()))
            getFacebookFriendsCount(false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().addCallback(this);
        }

        // Connectivity changes are received only while resumed; this register must stay paired
        // with the unregister in onPause, which would throw if the receiver were not registered.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(broadcastReceiverForNetwork, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (MeteorSingleton.hasInstance()) {
            MeteorSingleton.getInstance().removeCallback(this);
        }
        getContext().unregisterReceiver(broadcastReceiverForNetwork);
    }

    // initiates the brodcast receiver , it switches on when network changes
    BroadcastReceiver broadcastReceiverForNetwork = new BroadcastReceiver() {

        // On reconnect to the network, hides the retry view and reconnects Meteor if it is down;
        // when the network drops with nothing loaded, the retry view appears after a 3000 ms
        // delay.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utility.isInternetConnected(context)) {
                retryLayout.setVisibility(View.GONE);
                if (MeteorSingleton.hasInstance()) {
                    if (!MeteorSingleton.getInstance().isConnected()) {
                        MeteorSingleton.getInstance().connect();
                        // If the socket is not connected yet right after connect(),
                        // getSuggestionsFromServer returns without calling, and onConnect performs
                        // the fetch once the connection is up.
                        if (listOfFollowers.isEmpty()) {
                            getSuggestionsFromServer();
                        }
                    }
                }
            } else {
                if (listOfFollowers.isEmpty()) {
                    L.d(" network receiver is called internet is not connected ");
                    // getContext() is null once the fragment is detached, so the delayed retry
                    // view is scheduled only while attached and still offline.
                    if (getContext() != null && !Utility.isInternetConnected(getContext())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryLayout.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                }
            }
        }
    };

    /**
     * Calls followSuggestions only when a Meteor instance exists and is connected; otherwise it
     * returns silently without setting requestInProgress, leaving onConnect or the receiver to try
     * again.
     */
    private void getSuggestionsFromServer() {
        if (MeteorSingleton.hasInstance()) {
            if (MeteorSingleton.getInstance().isConnected()) {
                requestInProgress = true;
                MeteorSingleton.getInstance().call("followSuggestions", new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        requestInProgress = false;
                        mColorSpinner.setVisibility(View.GONE);
                        // A response is applied only to an empty list, so if two calls overlap,
                        // the second response does not append the same suggestions again.
                        if (listOfFollowers.size() == 0) {
                            FollowerModel followerModels = FollowerModel.arrayFollowerModelFromData(result);
                            mNextPageUrl = followerModels.getSkip();
                            listOfFollowers.addAll(followerModels.getResult());
                            mFollowersAdapter.setData(followerModels.getResult());
                        }
                        L.d(result);
                    }

                    @Override
                    public void onError(String error, String reason, String details) {
                        L.d(error);
                        requestInProgress = false;
                        mColorSpinner.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

    /**
     * Without forwarding to mCallBackManager, the callback registered in
     * loginWithFacebookAndGetTheAccessToken never receives the login result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCallBackManager != null) mCallBackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run after mRootView is inflated; it also creates the adapter and callback manager that
     * later server and login callbacks use.
     */
    private void setUpViews() {
        retryLayout = mRootView.findViewById(R.id.retry_layout);
        retryImage = mRootView.findViewById(R.id.retry_image_button);
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button only reconnects Meteor; suggestions then arrive through
                // onConnect, which fetches while the list is empty.
                if (MeteorSingleton.hasInstance())
                if (Utility.isInternetConnected(getContext())) {
                    MeteorSingleton.getInstance().connect();
                }
            }
        });
        facebookIcon = (ImageView) mRootView.findViewById(R.id.facebook_icon);
        mColorSpinner = (ColorProgressSpinner) mRootView.findViewById(R.id.color_spinner);
        loginButton = (LoginButton) mRootView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithFacebookAndGetTheAccessToken();
            }
        });
        // Created here, before any login click, so registerCallback and onActivityResult both use
        // this same manager.
        mCallBackManager = CallbackManager.Factory.create();
        RecyclerView followersList = (RecyclerView) mRootView.findViewById(R.id.recycler_view_suggestions);
        followersList.setNestedScrollingEnabled(false);
        mFollowersAdapter = new FollowersAdapter(getContext());
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        followersList.setLayoutManager(linearLayoutManager);
        followersList.setAdapter(mFollowersAdapter);
        View connectWithFacebook = mRootView.findViewById(R.id.connect_to_facebook);
        connectWithFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while Meteor is connected: with a token and network it opens the
                // friends list with the cached friendsCount; with no token it clicks the login
                // button in code, starting the same login flow as a tap.
                if (MeteorSingleton.hasInstance()) {
                    if (MeteorSingleton.getInstance().isConnected()) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            if (Utility.isInternetConnected(getContext()))
                                startActivity(new Intent(getContext(), FacebookFriendsList.class).putExtra("facebook_friends_count", friendsCount));
                        } else {
                            loginButton.performClick();
                        }
                    }
                }
            }
        });

    }

    /**
     * Sends the current Facebook token to the server's getFacebookFriendsCount method; navigate
     * true, used after a fresh login, also opens FacebookFriendsList when the count arrives.
     * getToken() is called directly, so a current access token is required.
     */
    private void getFacebookFriendsCount(final boolean navigate) {
        if (MeteorSingleton.hasInstance())
        MeteorSingleton.getInstance().call("getFacebookFriendsCount", new Object[]{AccessToken.getCurrentAccessToken().getToken()}, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                L.d(result);
                hideLoader();
                TextView textView = (TextView) mRootView.findViewById(R.id.connect_to_facebook_friends_count);
                // A null result shows as zero; for example, a result of "12" shows "12 facebook
                // friends".
                textView.setText(result == null ? "0 facebook friends " : result + " facebook friends");
                ((TextView) mRootView.findViewById(R.id.connect_to_facebook_text)).setText("Connected to Facebook");
                textView.setText(result == null ? "0 facebook friends " : result + " facebook friends");
                facebookIcon.setImageResource(R.drawable.facebook_blue);
                friendsCount = result;
                // isAdded() keeps the activity from being started if the fragment was detached
                // while the call was in flight.
                if (navigate && isAdded())
                    startActivity(new Intent(getContext(), FacebookFriendsList.class).putExtra("facebook_friends_count", result));

            }

            @Override
            public void onError(String error, String reason, String details) {
                L.d(error);
                hideLoader();
            }
        });
    }

    /**
     * Sets the read permissions and registers the result callback on mCallBackManager; it is
     * called from the login button's click listener.
     */
    private void loginWithFacebookAndGetTheAccessToken() {
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends", "read_custom_friendlists"));
        // Callback registration
        loginButton.registerCallback(mCallBackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The spinner shown here is hidden again when getFacebookFriendsCount reports
                // success or error.
                getResults(loginResult);
                showLoader();
            }

            @Override
            public void onCancel() {
                L.d("onCancel");
                hideLoader();
            }

            @Override
            public void onError(FacebookException exception) {
                L.d("Facebook Exception " + exception);
                hideLoader();
            }

        });
    }

    private void hideLoader() {
        mColorSpinner.setVisibility(View.GONE);
    }

    private void showLoader() {
        mColorSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the profile fields with the new token; on completion, whatever the response, it
     * calls getFacebookFriendsCount(true), which reads the token that is now current.
     */
    private void getResults(LoginResult loginResult) {
        L.d(loginResult);
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        getFacebookFriendsCount(true);
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, first_name, last_name, email,gender, birthday, location");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Each connect or reconnect fetches suggestions only if none are loaded and no call is
     * pending, so repeated reconnects don't stack requests.
     */
    @Override
    public void onConnect(boolean signedInAutomatically) {
        if (listOfFollowers.size() == 0)
            if (!requestInProgress) {
                getSuggestionsFromServer();
            }
    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onException(Exception e) {

    }

    @Override
    public void onDataAdded(String collectionName, String documentID, String newValuesJson) {

    }

    @Override
    public void onDataChanged(String collectionName, String documentID, String updatedValuesJson, String removedValuesJson) {

    }

    @Override
    public void onDataRemoved(String collectionName, String documentID) {

    }


}
