/*
 * Drives the post detail screen, its bottom-sheet menu, its comments, the full comment thread and
 * full-screen comment pictures under Robolectric, against the server reached through
 * MeteorSingleton. Helpers make posts and comments by server method calls and subscribe so that a
 * new post reaches the client. Results are read back from the local "post" collection, where each
 * document's key is the post id with a "-" in front. Sign-in switches between Ann's password
 * account and Facebook logins, so a test can act as two users in turn. Screens are opened with an
 * intent and waited on until their data has loaded.
 */
package com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.tallavex.consumer.Trending.CommentSystemActivity;
import com.tallavex.consumer.Trending.CommentsImageActivity;
import com.tallavex.consumer.Trending.HashTagDetailActivity;
import com.tallavex.consumer.Trending.ViewProfileNew;
import com.tallavex.consumer.blogger.BloggerDataController;
import com.tallavex.consumer.blogger.HashTagSearchActivity;
import com.tallavex.consumer.ui.activities.EditPostScreenActivity;
import com.tallavex.consumer.ui.activities.LoadingUrlActivity;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

/** The post detail, its menu and comments, the comment thread and comment images. */
public class PostJobsTest extends AppTest {
    /**
     * Fixed accounts and posts of the test data. DAN_FACEBOOK is the Facebook id whose login acts
     * as the user DAN.
     */
    private static final String DAN_FACEBOOK = "1002", DAN = "5f0000000000000000009302";
    private static final String ANN_ID = "5f0000000000000000000001", CARA = "5f0000000000000000009301", GLOW_POST = "6a0000000000000000000007";

    private static HashTagDetailActivity detail(String postId, String userId) {
        // Clears any data item a previous detail screen left in the shared controller. The screen
        // counts as loaded once the writer's name is filled in.
        BloggerDataController.getInstance().setDataItem(null);
        HashTagDetailActivity detail = show(new Intent(RuntimeEnvironment.getApplication(), HashTagDetailActivity.class)
                .putExtra("post_id", postId).putExtra("user_id", userId).putExtra("OPEN_COMMENT", false));
        waitUntil(() -> ((TextView) detail.findViewById(R.id.text_view_blogger_name)).getText().length() > 0);
        return detail;
    }

    private static Document post(String id) {
        // Null when the local collection lacks the post, as after a delete.
        return MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument("-" + id);
    }

    private static Document me() {
        return MeteorSingleton.getInstance().getLoggedInUser();
    }

    private static boolean bookmarked(String postId) {
        // A missing posts_bookmarked field means the post is not bookmarked.
        return me().getField("posts_bookmarked") != null && ((List<?>) me().getField("posts_bookmarked")).contains(postId);
    }

    /** Signs in as Ann (null), or with a Facebook account: Dan's, or a new one whose email address is not verified yet. */
    private static void signInAs(String facebookId) {
        // Ann is always signed in first, even before a Facebook login. For Ann herself the wait
        // also checks her user id; for a Facebook account it checks only that a profile has
        // arrived. The user's details are then saved through Utility.saveUserDetails.
        signIn(ANN, ANN_PASSWORD);
        // Dan's Facebook id gets his fixed email, and any other id gets an email built from the
        // id, so a fresh id makes a fresh account.
        if (facebookId != null) await(l -> MeteorSingleton.getInstance().loginFacebook("facebook", "{\"id\":\"" + facebookId + "\"}", "email",
                facebookId.equals(DAN_FACEBOOK) ? "dan@example.com" : "fb" + facebookId + "@example.com",
                "profile", "{\"first_name\":\"Fay\",\"last_name\":\"Moss\"}", "", l));
        waitUntil(() -> (facebookId != null || ANN_ID.equals(MeteorSingleton.getInstance().getUserId()))
                && me() != null && me().getField("profile") != null);
        com.tallavex.virtualmakeovertool.utils.Utility.saveUserDetails(RuntimeEnvironment.getApplication());
    }

    /** Opens the detail's menu once the one before has closed. */
    private static void openMenu(HashTagDetailActivity detail) {
        // The 500 ms idle lets a sheet still closing from the last action finish before the tap
        // reopens it.
        idle(500);
        detail.findViewById(R.id.iv_more).performClick();
        waitUntil(() -> detail.findViewById(R.id.bottom_sheet_edit_delete).getVisibility() == View.VISIBLE);
    }

    /** A new image post of the signed-in user; its id. */
    private static String newPost(String description) {
        // An image post, 480 by 600, with the given description.
        return publish("\"post_content_url\":\"p1.png\",\"post_description\":\"" + description + "\",\"media_type\":\"image\",\"width_pixel\":480,\"height_pixel\":600");
    }

    /** A new post of the signed-in user with the cover's fields, made as the post screen makes it, once it is out; its id. */
    private static String publish(String cover) {
        // savePost answers with the id in JSON quotes, which are stripped. The subscription brings
        // the post into the local collection, which the wait checks.
        String id = call("savePost", "{\"sub_post\":[{" + cover + "}]}").replace("\"", "");
        MeteorSingleton.getInstance().subscribe("getPostById", new Object[]{id}, null);
        waitUntil(() -> post(id) != null);
        return id;
    }

    /** A comment (or, with a comment id, a reply) by the signed-in user; its id. */
    private static String comment(String postId, String text, String commentId) {
        // Map.of rejects null values, so a top-level comment passes an empty commentId. The
        // returned id is unquoted as in publish.
        return call("addPostCommentAndReply", new Gson().toJson(Map.of("postId", postId, "comment", text, "commentId", commentId))).replace("\"", "");
    }

    /** The row at the position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        // Scrolls first, since a RecyclerView only creates holders for positions it has laid out.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the link that covers the text. */
    private static void tapLink(TextView view, String covered) {
        Spanned text = (Spanned) view.getText();
        // Every ClickableSpan whose covered text equals the string exactly is clicked. If none
        // match, nothing happens and the next assertion fails instead. The text must be a Spanned.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(covered)) span.onClick(view);
    }

    private static List<?> replies(String postId, String commentId) {
        Map<?, ?> replies = (Map<?, ?>) post(postId).getField("replies");
        // A post's replies field maps a comment id to its list of replies, and a comment with none
        // reads as an empty list.
        return replies.get(commentId) == null ? List.of() : (List<?>) replies.get(commentId);
    }

    /** A picture the gallery or camera hands back. */
    private static Uri picture() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 48 PNG in the cache, handed back as a file Uri.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void detailShowsThePostAndLikesBookmarksSharesAndTriesIt() throws ReflectiveOperationException {
        signIn(ANN, ANN_PASSWORD);
        String ann = MeteorSingleton.getInstance().getUserId(), id = "6a0000000000000000000003";
        HashTagDetailActivity detail = detail(id, CARA);
        assertEquals("Cara Diaz", ((TextView) detail.findViewById(R.id.text_view_blogger_name)).getText().toString());
        assertEquals("Sunday brunch glow", ((TextView) detail.findViewById(R.id.blog_main_text)).getText().toString());
        waitUntil(() -> detail.findViewById(R.id.progressWheel).getVisibility() == View.GONE
                && ((ImageView) detail.findViewById(R.id.main_image)).getDrawable() != null);

        // Likes and bookmarks are each tapped twice: first to the opposite of the stored state,
        // then back, so the post and Ann's bookmarks end as they began. Each wait reads the
        // server's copy, and a second passes before the next tap.
        boolean liked = ((List<?>) post(id).getField("likes")).contains(ann), saved = bookmarked(id);
        for (boolean like : new boolean[]{!liked, liked}) {
            detail.findViewById(R.id.like_layout).performClick();
            waitUntil(() -> ((List<?>) post(id).getField("likes")).contains(ann) == like);
            idle(1000);
        }
        for (boolean save : new boolean[]{!saved, saved}) {
            detail.findViewById(R.id.fav_layout).performClick();
            waitUntil(() -> bookmarked(id) == save);
            idle(1000);
        }

        detail.findViewById(R.id.text_view_blogger_name).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewProfileNew.class.getName(), profile.getComponent().getClassName());
        assertEquals(CARA, profile.getStringExtra("user_id"));

        // The share intent can start late, so it is polled for and kept in a one-element array,
        // which the lambda can assign to.
        deviceStorage();
        detail.findViewById(R.id.share_img).performClick();
        Intent[] share = new Intent[1];
        waitUntil(() -> (share[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertEquals("image/jpeg", share[0].getType());

        // Try it now sets the look to apply, whose main post id is the post id with the leading
        // "-". It also slides the try sheet fully up, to a translationY of 0 within half a pixel.
        detail.findViewById(R.id.try_it_now).performClick();
        assertEquals("-" + id, MakeOverDataController.getInstance().getLook2Apply().getMainPostId());
        idle(500);
        assertEquals(0f, detail.findViewById(R.id.tryThisLookLayout).getTranslationY(), 0.5f);
    }

    @Test
    public void videoPostPlaysInThePlayerLinksToItsSourceAndTriesItsLook() {
        signIn(ANN, ANN_PASSWORD);
        String url = "https://www.youtube.com/watch?v=aBcDeFgHiJk";
        // A web_content post with a YouTube URL and one look product. The screen plays it in the
        // player and hides the main image.
        String id = publish("\"post_content_url\":\"p2.png\",\"post_description\":\"Party tutorial\",\"media_type\":\"web_content\",\"title\":\"Party tutorial\","
                + "\"web_content\":{\"url\":\"" + url + "\",\"source\":\"YouTube\"},\"width_pixel\":480,\"height_pixel\":360,\"sub_post_looks\":[{\"product_id\":\"9e0000000000000000000001\"}]");
        HashTagDetailActivity detail = detail(id, ANN_ID);
        YouTubePlayerView player = detail.findViewById(R.id.youtube_view);
        waitUntil(player::isPlaying);
        assertEquals(View.GONE, detail.findViewById(R.id.main_image).getVisibility());

        // The source row opens the URL in LoadingUrlActivity in browse-only mode. Sharing a video
        // offers its URL as text inside the chooser's EXTRA_INTENT.
        detail.findViewById(R.id.source_layout).performClick();
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoadingUrlActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(url, browse.getStringExtra("url"));
        assertTrue(browse.getBooleanExtra("browseOnly", false));

        detail.findViewById(R.id.share_img).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The player's last child is its try button. Pressing it sets the look to apply and stops
        // playback.
        View tryButton = player.getChildAt(player.getChildCount() - 1);
        assertEquals("Try this look", ((TextView) tryButton).getText().toString());
        assertEquals(View.VISIBLE, tryButton.getVisibility());
        tryButton.performClick();
        assertEquals("-" + id, MakeOverDataController.getInstance().getLook2Apply().getMainPostId());
        assertFalse(player.isPlaying());
    }

    @Test
    public void ownPostMenuSavesEditsAndDeletes() throws ReflectiveOperationException {
        signIn(ANN, ANN_PASSWORD);
        // Saving to photos must write exactly one file with the checked prefix under Pictures in
        // device storage. Report is hidden on the user's own post.
        String id = newPost("Menu test");
        File pictures = new File(deviceStorage(), "Pictures/StyleApp");
        HashTagDetailActivity detail = detail(id, MeteorSingleton.getInstance().getUserId());
        openMenu(detail);
        assertEquals(View.GONE, detail.findViewById(R.id.report).getVisibility());
        detail.findViewById(R.id.save_to_photos).performClick();
        assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures.list((dir, name) -> name.startsWith("StyleApp_")).length);

        openMenu(detail);
        // Edit passes edit_post as the string "true", not as a boolean.
        detail.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditPostScreenActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("true", edit.getStringExtra("edit_post"));

        openMenu(detail);
        // Deleting, once confirmed, finishes the screen and removes the post from the local
        // collection.
        detail.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(detail::isFinishing);
        assertNull(post(id));
    }

    @Test
    public void someoneElsesPostMenuOpensTheProfileAndReports() throws ReflectiveOperationException {
        signIn(ANN, ANN_PASSWORD);
        HashTagDetailActivity detail = detail("6a0000000000000000000006", CARA);
        deviceStorage();
        openMenu(detail);
        // On someone else's post, delete is hidden and the menu names the writer. Report, once
        // confirmed, ends in a thank-you toast.
        assertEquals(View.GONE, detail.findViewById(R.id.delete).getVisibility());
        assertEquals("View Cara Diaz's profile", ((TextView) detail.findViewById(R.id.user_name_t)).getText().toString());
        detail.findViewById(R.id.view_profile).performClick();
        assertEquals(CARA, shadowOf(detail).getNextStartedActivity().getStringExtra("user_id"));

        openMenu(detail);
        detail.findViewById(R.id.report).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Reported. Thank you for letting us know.".equals(ShadowToast.getTextOfLatestToast()));
    }
    @Test
    public void detailShowsTheLastFourCommentsAndAddsOneWithAPicture() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        String id = newPost("Comment test");
        // Five comments, of which the detail shows the last four, with a link to the earlier ones.
        for (int i = 1; i <= 5; i++) comment(id, "Comment " + i, "");
        HashTagDetailActivity detail = detail(id, MeteorSingleton.getInstance().getUserId());
        RecyclerView comments = detail.findViewById(R.id.comments_recycler_view);
        assertEquals(4, comments.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_previous_comments).getVisibility());

        detail.findViewById(R.id.write_a_comment).performClick();
        // Camera and then photos options ask the gallery for content. Handing a picture back
        // enables the post button once it is attached.
        detail.findViewById(R.id.camera).performClick();
        deviceStorage();
        detail.findViewById(R.id.photos_options).performClick();
        Intent gallery = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture()));
        TextView post = detail.findViewById(R.id.post_btn);
        waitUntil(post::isEnabled);
        ((EditText) detail.findViewById(R.id.comment_edittext)).setText("With a picture");
        post.performClick();
        // The new comment is the sixth on the server, with its text and one media item, and the
        // detail's list grows from four to five.
        waitUntil(() -> ((List<?>) post(id).getField("comments")).size() == 6);
        Map<?, ?> added = (Map<?, ?>) ((List<?>) post(id).getField("comments")).get(5);
        assertEquals("With a picture", added.get("comment_text"));
        assertEquals(1, ((List<?>) added.get("media")).size());
        waitUntil(() -> comments.getAdapter().getItemCount() == 5);
    }

    @Test
    public void commentFromAnUnverifiedEmailOpensTheVerifyPanel() {
        // A fresh Facebook id each run makes a new account whose email is unverified. Posting a
        // comment from it opens the verify panel.
        signInAs("2" + System.nanoTime());
        HashTagDetailActivity detail = detail(GLOW_POST, ANN_ID);
        detail.findViewById(R.id.write_a_comment).performClick();
        ((EditText) detail.findViewById(R.id.comment_edittext)).setText("Lovely");
        detail.findViewById(R.id.post_btn).performClick();
        waitUntil(() -> detail.findViewById(R.id.verify_email_frame).getVisibility() == View.VISIBLE);
    }
    @Test
    public void commentThreadPagesOlderCommentsRepliesLikesAndAttachesAPicture() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        String id = newPost("Thread test");
        // Twelve comments: the thread shows ten, and the previous-comments row loads the other
        // two.
        for (int i = 1; i <= 12; i++) comment(id, "Comment " + i, "");
        HashTagDetailActivity detail = detail(id, ANN_ID);
        detail.findViewById(R.id.view_previous_comments).performClick();
        CommentSystemActivity thread = next(detail);
        RecyclerView list = thread.findViewById(R.id.comments_recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        thread.findViewById(R.id.view_previous_comments_layout).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        // The server's comment 0 is the one the thread shows in row 0. Each reply to it raises the
        // title's count by one, to 13 and then 14, so the title counts replies along with
        // comments.
        String first = (String) ((Map<?, ?>) ((List<?>) post(id).getField("comments")).get(0)).get("comment_id");
        EditText box = thread.findViewById(R.id.comment_edittext);
        for (String reply : new String[]{"First reply", "Second reply"}) {
            row(list, 0).findViewById(R.id.reply).performClick();
            box.setText(reply);
            thread.findViewById(R.id.post_btn).performClick();
            waitUntil(() -> ((TextView) thread.findViewById(R.id.title)).getText().toString().equals((reply.startsWith("F") ? 13 : 14) + " Comments"));
        }
        waitUntil(() -> ((RecyclerView) row(list, 0).findViewById(R.id.replyRecycleView)).getAdapter().getItemCount() == 2);

        // Like on row 1 adds Ann to the second comment's likes and relabels the button Unlike. A
        // second tap empties the likes again.
        row(list, 1).findViewById(R.id.like).performClick();
        waitUntil(() -> ((List<?>) ((Map<?, ?>) ((List<?>) post(id).getField("comments")).get(1)).get("likes")).contains(ANN_ID));
        assertEquals("Unlike", ((TextView) row(list, 1).findViewById(R.id.like)).getText().toString());
        row(list, 1).findViewById(R.id.like).performClick();
        waitUntil(() -> ((List<?>) ((Map<?, ?>) ((List<?>) post(id).getField("comments")).get(1)).get("likes")).isEmpty());

        // In the thread the gallery option is save_to_photos. The attached picture posts as the
        // thirteenth comment, at index 12, with one media item.
        thread.findViewById(R.id.camera).performClick();
        deviceStorage();
        thread.findViewById(R.id.save_to_photos).performClick();
        Intent gallery = shadowOf(thread).getNextStartedActivityForResult().intent;
        shadowOf(thread).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture()));
        waitUntil(thread.findViewById(R.id.post_btn)::isEnabled);
        thread.findViewById(R.id.post_btn).performClick();
        waitUntil(() -> ((List<?>) post(id).getField("comments")).size() == 13);
        assertEquals(1, ((List<?>) ((Map<?, ?>) ((List<?>) post(id).getField("comments")).get(12)).get("media")).size());
    }

    @Test
    public void replyToAReplyMentionsItsWriterAndCommentsAreReportedOrDeleted() {
        // Dan writes the post, a comment and a reply to it. Ann then opens the detail, so every
        // item is someone else's to her.
        signInAs(DAN_FACEBOOK);
        String id = newPost("Dan's look"), commentId = comment(id, "Dan's comment", "");
        comment(id, "Dan's reply", commentId);
        signInAs(null);
        HashTagDetailActivity detail = detail(id, DAN);
        // Replying to a reply in the detail opens the thread with the box already holding the
        // reply writer's name and a space.
        RecyclerView replies = row(detail.findViewById(R.id.comments_recycler_view), 0).findViewById(R.id.replyRecycleView);
        row(replies, 0).findViewById(R.id.reply).performClick();
        CommentSystemActivity thread = next(detail);
        EditText box = thread.findViewById(R.id.comment_edittext);
        assertEquals("Dan Fox ", box.getText().toString());
        box.append("thanks");
        thread.findViewById(R.id.post_btn).performClick();
        // The stored reply keeps the name as a mention, and its first range points at DAN's user
        // id.
        waitUntil(() -> replies(id, commentId).size() == 2);
        Map<?, ?> reply = (Map<?, ?>) replies(id, commentId).get(1);
        assertEquals("Dan Fox  thanks", reply.get("reply_text"));
        assertEquals(DAN, ((Map<?, ?>) ((Map<?, ?>) ((List<?>) reply.get("ranges")).get(0)).get("entity")).get("_id"));

        RecyclerView list = thread.findViewById(R.id.comments_recycler_view);
        RecyclerView threadReplies = row(list, 0).findViewById(R.id.replyRecycleView);
        waitUntil(() -> threadReplies.getAdapter().getItemCount() == 2);
        // Tapping that mention in Ann's reply opens DAN's profile. Liking Dan's reply adds Ann to
        // its likes.
        tapLink(row(threadReplies, 1).findViewById(R.id.comment_text), "Dan Fox");
        assertEquals(DAN, shadowOf(thread).getNextStartedActivity().getStringExtra("user_id"));

        row(threadReplies, 0).findViewById(R.id.like).performClick();
        waitUntil(() -> ((List<?>) ((Map<?, ?>) replies(id, commentId).get(0)).get("likes")).contains(ANN_ID));

        // Tapping a row offers Report on Dan's comment but Delete on Ann's own reply. Deleting the
        // reply leaves one reply on the server. The idles give the panel time between taps.
        row(list, 0).performClick();
        idle(500);
        assertEquals("Report", ((TextView) thread.findViewById(R.id.delete_report)).getText().toString());
        thread.findViewById(R.id.delete_report).performClick();
        waitUntil(() -> "Reported Successfully".equals(ShadowToast.getTextOfLatestToast()));

        idle(1000);
        row(threadReplies, 1).performClick();
        idle(500);
        assertEquals("Delete", ((TextView) thread.findViewById(R.id.delete_report)).getText().toString());
        thread.findViewById(R.id.delete_report).performClick();
        waitUntil(() -> replies(id, commentId).size() == 1);
    }

    @Test
    public void threadFromANotificationShowsThatPostAndItsOwnerDeletesTheLastComment() {
        signIn(ANN, ANN_PASSWORD);
        String id = newPost("Notified look");
        // Dan comments on Ann's post, then Ann signs back in as the post's owner.
        signInAs(DAN_FACEBOOK);
        comment(id, "Dan was here", "");
        signInAs(null);
        // Another detail is opened and finished first. The thread is then started as a
        // notification starts it, with fromNotification and only the post id.
        detail("6a0000000000000000000003", CARA).finish();
        CommentSystemActivity thread = show(new Intent(RuntimeEnvironment.getApplication(), CommentSystemActivity.class)
                .putExtra("post_id", id).putExtra("fromNotification", true));
        RecyclerView list = thread.findViewById(R.id.comments_recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Dan was here", ((TextView) row(list, 0).findViewById(R.id.comment_text)).getText().toString());
        row(list, 0).performClick();
        idle(500);
        // As the post's owner, Ann is offered Delete on Dan's comment. Deleting the only comment
        // finishes the thread and leaves the post with no comments.
        assertEquals("Delete", ((TextView) thread.findViewById(R.id.delete_report)).getText().toString());
        thread.findViewById(R.id.delete_report).performClick();
        waitUntil(thread::isFinishing);
        assertTrue(((List<?>) post(id).getField("comments")).isEmpty());
    }

    @Test
    public void commentPictureOpensFullScreenWithItsWriter() {
        signIn(ANN, ANN_PASSWORD);
        String id = newPost("Picture comment");
        // A comment with empty text and one image media item, sent through call directly since
        // comment() takes no media.
        call("addPostCommentAndReply", "{\"postId\":\"" + id + "\",\"comment\":\"\",\"media\":[{\"content_url\":\"comment1.png\",\"media_type\":\"image\",\"width_pixel\":320,\"height_pixel\":240}]}");
        HashTagDetailActivity detail = detail(id, ANN_ID);
        row(detail.findViewById(R.id.comments_recycler_view), 0).findViewById(R.id.comment_image).performClick();
        CommentsImageActivity image = next(detail);
        // The full-screen picture shows its writer's name, trimmed, and loads the image into the
        // zoom view.
        assertEquals("Ann Lee", ((TextView) image.findViewById(R.id.name)).getText().toString().trim());
        waitUntil(() -> ((ImageView) image.findViewById(R.id.zoomImageView)).getDrawable() != null);
    }

    @Test
    public void hashtagsAndMentionsOpenTheirSearchOrProfile() {
        signIn(ANN, ANN_PASSWORD);
        String id = newPost("Evening #glow");
        // The mention is written as @[id:name], and the screen shows only the name as a link. Both
        // the description's #glow and the comment's #glow open the hashtag search with the tag as
        // keyword. The name opens CARA's profile.
        comment(id, "@[" + CARA + ":Cara Diaz] approves #glow", "");
        HashTagDetailActivity detail = detail(id, ANN_ID);
        tapLink(detail.findViewById(R.id.blog_main_text), "#glow");
        assertEquals("#glow", shadowOf(detail).getNextStartedActivity().getStringExtra("keyword"));
        TextView comment = row(detail.findViewById(R.id.comments_recycler_view), 0).findViewById(R.id.comment_text);
        tapLink(comment, "#glow");
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(HashTagSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("#glow", search.getStringExtra("keyword"));
        tapLink(comment, "Cara Diaz");
        assertEquals(CARA, shadowOf(detail).getNextStartedActivity().getStringExtra("user_id"));
    }
}
