/*
 * Robolectric tests drive the profile screens end to end. Each test sets up state on the server
 * through call(...) and the sign-in helpers, opens a screen with profileTab() or show(...), and
 * then polls with waitUntil until the UI shows that state before it asserts. Where a click should
 * start another screen, the test reads the launched Intent through started() right after the
 * click. The private helpers at the end find the profile fragment's view, tap grid items, answer
 * dialogs, simulate a one-finger drag and read cover_details from the logged-in user document held
 * by MeteorSingleton.
 */
package com.tallavex;

import static com.tallavex.ExploreJobsTest.CARA;
import static com.tallavex.ExploreJobsTest.DAN;
import static com.tallavex.ExploreJobsTest.post;
import static com.tallavex.ExploreJobsTest.profileTab;
import static com.tallavex.ExploreJobsTest.tabLayout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.consumer.Adapter.TrendingGridAdapter;
import com.tallavex.consumer.MyScreen.FragmentMyProfile;
import com.tallavex.consumer.MyScreen.ProfileImageActivity;
import com.tallavex.consumer.Setting.Setting;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.ui.activities.NewCreateProfile;
import com.tallavex.ui.activity.FollowersListActivity;
import com.tallavex.ui.activity.FollowingListActivity;
import com.tallavex.ui.activity.NotificationActivity;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.ui.activities.CameraTutorialActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import im.delight.android.ddp.db.Document;
import im.delight.android.ddp.MeteorSingleton;

/** Own, other users' and makeup artists' profiles, posts and bookmarks grids, covers. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTest {

    /**
     * Id of the second bookmarked post in the bookmarks test. The grid and MakeOverDataController
     * refer to the same post as "-" + LOOK, the same prefixed form the other grids here use.
     */
    private static final String LOOK = "6b0000000000000000000001";

    /**
     * The first user posts once and follows CARA. A second user then follows the first, so once
     * the first user is signed in again the profile must show one follower, one following and "1
     * POST".
     */
    @Test
    public void ownProfileShowsCountsAndOpensItsScreens() {
        String me = user("Fay");
        post("Hello");
        call("follow", CARA);
        user("Gus");
        call("follow", me);
        // Switches back from the second account, so the profile tab shows the first user's own
        // profile and not the follower's.
        signInAgain(me);
        Activity tabs = profileTab();
        View profile = profile(tabs);
        // Waits for both counters before any assertion, because the profile fills in its numbers
        // after the tab opens.
        waitUntil(() -> "1".equals(text(profile, R.id.user_no_of_followers)) && "1 POST".equals(text(profile, R.id.posts)));
        assertEquals("1", text(profile, R.id.user_no_of_followings));
        assertEquals("Fay Note", text(profile, R.id.name_user));

        // The follower and following lists must both be opened for the own id, passed as the
        // user_id extra.
        assertEquals(me, assertOpens(tabs, profile, R.id.followers_layout, FollowersListActivity.class).getStringExtra("user_id"));
        assertEquals(me, assertOpens(tabs, profile, R.id.followings_layout, FollowingListActivity.class).getStringExtra("user_id"));
        assertOpens(tabs, profile, R.id.btn_setting, Setting.class);
        assertOpens(tabs, profile, R.id.notification, NotificationActivity.class);
        // The edit button reuses the profile form and marks it as editing through
        // edit_profile=true.
        assertTrue(assertOpens(tabs, profile, R.id.edit, NewCreateProfile.class).getBooleanExtra("edit_profile", false));
        // Tapping the avatar shows the full image view inside the tab activity instead of starting
        // a new screen.
        profile.findViewById(R.id.user_pic).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.image_view_profile).getVisibility());
    }

    /**
     * Counts are checked relative to the value read first. For example, with 4 followers the label
     * goes to 5 after the follow, a reopened screen also shows 5, and blocking brings it back to
     * 4.
     */
    @Test
    public void anotherUsersProfileFollowBlockAndReport() {
        user("Fay");
        Activity dan = viewProfile(DAN, "Dan Fox", null);
        Document danDoc = userDoc(DAN);
        // Read before any click, so every later expectation is based on the starting count.
        int followers = (Integer) danDoc.getField("followers_count");
        waitUntil(() -> String.valueOf(followers).equals(text(dan.getWindow().getDecorView(), R.id.user_no_of_followers)));
        dan.findViewById(R.id.follow_unfollow).performClick();
        waitUntil(() -> String.valueOf(followers + 1).equals(text(dan.getWindow().getDecorView(), R.id.user_no_of_followers)));
        // The same danDoc read earlier is asserted again, so this relies on that document
        // reflecting the follow.
        assertEquals(followers + 1, danDoc.getField("followers_count"));
        Activity again = viewProfile(DAN, "Dan Fox", null);
        waitUntil(() -> String.valueOf(followers + 1).equals(text(again.getWindow().getDecorView(), R.id.user_no_of_followers)));
        // A fresh screen must show the following drawable, which proves the follow state is loaded
        // again and not kept from the first screen.
        assertEquals(R.drawable.following, shadowOf(((ImageView) again.findViewById(R.id.follow_unfollow)).getDrawable()).getCreatedFromResId());

        dan.findViewById(R.id.report).performClick();
        yes();
        waitUntil(() -> "Reported. Thank you for letting us know.".equals(ShadowToast.getTextOfLatestToast()));
        // The block button is reached only after the options control is opened.
        dan.findViewById(R.id.options).performClick();
        dan.findViewById(R.id.block).performClick();
        yes();
        waitUntil(() -> "Unblock".equals(text(dan.getWindow().getDecorView(), R.id.block)));
        // Blocking also drops the follow, so the count has to return to its starting value.
        waitUntil(() -> Integer.valueOf(followers).equals(danDoc.getField("followers_count")));

        // A blocked profile hides the followers layout and shows the nothing-to-see view. The
        // button reads Unblock, and confirming it turns the label back to Block.
        Activity blocked = viewProfile(DAN, "Dan Fox", null);
        waitUntil(() -> blocked.findViewById(R.id.nothhing_to_see).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, blocked.findViewById(R.id.followers_layout).getVisibility());
        assertEquals("Unblock", text(blocked.getWindow().getDecorView(), R.id.block));
        blocked.findViewById(R.id.block).performClick();
        yes();
        waitUntil(() -> "Block".equals(text(blocked.getWindow().getDecorView(), R.id.block)));
    }

    /**
     * Opening CARA with app_name "makeup_artist" gives the artist layout, which has folder tabs,
     * address, website, speciality chips and a call button.
     */
    @Test
    public void artistProfileFoldersDetailsAndCall() {
        user("Fay");
        Activity cara = viewProfile(CARA, "Cara Diaz", "makeup_artist");
        // Waits until tabLayout(cara, 2) yields a layout and the address text has loaded, since
        // the tab titles are read from it next.
        waitUntil(() -> tabLayout(cara, 2) != null && "Austin,USA".equals(text(cara.getWindow().getDecorView(), R.id.user_address)));
        assertEquals("Bridal", ((TextView) tabLayout(cara, 2).getTabAt(0).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        assertEquals("Party", ((TextView) tabLayout(cara, 2).getTabAt(1).getCustomView().findViewById(R.id.tab_title)).getText().toString());
        RecyclerView bridal = cara.findViewById(R.id.new_profile_list);
        // The list for the first folder must end up holding two items.
        waitUntil(() -> bridal.getAdapter().getItemCount() == 2);
        assertEquals("https://cara.example.com", ((TextView) cara.findViewById(R.id.user_website)).getText().toString());
        ViewGroup chips = cara.findViewById(R.id.specialist_flex);
        assertEquals(3, chips.getChildCount());

        // The call button asks for confirmation first. Once confirmed, it starts ACTION_DIAL with
        // the number as a tel: URI rather than placing the call.
        cara.findViewById(R.id.layout_call).performClick();
        yes();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }

    /**
     * Two posts are made in order and the grid must list them newest first. Deleting one must
     * remove it from the grid.
     */
    @Test
    public void profilePostsGridNewestFirstWithoutDeletedOnes() {
        user("Fay");
        String first = post("First"), second = post("Second");
        Activity tabs = profileTab();
        RecyclerView grid = profile(tabs).findViewById(R.id.new_profile_list);
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        List<Document> shown = ((TrendingGridAdapter) grid.getAdapter()).listFlag;
        // Grid documents carry the post id with a leading "-". With posts a then b, the expected
        // ids are ["-b", "-a"].
        assertEquals(Arrays.asList("-" + second, "-" + first), Arrays.asList(shown.get(0).getId(), shown.get(1).getId()));
        call("removePost", second);
        waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the test scrolls and idles before tapping.
        grid.scrollToPosition(0);
        idle(100);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        // The tap passes the plain post id, without the "-", as post_id.
        assertEquals(first, started().getStringExtra("post_id"));
    }

    /**
     * Two posts are bookmarked. The bookmarks grid is tab 1 of the profile's TabLayout and lists
     * them in reverse of the posts_bookmarked order.
     */
    @Test
    public void bookmarksGridOpensTheDetailAndTriesTheLook() {
        user("Fay");
        call("addBookmarkToPost", "5f0000000000000000009401");
        call("addBookmarkToPost", LOOK);
        Activity tabs = profileTab();
        View profile = profile(tabs);
        ((TabLayout) find(profile, v -> v instanceof TabLayout)).getTabAt(1).select();
        RecyclerView grid = profile.findViewById(R.id.favorites_grid);
        // Both the adapter count and the child count are checked, because opened() needs laid-out
        // view holders at positions 0 and 1.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        List<?> bookmarks = (List<?>) MeteorSingleton.getInstance().getLoggedInUser().getField("posts_bookmarked");
        // The last bookmark is shown at grid position 0 and the first at position 1.
        assertEquals(Arrays.asList(bookmarks.get(1), bookmarks.get(0)), Arrays.asList(opened(tabs, grid, 0), opened(tabs, grid, 1)));
        call("likePost", LOOK);
        idle(300);
        // Liking a bookmarked post must not reorder the grid, so position 0 still opens
        // bookmarks.get(1).
        assertEquals(bookmarks.get(1), opened(tabs, grid, 0));

        // Maps LOOK's list index to its grid position in the reversed two-item grid: index 0 goes
        // to position 1, and index 1 goes to position 0.
        int look = bookmarks.indexOf(LOOK) == 0 ? 1 : 0;
        grid.findViewHolderForAdapterPosition(look).itemView.findViewById(R.id.try_it_now).performClick();
        // Try it now stores the look under the prefixed post id and then opens the camera
        // tutorial.
        assertEquals("-" + LOOK, MakeOverDataController.getInstance().getLook2Apply().getMainPostId());
        assertEquals(CameraTutorialActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * Tapping the cover opens the preset drawer. Picking index 1 stores cover2 with cover2.png,
     * and a second pick at index 2 stores cover3. The check mark must then sit only on the last
     * pick.
     */
    @Test
    public void presetCoverFromTheDrawer() {
        user("Fay");
        Activity tabs = profileTab();
        profile(tabs).findViewById(R.id.cover_image).performClick();
        coverImage(tabs, 1).performClick();
        // cover() is checked for null first, because cover_details can be absent before any cover
        // is chosen.
        waitUntil(() -> cover() != null && "cover2".equals(cover().get("cover_id")));
        assertEquals("cover2.png", cover().get("cover_photo"));
        idle(1200);
        profile(tabs).findViewById(R.id.cover_image).performClick();
        coverImage(tabs, 2).performClick();
        waitUntil(() -> "cover3".equals(cover().get("cover_id")));
        idle(1200);
        // The image's grandparent is taken as the page that holds every preset item, so each
        // sibling's image_select can be checked.
        View page = (View) coverImage(tabs, 2).getParent().getParent();
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++)
            if (((ViewGroup) page).getChildAt(i).findViewById(R.id.image_select).getVisibility() == View.VISIBLE) marked.add(i);
        // Exactly one item is marked, the one at index 2.
        assertEquals(Collections.singletonList(2), marked);
    }

    /**
     * A 1200x800 PNG is written to the cache directory and handed to the reposition screen as a
     * file. The stored crop, its display on the profile, and a second reposition without dragging
     * are each checked.
     */
    @Test
    public void uploadedCoverIsCroppedStoredShownAndRepositioned() throws IOException {
        String me = user("Fay");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity crop = show(new Intent("com.tallavex.consumer.MyScreen.RepositionActivity").putExtra("type", "file")
                .putExtra("src", photo.getPath()).putExtra("image_change", true));
        View picture = crop.findViewById(R.id.zoomImageView);
        // Drags the picture up by 20 pixels before Done. The stored y must then be above 180,
        // which is half the 360 height.
        drag(picture, 20);
        crop.findViewById(R.id.done).performClick();
        waitUntil(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Map<?, ?> stored = (Map<?, ?>) cover().get("coordinate");
        // The stored crop is always 1080 by 360 here, whatever the size of the source image.
        assertEquals(1080, stored.get("width"));
        assertEquals(360, stored.get("height"));
        assertTrue(stored.toString(), (Integer) stored.get("y") > 180);

        Activity profile = show(new Intent(RuntimeEnvironment.getApplication(), ViewProfileNew.class).putExtra("user_id", me)
                .putExtra("user_name", "Fay Note").putExtra("user_photo", "fay.png"));
        ImageView cover = profile.findViewById(R.id.cover_image);
        // The profile must show the cover as a bitmap 360 pixels high, which matches the stored
        // crop.
        waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() == 360);
        waitUntil(() -> profile.findViewById(R.id.reposition).isEnabled());
        profile.findViewById(R.id.reposition).performClick();
        // next(profile) gives the activity that the reposition button started.
        Activity again = next(profile);
        waitUntil(() -> again.findViewById(R.id.loader).getVisibility() == View.GONE);
        again.findViewById(R.id.done).performClick();
        waitUntil(again::isFinishing);
        // Pressing Done without a drag must leave the coordinate map as it was.
        assertEquals(stored, cover().get("coordinate"));
    }

    @Test
    public void profileImageActivityShowsTheImage() {
        // The image screen is loaded from the imageURL extra. It is done once its spinner is gone
        // and the zoom view holds a bitmap.
        Activity image = show(new Intent(RuntimeEnvironment.getApplication(), ProfileImageActivity.class).putExtra("imageURL", "cara.png"));
        waitUntil(() -> image.findViewById(R.id.color_spinner).getVisibility() == View.GONE);
        assertTrue(((ImageView) image.findViewById(R.id.zoomImageView)).getDrawable() instanceof BitmapDrawable);
    }

    /** The profile screen of the user, as the people lists open it. */
    private static Activity viewProfile(String userId, String name, String appName) {
        // user_photo is the first word of the name in lower case plus ".png", so "X Y" gives
        // "x.png".
        return show(new Intent(RuntimeEnvironment.getApplication(), ViewProfileNew.class).putExtra("user_id", userId)
                .putExtra("user_name", name).putExtra("user_photo", name.split(" ")[0].toLowerCase() + ".png").putExtra("app_name", appName));
    }

    /** The view of MainTabs' profile page. */
    private static View profile(Activity tabs) {
        // Looks through the support fragments for FragmentMyProfile. If the tab has not attached
        // it, the helper fails with an AssertionError instead of returning null.
        for (Fragment f : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments())
            if (f instanceof FragmentMyProfile) return f.getView();
        throw new AssertionError("no profile");
    }

    /**
     * Clicks the view, checks which activity class was launched and returns the Intent so callers
     * can read its extras.
     */
    private static Intent assertOpens(Activity host, View screen, int id, Class<?> type) {
        screen.findViewById(id).performClick();
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The post id that a tap on the grid's item opens. */
    private static String opened(Activity host, RecyclerView grid, int position) {
        // The view holder must already be laid out, or the lookup returns null and the call
        // throws.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
        return started().getStringExtra("post_id");
    }

    /** The preset cover's image at the index of the drawer's first page, once it is there. */
    private static View coverImage(Activity host, int index) {
        // A one-element array lets the lambda hand back the list it found, since captured locals
        // must be effectively final.
        RecyclerView[] page = new RecyclerView[1];
        waitUntil(() -> (page[0] = (RecyclerView) find(host.findViewById(R.id.coverViewPager),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getChildCount() == 8)) != null);
        return page[0].getChildAt(index).findViewById(R.id.image);
    }

    /** The signed-in user's cover_details. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> cover() {
        // Goes from the logged-in user document to the profile map and then to its cover_details
        // entry.
        return (Map<String, Object>) ((Map<String, Object>) MeteorSingleton.getInstance().getLoggedInUser().getField("profile")).get("cover_details");
    }

    /** One finger moving the picture up by the distance. */
    private static void drag(View view, int distance) {
        // All three events share one down time. The move and the up follow at 50 and 100 ms, and
        // the finger goes from the center to distance pixels higher.
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y - distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y - distance, 0));
    }

    /** Answers Yes in the dialog on screen. */
    private static void yes() {
        // Covers both the support AlertDialog and the framework AlertDialog. It taps the positive
        // button, then idles 50 ms so the click's work can run.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle(50);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
