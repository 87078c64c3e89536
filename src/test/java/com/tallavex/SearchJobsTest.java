/*
 * Robolectric tests cover the search screen, its tabs and recent searches, and the grid of posts
 * under a hashtag. Tests that need an empty history sign in as ANN and then log in through
 * loginFacebook with a fresh id, so each run gets an account of its own. Tests that post do so
 * through savePost and wait until the post document shows up locally. Keywords are built from a
 * nanoTime token so that results from other runs don't match. Lists are read through row(), which
 * scrolls and waits for a laid-out view holder.
 */
package com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.Trending.flexbox.FlexboxLayout;
import com.tallavex.consumer.Trending.search_tab_fragments.SearchActivity;
import com.tallavex.consumer.Trending.search_tab_fragments.customtablayout.RecentSearch;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

/** Search with its four tabs and recent searches, and the posts of a hashtag. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchJobsTest extends AppTest {
    /**
     * The account id expected in the people results and in the recorded recent searches.
     */
    private static final String CARA = "5f0000000000000000009301";

    /** Signs in with a new Facebook account (its own recent searches) named as given. */
    private static void signInAsNewUser(String firstName) {
        // The last name defaults to "Moss", which the people assertions use when they build the
        // expected display name.
        signInAsNewUser(firstName, "Moss");
    }

    private static void signInAsNewUser(String firstName, String lastName) {
        signIn(ANN, ANN_PASSWORD);
        // A nanoTime id gives a new social id and email on each call, so every sign-in here makes
        // a new account with no recent searches.
        String id = String.valueOf(System.nanoTime());
        await(l -> MeteorSingleton.getInstance().loginFacebook("facebook", "{\"id\":\"" + id + "\"}", "email", "fb" + id + "@example.com",
                "profile", "{\"first_name\":\"" + firstName + "\",\"last_name\":\"" + lastName + "\"}", "", l));
        waitUntil(() -> me() != null);
    }

    /** Signs Ann in again after another account. */
    private static void signInAnn() {
        signIn(ANN, ANN_PASSWORD);
        // Waits for ANN's own user id, so the next steps don't run under the account that was
        // signed in before.
        waitUntil(() -> "5f0000000000000000000001".equals(MeteorSingleton.getInstance().getUserId()));
    }

    private static Document me() {
        return MeteorSingleton.getInstance().getLoggedInUser();
    }

    private static List<?> recents() {
        return (List<?>) me().getField("recent_searches");
    }

    /** A new post of the signed-in user with the description, once it is out; triable when it has a look. */
    private static void newPost(String description, boolean triable) {
        // Builds a post with one image sub_post. When triable is set it adds one sub_post_looks
        // entry, which the hashtag grid needs to offer try it now.
        String id = call("savePost", "{\"sub_post\":[{\"post_content_url\":\"p1.png\",\"post_description\":\"" + description
                + "\",\"media_type\":\"image\",\"width_pixel\":480,\"height_pixel\":600"
                + (triable ? ",\"sub_post_looks\":[{\"product_id\":\"9e0000000000000000000001\"}]" : "") + "}]}").replace("\"", "");
        // Subscribing brings the new post into the local "post" collection, where it is keyed as
        // "-" + id.
        MeteorSingleton.getInstance().subscribe("getPostById", new Object[]{id}, null);
        waitUntil(() -> MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument("-" + id) != null);
    }

    private static SearchActivity search() {
        return show(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    /** Types the keyword and waits out the typing pause. */
    private static void type(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.trending_searchText)).setText(keyword);
        idle(600);
    }

    /** The row at the position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only makes holders for positions near the visible area, so the list scrolls
        // there first.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger's tap on the row. */
    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // The row's center is computed in the list's coordinates and the events go to the list
        // itself, so its own item touch handling runs, unlike performClick.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's swipe to the end of the list, then waits for the page it asks for. */
    private static void scrollToEnd(RecyclerView list, int expectedRows) {
        // 100000 pixels goes past any page height, so the list lands at its end and asks for the
        // next page.
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == expectedRows);
    }

    /**
     * Two recents are added: a hashtag, then a user. They are listed newest first, so the user
     * sits at row 0 under its display name and the hashtag at row 1.
     */
    @Test
    public void searchShowsPopularTagsInThreeLinesAndTheRecentSearches() {
        signInAsNewUser("Gil");
        call("addRecentSearches", "{\"type\":\"hashtag\",\"keyword\":\"#party\"}");
        call("addRecentSearches", "{\"type\":\"user\",\"keyword\":\"" + CARA + "\"}");
        SearchActivity search = search();
        FlexboxLayout popular = search.findViewById(R.id.popular_flex);
        waitUntil(() -> popular.getVisibility() == View.VISIBLE);
        idle(100);
        // The cached popular-tag list is read from the "search" preferences. The layout must show
        // fewer chips than that list holds, on no more than three flex lines.
        String cached = RuntimeEnvironment.getApplication().getSharedPreferences("search", 0).getString("result", "");
        int entries = RecentSearch.arrayRecentSearchFromData(cached).size();
        assertTrue(popular.getFlexLines().size() <= 3);
        assertTrue(popular.getChildCount() > 0 && popular.getChildCount() < entries);

        RecyclerView recents = search.findViewById(R.id.recents_recycle);
        assertEquals(View.VISIBLE, search.findViewById(R.id.recents).getVisibility());
        assertEquals(2, recents.getAdapter().getItemCount());
        assertEquals("Cara Diaz", ((TextView) row(recents, 0).findViewById(R.id.text)).getText().toString());
        assertEquals("#party", ((TextView) row(recents, 1).findViewById(R.id.text1)).getText().toString());
    }
    @Test
    public void typingSearchesAllFourTabsWhichPageOnScrollAndKeepToTheKeyword() {
        // For example "zq123456": up to six digits after "zq".
        String token = "zq" + System.nanoTime() % 1000000;
        // A new user is named after the token so the people tab has exactly one match. ANN then
        // posts the tags.
        signInAsNewUser(token);
        signInAnn();
        StringBuilder tags = new StringBuilder();
        // i runs from 10 to 29, so there are 20 tags such as " #zq123456t10", each with a
        // two-digit suffix.
        for (int i = 10; i < 30; i++) tags.append(" #").append(token).append('t').append(i);
        newPost("Twenty tags" + tags, false);
        SearchActivity search = search();
        type(search, token);
        RecyclerView top = search.findViewById(R.id.searchList_top), tagList = search.findViewById(R.id.searchList_tags),
                people = search.findViewById(R.id.searchList_people);
        // The first page holds 15 results in top and in tags. People has the single token user.
        waitUntil(() -> top.getAdapter().getItemCount() == 15 && tagList.getAdapter().getItemCount() == 15 && people.getAdapter().getItemCount() == 1);
        // After the next page, top holds all 20 tags plus the one person, for 21 in all.
        scrollToEnd(top, 21);
        idle(500);
        assertEquals(21, top.getAdapter().getItemCount());
        search.<android.support.design.widget.TabLayout>findViewById(R.id.tabs).getTabAt(1).select();
        scrollToEnd(tagList, 20);
        // Expected display name is the token with its first letter in capitals plus " Moss", for
        // example "Zq123456 Moss".
        assertEquals(token.substring(0, 1).toUpperCase() + token.substring(1) + " Moss", ((TextView) row(people, 0).findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout).getVisibility());

        type(search, "bridal");
        RecyclerView featured = search.findViewById(R.id.searchList_featured);
        // "bridal" must give a shorter tag list than the first page of 15, and at least two
        // featured looks.
        waitUntil(() -> tagList.getAdapter().getItemCount() > 0 && tagList.getAdapter().getItemCount() < 15 && featured.getAdapter().getItemCount() >= 2);
        assertTrue(((TextView) row(tagList, 0).findViewById(R.id.text)).getText().toString().contains("bridal"));
        search.<android.support.design.widget.TabLayout>findViewById(R.id.tabs).getTabAt(3).select();
        row(featured, 0).findViewById(R.id.try_it_now).performClick();
        assertNotNull(MakeOverDataController.getInstance().getLook2Apply());
        idle(500);
        // Try it now slides the look panel fully into view, with translationY 0 within half a
        // pixel. Tapping the blur view then dismisses it.
        assertEquals(0f, search.findViewById(R.id.tryThisLookLayout).getTranslationY(), 0.5f);
        search.findViewById(R.id.blur_view).performClick();
        idle(500);
        row(featured, 0).findViewById(R.id.imageView).performClick();
        // The featured detail is started through an action string rather than a component, and it
        // carries featured=true.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("com.tallavex.consumer.Trending.HashtagDetailActivity", detail.getAction());
        assertTrue(detail.getBooleanExtra("featured", false));
    }

    @Test
    public void aPersonWithoutAFirstNameIsListedByTheLastName() {
        String token = "zq" + System.nanoTime() % 1000000;
        // The account has an empty first name, so the expected row text is just the capitalised
        // last name.
        signInAsNewUser("", token);
        signInAnn();
        SearchActivity search = search();
        type(search, token);
        RecyclerView top = search.findViewById(R.id.searchList_top);
        waitUntil(() -> top.getAdapter().getItemCount() == 1);
        assertEquals(token.substring(0, 1).toUpperCase() + token.substring(1), ((TextView) row(top, 0).findViewById(R.id.text)).getText().toString().trim());
    }

    @Test
    public void openingATagOrAPersonRecordsTheRecentSearch() {
        // The long suffix makes the tag long enough for the top row to be cut short with "...".
        String token = "zq" + System.nanoTime() % 1000000, tag = "#" + token + "averyveryverylongtagname";
        signIn(ANN, ANN_PASSWORD);
        newPost("Long tag " + tag, false);
        signInAsNewUser("Hal");
        SearchActivity search = search();
        type(search, token);
        RecyclerView top = search.findViewById(R.id.searchList_top);
        waitUntil(() -> top.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) row(top, 0).findViewById(R.id.text)).getText().toString().endsWith("..."));
        // Opening the row passes the full tag, not the shortened text, as keyword. It also records
        // the tag as the newest recent search.
        row(top, 0).performClick();
        Intent tagSearch = shadowOf(search).getNextStartedActivity();
        assertEquals(HashTagSearchActivity.class.getName(), tagSearch.getComponent().getClassName());
        assertEquals(tag, tagSearch.getStringExtra("keyword"));
        waitUntil(() -> recents() != null && !recents().isEmpty());
        assertEquals(tag, ((Map<?, ?>) recents().get(0)).get("keyword"));

        type(search, "cara");
        search.<android.support.design.widget.TabLayout>findViewById(R.id.tabs).getTabAt(2).select();
        RecyclerView people = search.findViewById(R.id.searchList_people);
        waitUntil(() -> people.getAdapter().getItemCount() == 1);
        // A real touch sequence is used for the person's row, followed by a check that the profile
        // is opened for CARA's id.
        tap(people, 0);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ViewProfileNew.class.getName(), profile.getComponent().getClassName());
        assertEquals(CARA, profile.getStringExtra("user_id"));
        // The person is added ahead of the tag, stored with the display name as keyword and with
        // its user_id.
        waitUntil(() -> recents().size() == 2);
        assertEquals("Cara Diaz", ((Map<?, ?>) recents().get(0)).get("keyword"));
        assertEquals(CARA, ((Map<?, ?>) recents().get(0)).get("user_id"));
    }

    @Test
    public void clearingRecentSearchesEmptiesTheList() {
        signInAsNewUser("Ivy");
        call("addRecentSearches", "{\"type\":\"hashtag\",\"keyword\":\"#glow\"}");
        SearchActivity search = search();
        assertEquals(View.VISIBLE, search.findViewById(R.id.recents).getVisibility());
        // Confirming the clear dialog must empty the adapter, hide the recents section and empty
        // recent_searches on the user document.
        search.findViewById(R.id.clear_recents).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> search.findViewById(R.id.recents).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recents_recycle)).getAdapter().getItemCount());
        assertTrue(recents().isEmpty());
    }

    @Test
    public void hashtagPostsPageInAGridAndOpenOrTryTheirLook() {
        // The "zqp" prefix plus up to six digits keeps this tag apart from the tokens of the other
        // tests.
        String tag = "zqp" + System.nanoTime() % 1000000;
        signIn(ANN, ANN_PASSWORD);
        // Eleven triable posts give a first page of 10, and scrolling loads the 11th.
        for (int i = 0; i < 11; i++) newPost("Look " + i + " #" + tag, true);
        HashTagSearchActivity posts = show(new Intent(RuntimeEnvironment.getApplication(), HashTagSearchActivity.class).putExtra("keyword", "#" + tag));
        assertEquals("#" + tag, ((TextView) posts.findViewById(R.id.title_text_view)).getText().toString());
        RecyclerView grid = posts.findViewById(R.id.recycler_view_suggestions);
        waitUntil(() -> grid.getAdapter().getItemCount() == 10);
        scrollToEnd(grid, 11);

        row(grid, 0).findViewById(R.id.image).performClick();
        Intent detail = shadowOf(posts).getNextStartedActivity();
        assertEquals(HashTagDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("post_id"));
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.try_it_now_layout).getVisibility());
        row(grid, 0).findViewById(R.id.try_it_now).performClick();
        // The look stored by try it now must come from the same post that the image tap opened,
        // compared as the post_id extra.
        assertEquals(detail.getStringExtra("post_id"), MakeOverDataController.getInstance().getLook2Apply().getMainPostId());
        waitUntil(() -> posts.findViewById(R.id.new_design_bottom_sheet).getVisibility() == View.VISIBLE);
    }
}
