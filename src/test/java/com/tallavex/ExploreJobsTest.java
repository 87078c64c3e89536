/*
 * Robolectric tests that drive the explore, profile, settings, follow-list, blocked-user and
 * notification screens through their real views. Each test signs a user in with the inherited
 * helpers, clicks views, and polls with waitUntil until the signed-in user's Meteor document or
 * the list contents change. The static helpers at the end are shared by the tests. explore and
 * profileTab open MainTabs on a chosen tab, tabLayout tells nested tab bars apart, and row and
 * texts read list rows by scrolling them into view. The id constants are the users these tests
 * expect to find in suggestions, friend lists and followings.
 */
package com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.share.widget.AppInviteDialog;
import com.tallavex.consumer.Setting.Setting;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.login.IntroActivity;
import com.tallavex.ui.activity.BlokedUsersActivity;
import com.tallavex.ui.activity.FacebookFriendsList;
import com.tallavex.ui.activity.FollowersListActivity;
import com.tallavex.ui.activity.FollowingListActivity;
import com.tallavex.ui.activity.NotificationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

/** The explore tab's people, activity, Facebook friends, follow lists, blocked users, notifications. */
public class ExploreJobsTest extends AppTest {

    /**
     * Fixed user ids that the tests compare against the followings field, intent extras and the
     * user documents read with userDoc.
     */
    static final String CARA = "5f0000000000000000009301", DAN = "5f0000000000000000009302", EVE = "5f0000000000000000009303",
            BOB = "5f0000000000000000000002";

    @Test
    public void peopleSuggestionsFollowUnfollowCountAndProfile() {
        user("Fay");
        Activity tabs = explore();
        RecyclerView people = tabs.findViewById(R.id.recycler_view_suggestions);
        View cara = row(people, "Cara Diaz");
        TextView followers = cara.findViewById(R.id.no_of_followers);
        Document caraDoc = userDoc(CARA);
        // The count is read before any click so later labels can be derived from it: if Cara
        // starts with 4, the label reads "4 followers", then "5 followers" after following, then
        // "4 followers" again after unfollowing.
        int count = (Integer) caraDoc.getField("followers_count");
        assertEquals(count + " followers", followers.getText().toString());
        cara.findViewById(R.id.follow).performClick();
        // Waiting also for the button to be enabled again keeps the second click from landing
        // while the button is still disabled.
        waitUntil(() -> followings().contains(CARA) && cara.findViewById(R.id.follow).isEnabled());
        assertEquals((count + 1) + " followers", followers.getText().toString());
        // Checks the stored user document as well as the label, so a change that only touches the
        // view text would fail here.
        assertEquals(count + 1, caraDoc.getField("followers_count"));
        cara.findViewById(R.id.follow).performClick();
        waitUntil(() -> !followings().contains(CARA) && cara.findViewById(R.id.follow).isEnabled());
        assertEquals(count + " followers", followers.getText().toString());

        // Clicking the follower count of a row opens the list for that row's user, not for the
        // signed-in user.
        followers.performClick();
        Intent list = started();
        assertEquals(FollowersListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(CARA, list.getStringExtra("user_id"));
        cara.findViewById(R.id.user_name).performClick();
        assertEquals(CARA, started().getStringExtra("user_id"));
    }

    @Test
    public void connectToFacebookCountsFriendsAndOpensThem() {
        // Sets a JSON profile with an id and first name before any screen opens.
        System.setProperty("facebook.profile", "{\"id\":\"1091\",\"first_name\":\"Fay\"}");
        try {
            user("Fay");
            Activity tabs = explore();
            tabs.findViewById(R.id.connect_to_facebook).performClick();
            Intent friends = started();
            assertEquals(FacebookFriendsList.class.getName(), friends.getComponent().getClassName());
            String count = friends.getStringExtra("facebook_friends_count");
            // The count arrives as a String extra, so it is parsed before checking that at least
            // two friends were found.
            assertTrue(Integer.parseInt(count) >= 2);
            assertEquals(count + " facebook friends", text(tabs, R.id.connect_to_facebook_friends_count));
            assertEquals("Connected to Facebook", text(tabs, R.id.connect_to_facebook_text));
        } finally {
            // Cleared in finally so the profile does not carry into later tests in the same JVM,
            // even when an assertion fails.
            System.clearProperty("facebook.profile");
        }
    }

    @Test
    public void facebookFriendsFollowOneFollowAllAndInvite() {
        user("Fay");
        // Clears the cached followers, the Meteor token and the Facebook token first, so this list
        // starts without state left from earlier tests.
        BloggerDataController.getInstance().getListOfFollowers().clear();
        MeteorConstants.currentAccessToken = null;
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token-1091"));
        Activity list = show(new Intent(RuntimeEnvironment.getApplication(), FacebookFriendsList.class).putExtra("facebook_friends_count", "2"));
        RecyclerView rows = list.findViewById(R.id.recycler_view_followers_list);
        waitUntil(() -> rows.getChildCount() >= 2);
        row(rows, "Dan Fox").findViewById(R.id.follow).performClick();
        waitUntil(() -> followings().contains(DAN));
        // Following one friend by hand must leave Follow All enabled; its click is then expected
        // to add Eve as well.
        assertTrue(list.findViewById(R.id.follow_all).isEnabled());
        list.findViewById(R.id.follow_all).performClick();
        waitUntil(() -> followings().contains(EVE));
        list.findViewById(R.id.invite_more).performClick();
        assertEquals("https://fb.me/YOUR_APP_LINK_ID", AppInviteDialog.lastShown.getApplinkUrl());
    }

    @Test
    public void activityFeedOfFollowedPeopleOpensPostsAndProfiles() {
        user("Fay");
        call("follow", DAN);
        call("follow", CARA);
        Activity tabs = explore();
        // The two-tab bar is the one inside the explore screen; tab 1 is the activity feed.
        tabLayout(tabs, 2).getTabAt(1).select();
        RecyclerView feed = tabs.findViewById(R.id.activity_list);
        waitUntil(() -> feed.getChildCount() > 0);
        List<String> rows = texts(feed, R.id.name);
        int liked = rows.indexOf("Dan Fox liked 2 photos."), posted = rows.indexOf("Cara Diaz posted 3 photos.");
        // The liked row must come before the posted row, and rows.toString() as the message shows
        // every row text when this fails.
        assertTrue(rows.toString(), liked >= 0 && posted > liked && rows.contains("Dan Fox is now following:"));

        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the row is scrolled to and the looper idled first.
        feed.scrollToPosition(liked);
        idle(200);
        View row = feed.findViewHolderForAdapterPosition(liked).itemView;
        RecyclerView thumbnails = row.findViewById(R.id.flex_box);
        // Two thumbnails match the "liked 2 photos" text of the row.
        waitUntil(() -> thumbnails.getChildCount() == 2);
        thumbnails.getChildAt(0).findViewById(R.id.like_image).performClick();
        Intent detail = started();
        assertEquals(HashTagDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5f0000000000000000009402", detail.getStringExtra("post_id"));
        row.findViewById(R.id.user_pic).performClick();
        assertEquals(DAN, started().getStringExtra("user_id"));
    }

    @Test
    public void followerAndFollowingListsSearchAndFollow() {
        user("Fay");
        Activity following = show(new Intent(RuntimeEnvironment.getApplication(), FollowingListActivity.class).putExtra("user_id", EVE));
        RecyclerView rows = following.findViewById(R.id.recycler_view_followers_list);
        waitUntil(() -> rows.getChildCount() == 2);
        // The order is checked as well as the names: Dan before Cara.
        assertEquals(Arrays.asList("Dan Fox", "Cara Diaz"), texts(rows, R.id.user_name));
        row(rows, "Dan Fox").findViewById(R.id.follow).performClick();
        waitUntil(() -> followings().contains(DAN));
        // A lowercase part of the name is expected to narrow the list to Cara Diaz alone.
        search(following, "car");
        waitUntil(() -> texts(rows, R.id.user_name).equals(Collections.singletonList("Cara Diaz")));

        Activity followers = show(new Intent(RuntimeEnvironment.getApplication(), FollowersListActivity.class).putExtra("user_id", CARA));
        RecyclerView followerRows = followers.findViewById(R.id.recycler_view_followers_list);
        waitUntil(() -> followerRows.getChildCount() >= 2);
        // The keyword runs across the first name and the start of the last name.
        search(followers, "eve g");
        waitUntil(() -> texts(followerRows, R.id.user_name).equals(Collections.singletonList("Eve Gray")));
    }

    @Test
    public void blockedUsersFromSettingsAndUnblock() {
        user("Fay");
        // Bob is blocked before the screens open, so the blocked list starts with exactly one row.
        call("block", BOB);
        Activity tabs = profileTab();
        tabs.findViewById(R.id.btn_setting).performClick();
        Activity setting = next(tabs);
        assertEquals(Setting.class, setting.getClass());
        setting.findViewById(R.id.blocked_users).performClick();
        Activity blocked = next(setting);
        assertEquals(BlokedUsersActivity.class, blocked.getClass());
        RecyclerView rows = blocked.findViewById(R.id.blocked_list);
        waitUntil(() -> rows.getChildCount() == 1);
        row(rows, "Bob Stone").findViewById(R.id.unblock).performClick();
        // Waits on the adapter's item count, which follows the data rather than the views still
        // laid out.
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.no_text).getVisibility());
        // After unblocking, the field must be an empty list, not null.
        assertEquals(Collections.emptyList(), MeteorSingleton.getInstance().getLoggedInUser().getField("blockings"));
    }

    @Test
    public void notificationBadgeListAndOpeningTheFollower() {
        // Emptying the cached notifications and resetting the page to 0 makes the badge count only
        // what this test creates.
        BloggerDataController.getInstance().getNotificationsList().clear();
        BloggerDataController.getInstance().setNextPage(0);
        String me = user("Fay");
        String photo = post("Hello");
        // Creating Gus makes the follow and the like below come from Gus; signing back in as Fay
        // then shows them to her, so the badge should read 2, one follow plus one like.
        String gus = user("Gus");
        call("follow", me);
        call("likePost", photo);
        signInAgain(me);

        Activity tabs = profileTab();
        TextView badge = tabs.findViewById(R.id.notification_number_text);
        waitUntil(() -> "2".equals(badge.getText().toString()));
        tabs.findViewById(R.id.notification).performClick();
        Activity notifications = next(tabs);
        assertEquals(NotificationActivity.class, notifications.getClass());
        RecyclerView rows = notifications.findViewById(R.id.recycler_view_followers_list);
        waitUntil(() -> rows.getChildCount() == 2);
        List<String> texts = texts(rows, R.id.user_name);
        // texts returns adapter positions and scrolls back to position 0, so with only two rows
        // these indexes line up with the child views.
        rows.getChildAt(texts.indexOf("Gus Note started following you.")).performClick();
        assertEquals(gus, started().getStringExtra("user_id"));
        rows.getChildAt(texts.indexOf("Gus Note liked your photo.")).performClick();
        Intent detail = started();
        assertEquals(HashTagDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(photo, detail.getStringExtra("post_id"));
    }

    @Test
    public void settingsOpenThePrivacyPolicyAndLogOut() {
        user("Fay");
        Activity setting = show(new Intent(RuntimeEnvironment.getApplication(), Setting.class));
        setting.findViewById(R.id.privacy_policy).performClick();
        // The privacy policy screen is told where it was opened from through the "comefrom" extra.
        assertEquals("privacy", started().getStringExtra("comefrom"));
        setting.findViewById(R.id.logout).performClick();
        Intent intro = started();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // Logging out must both open the intro screen and leave Meteor signed out.
        assertFalse(MeteorSingleton.getInstance().isLoggedIn());
    }

    @Test
    public void nobodyFollowedBlockedOrNotifyingShowsTheEmptyStates() {
        // The same reset as the notification test, so the notification screen can reach its empty
        // state.
        BloggerDataController.getInstance().getNotificationsList().clear();
        BloggerDataController.getInstance().setNextPage(0);
        user("Fay");
        Activity tabs = explore();
        tabLayout(tabs, 2).getTabAt(1).select();
        waitUntil(() -> tabs.findViewById(R.id.noActivity).getVisibility() == View.VISIBLE);
        Activity blocked = show(new Intent(RuntimeEnvironment.getApplication(), BlokedUsersActivity.class));
        waitUntil(() -> blocked.findViewById(R.id.no_text).getVisibility() == View.VISIBLE);
        Activity notifications = show(new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class));
        waitUntil(() -> notifications.findViewById(R.id.no_notification_image).getVisibility() == View.VISIBLE);
    }

    @Test
    public void backingOutOfFacebookLeavesTheRowUnconnected() {
        user("Fay");
        Activity tabs = explore();
        String before = text(tabs, R.id.connect_to_facebook_text);
        tabs.findViewById(R.id.connect_to_facebook).performClick();
        idle(500);
        // Unlike the connect test, no facebook.profile property is set here; the click must start
        // no activity and leave the label and the hidden spinner as they were.
        assertNull(shadowOf(tabs).getNextStartedActivity());
        assertEquals(before, text(tabs, R.id.connect_to_facebook_text));
        assertEquals(View.GONE, tabs.findViewById(R.id.color_spinner).getVisibility());
    }

    /** A photo post of the signed-in user, as the post screen saves one; answers its id. */
    static String post(String description) {
        // Builds the post JSON by concatenation, so the description is put in as is; the double
        // quotes are stripped from the returned value to leave the bare post id.
        return call("savePost", "{\"sub_post\":[{\"is_cover\":true,\"media_type\":\"image\",\"post_content_url\":\"fay-1.png\","
                + "\"post_description\":\"" + description + "\",\"width_pixel\":540,\"height_pixel\":675}],\"where_posted\":\"user\"}").replace("\"", "");
    }

    /** MainTabs with its EXPLORE tab selected, once the people suggestions are there. */
    static Activity explore() {
        Activity tabs = show(new Intent(RuntimeEnvironment.getApplication(), MainTabs.class));
        // Tab 3 of the five-tab bar is EXPLORE.
        tabLayout(tabs, 5).getTabAt(3).select();
        RecyclerView people = tabs.findViewById(R.id.recycler_view_suggestions);
        // Waits for adapter items and for laid-out children both, since row and texts read the
        // children.
        waitUntil(() -> people.getAdapter().getItemCount() > 0 && people.getChildCount() > 0);
        return tabs;
    }

    /** MainTabs with its PROFILE tab selected. */
    static Activity profileTab() {
        Activity tabs = show(new Intent(RuntimeEnvironment.getApplication(), MainTabs.class));
        // Tab 4 is PROFILE; a fixed idle is used because callers do their own waits afterwards.
        tabLayout(tabs, 5).getTabAt(4).select();
        idle(200);
        return tabs;
    }

    /** The TabLayout with this many tabs: screens nest TabLayouts of the same id. */
    static TabLayout tabLayout(Activity activity, int tabs) {
        // Nested screens reuse the same TabLayout id, so the tab count is what picks the intended
        // one.
        return (TabLayout) find(activity.getWindow().getDecorView(), v -> v instanceof TabLayout && ((TabLayout) v).getTabCount() == tabs);
    }

    /** The shown row of a list whose user_name reads the name. */
    static View row(RecyclerView list, String name) {
        // Only laid-out children are searched, so a row that is scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.user_name);
            if (text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        // The failure message lists every name through texts, which scrolls the list and ends back
        // at position 0.
        throw new AssertionError("no row " + name + " in " + texts(list, R.id.user_name));
    }

    /** The text of the view with the id in every row of the list, scrolling through it. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each position is scrolled to and idled so its holder is bound; a position still without
        // a holder adds null to keep indexes aligned with adapter positions.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            texts.add(holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        // Scrolls back to the top so callers that index children with these results see the first
        // rows.
        list.scrollToPosition(0);
        idle(50);
        return texts;
    }

    /**
     * The view with the id must be a TextView, or the cast fails.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void search(Activity list, String keyword) {
        // The search box is revealed by tapping its layout first; setting the text is what the
        // list filters on.
        list.findViewById(R.id.initial_search_layout).performClick();
        ((EditText) list.findViewById(R.id.edit_text_search)).setText(keyword);
    }

    @SuppressWarnings("unchecked")
    static List<String> followings() {
        Object followings = MeteorSingleton.getInstance().getLoggedInUser().getField("followings");
        // A user who has never followed anyone has no followings field, so an empty list is
        // returned and contains checks answer false.
        return followings == null ? new ArrayList<>() : (List<String>) followings;
    }
}
