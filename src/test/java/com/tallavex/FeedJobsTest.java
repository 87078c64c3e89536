/*
 * Robolectric tests that drive the home screen (MainTabs) and its feed: tabs, paging, push
 * notifications, referrer links, post actions, the options sheet, the compose sheet, the rating
 * prompt, and the featured and look-type galleries. A test signs in through signInAnn or opens the
 * home through home() or listHome(). It then reaches a post's view through cell(), which scrolls
 * the feed RecyclerView to the adapter row whose document id ends with the given id. Results are
 * checked on the next started intent, toasts, dialogs, shared preferences, or the client's
 * documents reached through post(). The TrendingFragment page counter, the MeteorSingleton session
 * and MeteorConstants' in-memory database are static and outlive each test, which is why reset()
 * clears the counter and database before a sign-in.
 */
package com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.tallavex.consumer.Trending.CommentSystemActivity;
import com.tallavex.consumer.Trending.FeaturedFragment;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.Trending.TrendingFragment;
import com.tallavex.consumer.Trending.TryableLooksActivity;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Trending.search_tab_fragments.SearchActivity;
import com.tallavex.consumer.Utils.Utility;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.helper.CommentDataController;
import com.tallavex.consumer.helper.MainTabs;
import com.tallavex.consumer.login.IntroActivity;
import com.tallavex.consumer.login.MobileRegistrationTwo;
import com.tallavex.consumer.main.Splash;
import com.tallavex.consumer.model.GridListCellModel;
import com.tallavex.consumer.ui.activities.EditPostScreenActivity;
import com.tallavex.consumer.ui.activities.LoadingUrlActivity;
import com.tallavex.consumer.ui.activities.PhotoGridActivity;
import com.tallavex.ui.activity.DashBoardActivity;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.fcm.TallavexFirebaseMessagingService;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.profilemodel.ProfileModel;
import com.tallavex.virtualmakeovertool.ui.activities.CameraTutorialActivity;
import com.tallavex.virtualmakeovertool.ui.activities.PreviewActivity;
import com.tallavex.virtualmakeovertool.ui.widgets.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

/** The home screen and its feed, from MainTabs as the sign-in screens open it. */
public class FeedJobsTest extends AppTest {

    /**
     * The Robolectric application, used as the context for intents, string and colour lookups,
     * shared preferences and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Server ids of posts that the tests expect in the feed. cell() and shows() match them against
     * the end of a document id, and post() prefixes them with "-", so they are never compared
     * whole against client ids.
     */
    private static final String ANN_POST = "6a0000000000000000000001", VIDEO_POST = "6a0000000000000000000002",
            CARA_POST = "6a0000000000000000000003", BOB_POST = "6a0000000000000000000005";

    /** A fresh start: the feed's page counter and the client's documents as a new process has them. */
    private static void reset() {
        // Zeroed here because the field is static and keeps its value from one test's activity to
        // the next.
        TrendingFragment.totalCount = 0;
        // Clearing the static in-memory database by reflection drops the documents kept from the
        // previous session, so the next connection fills it from scratch.
        ReflectionHelpers.setStaticField(MeteorConstants.class, "inMemoryDatabase", null);
    }

    /**
     * The reset comes first so the new session starts with a zero counter and an empty database.
     */
    private static void signInAnn() {
        reset();
        signIn(ANN, ANN_PASSWORD);
    }

    /** Home shown (Ann signed in unless the test signed in already), the first page of the feed there. */
    private MainTabs home(Intent intent) {
        // A test that has already signed in keeps its session; otherwise signInAnn resets the
        // static state and signs in.
        if (!MeteorSingleton.hasInstance()) signInAnn();
        MainTabs home = show(intent);
        // Returns only once gridData holds at least one cell, so callers can look up posts
        // straight away.
        waitUntil(() -> cells(home).size() > 0);
        return home;
    }

    private MainTabs home() {
        // The plain home intent, with no extras such as look_type or redirectToProfile.
        return home(new Intent(app, MainTabs.class));
    }

    /** Home with the feed shown as a list, the view with every action of a post. */
    private MainTabs listHome() {
        MainTabs home = home();
        // The selector toggles between the two layouts; one click from the starting layout gives a
        // LinearLayoutManager, as trendingFeedListsNewestFirstPagesAndOpensSearch asserts.
        home.findViewById(R.id.trending_listSelector).performClick();
        return home;
    }

    /** The feed's view of the post, scrolled to. */
    private static View cell(MainTabs home, String postId) {
        RecyclerView feed = home.findViewById(R.id.trending_grid);
        // Walks gridData from the top. If no cell matches, get runs past the end and throws
        // IndexOutOfBoundsException, which fails the test.
        int position = 0;
        while (!cells(home).get(position).getDocument().getId().endsWith(postId)) position++;
        // Copied into an effectively final local so that the lambda below can capture it.
        int at = position;
        feed.scrollToPosition(at);
        // scrollToPosition only requests a layout; the holder exists only after the RecyclerView
        // has laid out that row, so the lookup waits for it.
        waitUntil(() -> feed.findViewHolderForAdapterPosition(at) != null);
        return feed.findViewHolderForAdapterPosition(at).itemView;
    }

    private Intent opened(Activity from, Class<?> screen) {
        // Takes the next started intent, asserts that it resolves to the given screen's class, and
        // returns it so the caller can check its extras.
        Intent intent = started();
        assertEquals(screen.getName(), resolve(intent));
        return intent;
    }

    private static Document post(String id) {
        // Client document ids carry a leading "-" before the server id, so the id is prefixed
        // before the lookup in the post collection.
        return MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument("-" + id);
    }

    private static List<?> list(Document doc, String field) {
        // Treats a missing document or field as an empty list, so a polling condition built on
        // contains gets no null while data is still arriving.
        return doc == null || doc.getField(field) == null ? Collections.emptyList() : (List<?>) doc.getField(field);
    }

    private static List<GridListCellModel> cells(MainTabs home) {
        RecyclerView feed = home.findViewById(R.id.trending_grid);
        // gridData is a private field of the adapter, read by reflection. Before it is set, the
        // empty list keeps size checks and loops in callers from getting null.
        List<GridListCellModel> cells = ReflectionHelpers.getField(feed.getAdapter(), "gridData");
        return cells == null ? Collections.emptyList() : cells;
    }

    private static TabLayout tabs(MainTabs home) {
        // tabLayout is a private field of MainTabs, read by reflection.
        return ReflectionHelpers.getField(home, "tabLayout");
    }

    private static boolean shows(MainTabs home, String postId) {
        // Matches by id suffix, the same way cell() does, but returns false instead of throwing
        // when the post is absent.
        for (GridListCellModel cell : cells(home)) if (cell.getDocument().getId().endsWith(postId)) return true;
        return false;
    }

    private static long trendingDate(Document post) {
        // trending_date holds a map with the time under "$date". The value is read through Number
        // so that either an Integer or a Long converts to long.
        return ((Number) ((Map<?, ?>) post.getField("trending_date")).get("$date")).longValue();
    }

    @Test
    public void homeHasFiveTabsAndExitsOnSecondBack() {
        // Clearing the visible product types lets the wait below show that opening home fetches
        // them again.
        MakeOverDataController.getInstance().setVisible_product_types(null);
        MainTabs home = home();
        ViewPager pager = home.mViewPager;
        TabLayout tabs = tabs(home);
        // Five pager pages, one for each tab.
        assertEquals(5, pager.getAdapter().getCount());
        waitUntil(() -> MakeOverDataController.getInstance().getVisible_product_types() != null);

        // Selecting tab 3 must move the pager to page 3 and recolour the labels: the selected
        // colour on EXPLORE and the unselected colour on tab 0.
        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        TextView explore = tabs.getTabAt(3).getCustomView().findViewById(R.id.text);
        TextView discover = tabs.getTabAt(0).getCustomView().findViewById(R.id.text);
        assertEquals("EXPLORE", explore.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.selected_text_trending_tabs), explore.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.unselected_text_trending_tabs), discover.getCurrentTextColor());

        // The first back press only shows the toast; a second press right after it finishes the
        // activity.
        home.onBackPressed();
        assertEquals("Tap Once More to Exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void trendingFeedListsNewestFirstPagesAndOpensSearch() {
        MainTabs home = home();
        List<GridListCellModel> cells = cells(home);
        // Post ...015 is not on the first page; the paging below must fetch it.
        assertFalse(shows(home, "6a0000000000000000000015"));
        for (int i = 0; i < cells.size(); i++) {
            Document post = cells.get(i).getDocument();
            assertEquals("trending", post.getField("post_status"));
            assertNotEquals(true, post.getField("featured"));
            // Each cell's trending_date must be no later than the one above it, so the feed runs
            // newest first. Equal dates pass.
            if (i > 0) assertTrue(trendingDate(post) <= trendingDate(cells.get(i - 1).getDocument()));
        }

        RecyclerView feed = home.findViewById(R.id.trending_grid);
        // Each poll scrolls down another 5000 pixels, so the paging listener keeps loading pages
        // until post ...015 appears.
        waitUntil(() -> {
            feed.scrollBy(0, 5000);
            return shows(home, "6a0000000000000000000015");
        });

        home.findViewById(R.id.trending_listSelector).performClick();
        assertTrue(feed.getLayoutManager() instanceof LinearLayoutManager);
        // Switching back and forth keeps one paging listener, not one more each time.
        int listeners = ((List<?>) ReflectionHelpers.getField(feed, "mScrollListeners")).size();
        home.findViewById(R.id.trending_listSelector).performClick();
        home.findViewById(R.id.trending_listSelector).performClick();
        assertEquals(listeners, ((List<?>) ReflectionHelpers.getField(feed, "mScrollListeners")).size());

        // The search field opens SearchActivity instead of taking text in place.
        home.findViewById(R.id.trending_editSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushShownInTheFeedOpensItsLookType() {
        MainTabs home = home();
        Map<String, String> data = new HashMap<>();
        data.put("title", "New party looks");
        data.put("body", "Try them now");
        data.put("look_type", "Party");
        // The service is set up and handed a message built only from the data map, including
        // look_type. Home is expected to show the notification icon for it.
        Robolectric.setupService(TallavexFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, null));
        View icon = home.findViewById(R.id.notification_icon);
        waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New party looks", ((TextView) dialog.findViewById(R.id.notif_title)).getText().toString());
        dialog.findViewById(R.id.notif_okay_btn).performClick();
        // The cached push is cleared once it is confirmed; the gallery is then started with the
        // push's look_type.
        waitUntil(() -> TallavexFirebaseMessagingService.getCachePush() == null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TryableLooksActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Party", open.getStringExtra("look_type"));
    }

    @Test
    public void referrerPostOpensFromHome() {
        // The referrer names a post by its id at the end of the path. Home is expected to open
        // HashTagDetailActivity with that id as post_id.
        BloggerDataController.getInstance().setReferrerString("https://www.example.com/post/6a0000000000000000000003");
        try {
            MainTabs home = home();
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(HashTagDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("6a0000000000000000000003", open.getStringExtra("post_id"));
        } finally {
            // Cleared in finally because the controller is a singleton; otherwise every later home
            // would open the post again.
            BloggerDataController.getInstance().setReferrerString(null);
        }
    }

    @Test
    public void lookTypeFromSignInOpensOnceNotOnEveryPage() {
        // A look_type passed in from sign-in opens the gallery once. After scrolling through
        // further pages and idling for 3000 ms, no other activity may have been started.
        MainTabs home = home(new Intent(app, MainTabs.class).putExtra("look_type", "Party"));
        Intent open = next(home).getIntent();
        assertEquals("Party", open.getStringExtra("look_type"));
        RecyclerView feed = home.findViewById(R.id.trending_grid);
        waitUntil(() -> {
            feed.scrollBy(0, 5000);
            return shows(home, "6a0000000000000000000015");
        });
        idle(3000);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void profileRedirectsOpenProfileOnlyOnce() {
        signInAnn();
        // Built directly, not through home(), so that the redirectToProfile extra is on the first
        // intent. Page 4 is the profile page.
        ActivityController<MainTabs> controller = Robolectric.buildActivity(MainTabs.class,
                new Intent(app, MainTabs.class).putExtra("redirectToProfile", true)).setup();
        ViewPager pager = controller.get().mViewPager;
        assertEquals(4, pager.getCurrentItem());
        tabs(controller.get()).getTabAt(0).select();

        // The broadcast arrives while tab 0 is showing, and the next resume moves the pager back
        // to page 4. After tab 0 is selected again, a second pause and resume leaves it at 0, so
        // each redirect is used only once.
        app.sendBroadcast(new Intent("navigateToProfile"));
        idle(100);
        controller.pause().resume();
        assertEquals(4, pager.getCurrentItem());
        tabs(controller.get()).getTabAt(0).select();
        controller.pause().resume();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void coverPicturesLoadWhenProfileIsOpenedFirst() {
        MainTabs home = home();
        // Opening the profile tab as the first move must still fill coverViewPager from the
        // server.
        tabs(home).getTabAt(4).select();
        ViewPager covers = home.findViewById(R.id.coverViewPager);
        waitUntil(() -> covers.getAdapter() != null && covers.getAdapter().getCount() > 0);
    }

    @Test
    public void devDashboardRestartsAgainstTheTypedServer() {
        DashBoardActivity dashboard = show(new Intent(app, DashBoardActivity.class));
        ((EditText) dashboard.findViewById(R.id.edit_text_url)).setText("  wss://api.example/websocket ");
        // Done stores the typed URL, with its surrounding spaces trimmed, in the static
        // WEBSOCKET_URL. It then restarts through Splash, which goes on to IntroActivity.
        dashboard.findViewById(R.id.done).performClick();
        assertEquals("wss://api.example/websocket", MeteorConstants.WEBSOCKET_URL);
        Activity splash = next(dashboard);
        assertTrue(splash instanceof Splash);
        assertEquals(IntroActivity.class, next(splash).getClass());
    }

    @Test
    public void likeAndBookmarkReachTheServer() {
        MainTabs home = listHome();
        // The checks run on the client copies of the post and the user, not on the icons, so each
        // wait passes only after the server's change has reached the client.
        String me = MeteorSingleton.getInstance().getUserId();
        Document user = MeteorSingleton.getInstance().getLoggedInUser();
        cell(home, BOB_POST).findViewById(R.id.iv_like).performClick();
        waitUntil(() -> list(post(BOB_POST), "likes").contains(me));
        cell(home, BOB_POST).findViewById(R.id.iv_stylebook).performClick();
        waitUntil(() -> list(user, "posts_bookmarked").contains(BOB_POST));

        // A second tap on each icon undoes it: the like is removed and the bookmark is dropped.
        cell(home, BOB_POST).findViewById(R.id.iv_like).performClick();
        waitUntil(() -> !list(post(BOB_POST), "likes").contains(me));
        cell(home, BOB_POST).findViewById(R.id.iv_stylebook).performClick();
        waitUntil(() -> !list(user, "posts_bookmarked").contains(BOB_POST));
    }

    @Test
    public void feedPostOpensItsDetailAuthorAndComments() {
        MainTabs home = listHome();
        // The author name opens ViewProfileNew with the author's app_name, and the full image
        // opens the detail screen with the post id.
        cell(home, CARA_POST).findViewById(R.id.trending_name).performClick();
        assertEquals("makeup_artist", opened(home, ViewProfileNew.class).getStringExtra("app_name"));
        cell(home, CARA_POST).findViewById(R.id.trending_fullImg).performClick();
        assertEquals(CARA_POST, opened(home, HashTagDetailActivity.class).getStringExtra("post_id"));
        // Commenting on ANN_POST opens CommentSystemActivity, with the post id set on the shared
        // CommentDataController. For BOB_POST the detail screen opens instead, with OPEN_COMMENT
        // set.
        cell(home, ANN_POST).findViewById(R.id.comment_layout).performClick();
        opened(home, CommentSystemActivity.class);
        assertEquals(ANN_POST, CommentDataController.getCommentDataController().getPostId());
        cell(home, BOB_POST).findViewById(R.id.comment_layout).performClick();
        assertTrue(opened(home, HashTagDetailActivity.class).getBooleanExtra("OPEN_COMMENT", false));
    }

    @Test
    public void shareSendsTheVideoLinkOrAWatermarkedPicture() throws Exception {
        deviceStorage();
        MainTabs home = listHome();
        View video = cell(home, VIDEO_POST).findViewById(R.id.iv_share);
        // Waits until the share button is enabled before tapping it.
        waitUntil(video::isEnabled);
        video.performClick();
        // For a video post, a chooser wraps a send intent whose text is the video link.
        Intent chooser = started();
        assertEquals("https://www.youtube.com/watch?v=aBcDeFgHiJk",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        View share = cell(home, ANN_POST).findViewById(R.id.iv_share);
        waitUntil(share::isEnabled);
        share.performClick();
        // For a picture post, the send intent carries a JPEG as a content URI under the app's
        // provider authority. Decoding the stream checks that a readable image was written.
        Intent send = started();
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.tallavex.provider", uri.getAuthority());
        try (InputStream picture = app.getContentResolver().openInputStream(uri)) {
            assertNotNull(BitmapFactory.decodeStream(picture));
        }
    }

    @Test
    public void tryItNowTakesThePostsLookToTheSheet() {
        // Marking the camera tutorial as seen in the "tuts" preferences lets Try It Now go
        // straight to the sheet.
        app.getSharedPreferences("tuts", Context.MODE_PRIVATE).edit().putBoolean("camera", true).commit();
        MainTabs home = listHome();
        cell(home, ANN_POST).findViewById(R.id.try_it_now).performClick();
        LookModel look = MakeOverDataController.getInstance().getLook2Apply();
        // The look to apply comes from the tapped post, and its first layer carries the colour
        // stored with that post as a hex code.
        assertTrue(look.getMainPostId().endsWith(ANN_POST));
        assertEquals("C2185B", look.getLooks().get(0).getLayers().get(0).getHexCode());
        assertEquals(View.VISIBLE, home.findViewById(R.id.new_design_bottom_sheet).getVisibility());
        assertEquals(app.getString(R.string.try_this_look_header_small),
                ((TextView) home.findViewById(R.id.try_this_look_header)).getText().toString());
    }

    @Test
    public void loggedOutLikeAsksToSignIn() {
        // Reset, with no sign-in, and show() called directly rather than home(), which would sign
        // in whenever MeteorSingleton has no instance.
        reset();
        MainTabs home = show(new Intent(app, MainTabs.class));
        waitUntil(() -> cells(home).size() > 0);
        home.findViewById(R.id.trending_listSelector).performClick();
        cell(home, BOB_POST).findViewById(R.id.iv_like).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.login_to_like), shadowOf(ask).getMessage().toString());
        // The positive button of the sign-in prompt opens MobileRegistrationTwo with login_first
        // set.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(opened(home, MobileRegistrationTwo.class).getBooleanExtra("login_first", false));
    }

    /** A new post of the signed-in user, through the app's savePost; its id. */
    private static String newPost(String description) {
        // Sends one image sub-post through savePost. The answer is the new id as a JSON string, so
        // its quotes are stripped. The description is spliced into the JSON unescaped, so it must
        // hold no quote or backslash.
        return call("savePost", "{\"sub_post\": [{\"post_content_url\": \"p1.png\", "
                + "\"media_type\": \"image\", \"width_pixel\": 480, \"height_pixel\": 600, \"post_description\": \"" + description + "\"}]}").replace("\"", "");
    }

    /** Opens the post's options sheet ("⋯") and waits for it. */
    private static View options(MainTabs home, String postId) {
        // Waits for any sheet left over from an earlier call to close first; otherwise the wait
        // below could pass on the old sheet.
        waitUntil(() -> home.editDeleteView.getVisibility() != View.VISIBLE);
        cell(home, postId).findViewById(R.id.iv_more).performClick();
        waitUntil(() -> home.editDeleteView.getVisibility() == View.VISIBLE);
        return home.editDeleteView;
    }

    @Test
    public void ownPostOptionsSaveEditAndDelete() {
        deviceStorage();
        MainTabs home = listHome();
        String mine = newPost("Soon gone");
        SwipeRefreshLayout pull = home.findViewById(R.id.grid_refresh);
        // Calls the refresh listener directly, as a pull-down would, so that the feed reloads and
        // picks up the new post.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        waitUntil(() -> shows(home, mine));

        View sheet = options(home, ANN_POST);
        // Report is hidden on the user's own post.
        assertEquals(View.GONE, sheet.findViewById(R.id.report).getVisibility());
        sheet.findViewById(R.id.save_to_photos).performClick();
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
        String[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Makeoverly").list();
        // The saved picture's name is a fixed prefix, digits, then ".jpg".
        assertTrue(saved[0].matches("Makeoverly_\\d+\\.jpg"));

        options(home, ANN_POST).findViewById(R.id.edit).performClick();
        Intent edit = opened(home, EditPostScreenActivity.class);
        // edit_post is passed as the string "true", not as a boolean.
        assertEquals("true", edit.getStringExtra("edit_post"));
        assertTrue(((ProfileModel) edit.getParcelableExtra("model")).getPostId().endsWith(ANN_POST));

        options(home, mine).findViewById(R.id.delete).performClick();
        // Delete asks for confirmation first. After that the post's client copy stays in the
        // collection, with is_deleted set to true.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> app.getString(R.string.post_deleted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, post(mine).getField("is_deleted"));
    }

    @Test
    public void othersPostOptionsReportAndViewProfile() {
        deviceStorage();
        MainTabs home = listHome();
        View sheet = options(home, BOB_POST);
        // Edit is hidden on another user's post, and report is offered instead.
        assertEquals(View.GONE, sheet.findViewById(R.id.edit).getVisibility());
        sheet.findViewById(R.id.report).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Reported. Thank you for letting us know.".equals(ShadowToast.getTextOfLatestToast()));

        options(home, BOB_POST).findViewById(R.id.view_profile).performClick();
        // View profile opens ViewProfileNew with the post author's user id.
        assertEquals("5f0000000000000000000002", opened(home, ViewProfileNew.class).getStringExtra("user_id"));
    }

    @Test
    public void composeShowsTheTutorialOnceThenOffersEachWayToPost() {
        deviceStorage();
        MainTabs home = home();
        home.findViewById(R.id.fab).performClick();
        Intent tutorialIntent = opened(home, CameraTutorialActivity.class);
        // The tutorial is started by hand, and its result is passed back to home by hand, because
        // Robolectric does not deliver a started activity's result to its caller on its own.
        Activity tutorial = show(tutorialIntent);
        tutorial.findViewById(R.id.got_it).performClick();
        shadowOf(home).receiveResult(tutorialIntent, shadowOf(tutorial).getResultCode(), shadowOf(tutorial).getResultIntent());
        View sheet = home.findViewById(R.id.new_design_bottom_sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());

        ((EditText) home.findViewById(R.id.url_text)).setText("https://www.example.com/look");
        // The typed link is passed to LoadingUrlActivity as the url extra.
        home.findViewById(R.id.open_url_button).performClick();
        assertEquals("https://www.example.com/look", opened(home, LoadingUrlActivity.class).getStringExtra("url"));

        // Each fab tap reopens the sheet, so every way to post is tried from a fresh sheet.
        home.findViewById(R.id.fab).performClick();
        home.findViewById(R.id.photo_post).performClick();
        assertTrue(opened(home, PhotoGridActivity.class).getBooleanExtra("showCamera", false));

        home.findViewById(R.id.fab).performClick();
        RecyclerView models = home.findViewById(R.id.try_look_models);
        waitUntil(() -> models.findViewHolderForAdapterPosition(0) != null);
        models.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first model opens PreviewActivity with isModel set.
        assertTrue(opened(home, PreviewActivity.class).getBooleanExtra("isModel", false));
    }

    /** Taps the star of the rating prompt. */
    private static void rate(RatingBar bar, int stars) {
        // Touches the middle of the chosen star, taking five equal stars across the width. For
        // example, 2 stars on a 500-pixel bar give x = 500 × 1.5 / 5 = 150, the middle of the
        // second fifth.
        float x = bar.getWidth() * (stars - 0.5f) / 5;
        // A down and an up at the same point make a tap; y = 5 lies inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static android.app.Dialog dialogWith(int viewId) {
        // The rating prompt and the feedback dialog appear one after the other, so the wait
        // requires the latest dialog to be showing and to contain the wanted view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lowRatingAsksForFeedbackAndSendsIt() {
        // With FIRST_TIME_TOOL_USED set to "true", home shows the rating prompt.
        Utility.addPreferences(app, MeteorConstants.FIRST_TIME_TOOL_USED, "true");
        MainTabs home = home();
        android.app.Dialog prompt = dialogWith(R.id.ratingbar);
        RatingBar bar = prompt.findViewById(R.id.ratingbar);
        waitUntil(() -> bar.getWidth() > 0);
        rate(bar, 2);
        prompt.findViewById(R.id.done_image).performClick();
        android.app.Dialog feedback = dialogWith(R.id.comments);
        ((EditText) feedback.findViewById(R.id.comments)).setText("More colours please");
        feedback.findViewById(R.id.submit).performClick();
        // the server answers in order: once a later call is answered, the rating's answer has come
        await(l -> MeteorSingleton.getInstance().call("getCoverPictures", l));
        // Once the later call has returned, RESPONSE must be "" and low_rating "true".
        assertEquals("", Utility.getPreferences(app, MeteorConstants.RESPONSE));
        assertEquals("true", Utility.getPreferences(app, "low_rating"));
    }

    @Test
    public void highRatingOpensTheStoreAndSendsTheRatingLater() {
        Utility.addPreferences(app, MeteorConstants.FIRST_TIME_TOOL_USED, "true");
        signInAnn();
        // Built through a controller so that the test can pause and resume it later.
        ActivityController<MainTabs> controller = Robolectric.buildActivity(MainTabs.class, new Intent(app, MainTabs.class)).setup();
        MainTabs home = controller.get();
        android.app.Dialog prompt = dialogWith(R.id.ratingbar);
        RatingBar bar = prompt.findViewById(R.id.ratingbar);
        waitUntil(() -> bar.getWidth() > 0);
        rate(bar, 5);
        prompt.findViewById(R.id.done_image).performClick();
        // Five stars start the store page right away, and RESPONSE_SENT stays "false" while home
        // is paused.
        Intent store = started();
        assertEquals("https://play.google.com/store/apps/details?id=com.tallavex", store.getDataString());
        assertEquals("false", Utility.getPreferences(app, MeteorConstants.RESPONSE_SENT));

        // The pending rating is sent on resume, after which RESPONSE_SENT and RATING_ON_PLAY_STORE
        // both read "true".
        controller.pause().resume();
        waitUntil(() -> "true".equals(Utility.getPreferences(app, MeteorConstants.RESPONSE_SENT)));
        assertEquals("true", Utility.getPreferences(app, MeteorConstants.RATING_ON_PLAY_STORE));
    }

    private static FeaturedFragment featured(MainTabs home) {
        // Returns the first FeaturedFragment among the added fragments, and fails the test if
        // there is none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof FeaturedFragment) return (FeaturedFragment) f;
        throw new AssertionError("no featured page");
    }

    @Test
    public void featuredShowsBannersAndLooksByType() {
        // Tutorial marked as seen, as in tryItNowTakesThePostsLookToTheSheet, so that Try It Now
        // opens the sheet.
        app.getSharedPreferences("tuts", Context.MODE_PRIVATE).edit().putBoolean("camera", true).commit();
        MainTabs home = home();
        tabs(home).getTabAt(1).select();
        View page = featured(home).getView();
        RecyclerView rows = page.findViewById(R.id.my_recycler_view);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        ViewPager banners = page.findViewById(R.id.viewpager);
        // The featured data yields two banners, and page_two is visible.
        assertEquals(2, banners.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.page_two).getVisibility());

        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Each row holds its own horizontal RecyclerView of looks; the first look of the first row
        // is used.
        RecyclerView looks = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.horizontal_list);
        waitUntil(() -> looks.findViewHolderForAdapterPosition(0) != null);
        View look = looks.findViewHolderForAdapterPosition(0).itemView;
        look.findViewById(R.id.imageView).performClick();
        Intent detail = opened(home, HashTagDetailActivity.class);
        // A look opened from the featured page carries the featured flag to the detail screen.
        assertTrue(detail.getBooleanExtra("featured", false));

        look.findViewById(R.id.try_it_now).performClick();
        assertTrue(MakeOverDataController.getInstance().getLook2Apply().isFeatured());
        assertEquals(View.VISIBLE, home.findViewById(R.id.new_design_bottom_sheet).getVisibility());

        banners.setCurrentItem(0);
        // The last child of the pager is taken as the banner to tap; the test expects it to open
        // the Party gallery.
        View banner = banners.getChildAt(banners.getChildCount() - 1);
        banner.findViewById(R.id.image).performClick();
        Intent gallery = opened(home, TryableLooksActivity.class);
        assertEquals("Party", gallery.getStringExtra("look_type"));
        TryableLooksActivity partyLooks = show(gallery);
        RecyclerView grid = partyLooks.findViewById(R.id.recyclerview);
        // The gallery's grid must already have items right after it is shown.
        assertTrue(grid.getAdapter().getItemCount() > 0);
    }

    @Test
    public void lookTypeGalleryOpensLooksAndTriesThem() {
        signInAnn();
        TryableLooksActivity gallery = show(new Intent(app, TryableLooksActivity.class).putExtra("look_type", "Everyday"));
        // The header shows the look_type that was passed in.
        assertEquals("Everyday", ((TextView) gallery.findViewById(R.id.headerText)).getText().toString());
        RecyclerView grid = gallery.findViewById(R.id.recyclerview);
        waitUntil(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        View look = grid.findViewHolderForAdapterPosition(0).itemView;
        look.findViewById(R.id.imageView).performClick();
        String postId = opened(gallery, HashTagDetailActivity.class).getStringExtra("post_id");
        // Gives the detail screen's start time to settle before the next tap on the same row.
        idle(500);

        look.findViewById(R.id.try_it_now).performClick();
        assertTrue(MakeOverDataController.getInstance().getLook2Apply().getMainPostId().endsWith(postId));
        View sheet = gallery.findViewById(R.id.tryThisLookLayout);
        // A translationY of 0 means the try-this-look sheet has slid fully into place, with the
        // blur view shown behind it.
        waitUntil(() -> sheet.getTranslationY() == 0);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.blur_view).getVisibility());
    }
}
