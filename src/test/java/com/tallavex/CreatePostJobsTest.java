/*
 * Drives the app's post-making screens under Robolectric: the photo picker grid, the camera, the
 * post screen, the in-app browser for web and YouTube posts, the two edit screens and the cropper.
 * Each test opens a screen with the intent its real caller sends, taps its views, then follows the
 * next started activity with next() or checks the started intent and the client's local
 * collections. Tests that publish find the new post through newPost(), which records its key in
 * made so the @After hook can remove it from the server. devicePhoto writes a JPEG into DCIM and
 * registers DevicePhotos under the media store authority, so the picker lists just that file.
 */
package com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pierfrancescosoffritti.youtubeplayer.StandAloneYoutubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.YouTubePlayerView;
import com.tallavex.consumer.ui.activities.CropImage;
import com.tallavex.consumer.ui.activities.EditPostScreenActivity;
import com.tallavex.consumer.ui.activities.LoadingUrlActivity;
import com.tallavex.consumer.ui.activities.PhotoGridActivity;
import com.tallavex.consumer.ui.activities.PostScreenActivity;
import com.tallavex.consumer.ui.activities.UrlImageListActivity;
import com.tallavex.model.BitmapSingleProfile;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.models.SaveThisLookModel;
import com.tallavex.virtualmakeovertool.models.profilemodel.ProfileModel;
import com.tallavex.virtualmakeovertool.squarecamera.CameraActivity;
import com.tallavex.virtualmakeovertool.ui.activities.CameraTutorialActivity;
import com.tallavex.virtualmakeovertool.ui.activities.PreviewActivity;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

/** Picking and taking photos, posting them, posts from web pages and YouTube, editing, cropping. */
public class CreatePostJobsTest extends AppTest {

    /** Fay has a verified email and two posts (a photo, a YouTube video); Gus's email is not verified. */
    private static final String FAY = "fay@example.com", GUS = "gus@example.com", PASSWORD = "secret12";
    /**
     * Ids of seeded posts; followProfile looks them up in the local post collection under "-" plus
     * the id.
     */
    private static final String FAY_PHOTO = "6a0000000000000000001301", FAY_VIDEO = "6a0000000000000000001302";
    /**
     * The Robolectric application, used as the context for intents, granted permissions and the
     * recorded broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The post a test made: its owner deletes it after the test, so other tests' feeds stay as seeded. */
    private String made;

    @After
    public void deleteMadePost() {
        // The edited bitmap sits in a process-wide singleton, and the sandbox is shared, so a
        // bitmap left by a makeover test would otherwise reach a later post screen.
        SingleBitmapInstance.getInstance().setEditedBitmap(null);
        // Tests that never reached newPost() leave made null and make no server call.
        if (made == null) return;
        // made is the local document key, which carries one leading character before the id (as in
        // followProfile's "-" + id), so substring(1) sends the bare id; the answer is awaited but
        // not checked.
        await(l -> MeteorSingleton.getInstance().call("removePost", new Object[]{made.substring(1)}, l));
    }

    @Test
    public void aPickFromThePhotosStripGoesToThePostScreen() throws IOException {
        // devicePhoto leaves this as the only listed photo, so it is grid position 0.
        String photo = devicePhoto("look.jpg");
        // MainTabs' "photos" strip
        Activity grid = show(new Intent(app, PhotoGridActivity.class).putExtra("sendDirectToPostScreen", true));
        // tapGridItem waits until position 0 is laid out before clicking it.
        tapGridItem(grid, 0);
        // next() polls this activity's own queue of started intents, then creates and shows the
        // target.
        Activity post = next(grid);
        assertEquals(PostScreenActivity.class, post.getClass());
        // The picker hands over the path exactly as the media store row gave it.
        assertEquals(photo, post.getIntent().getStringExtra("imagePath"));
        assertTrue(((ImageView) post.findViewById(R.id.addPost_img)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void eachPickerModeSendsThePickWhereItsCallerAsked() throws IOException {
        // The only listed photo; its grid position depends on whether a camera tile comes first.
        String photo = devicePhoto("cover.jpg");
        // photo post: a camera tile first, then the photos
        Activity grid = show(new Intent(app, PhotoGridActivity.class).putExtra("showCamera", true).putExtra("upload_photo", true));
        // With showCamera the camera tile takes position 0 and the photo moves to 1.
        tapGridItem(grid, 0);
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // second tap's intent.
        assertEquals(CameraActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        tapGridItem(grid, 1);
        assertEquals(PostScreenActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        // a new cover
        grid = show(new Intent(app, PhotoGridActivity.class).putExtra("showCamera", false).putExtra("upload_photo", true).putExtra("cover_photo", true));
        // Without the camera tile the photo is back at position 0.
        tapGridItem(grid, 0);
        Intent cover = shadowOf(grid).getNextStartedActivity();
        // The cover intent is implicit, so only its action and extras are compared, not a resolved
        // class.
        assertEquals("com.tallavex.consumer.MyScreen.RepositionActivity", cover.getAction());
        assertEquals(photo, cover.getStringExtra("src"));
        // the makeover tool's picker
        grid = show(new Intent(app, PhotoGridActivity.class));
        // With no extras the grid acts as the makeover tool's picker and opens its preview.
        tapGridItem(grid, 0);
        assertEquals(PreviewActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoTakenWithTheCameraGoesToThePostScreen() {
        // MainTabs' camera, before the camera may be used
        Activity camera = show(new Intent(app, CameraActivity.class).putExtra("directPost", true));
        // Camera permission has not been granted in the sandbox yet, so the screen offers the
        // allow button.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.allowcamera_btn).getVisibility());
        camera.findViewById(R.id.allowcamera_btn).performClick();
        // The click must have requested the camera permission as the first entry.
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
        // Drops anything started so far, so the tutorial check and next(camera) below see only
        // later intents.
        shadowOf(camera).clearNextStartedActivities();
        // Granted before the callback, so any permission check the screen makes inside it passes.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests itself; the result is delivered by hand,
        // 0 being PackageManager.PERMISSION_GRANTED.
        camera.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        // The capture button is looked up repeatedly because it appears only once the camera view
        // is set up.
        waitUntil(() -> camera.findViewById(R.id.capture_image_button) != null);
        assertEquals(View.GONE, camera.findViewById(R.id.allowcamera_btn).getVisibility());

        camera.findViewById(R.id.info_btn).performClick();
        // The info button opens the tutorial; reading it here also consumes that intent before
        // next(camera).
        assertEquals(CameraTutorialActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        // Switching cameras first checks that a capture still completes afterwards.
        camera.findViewById(R.id.change_camera).performClick();
        camera.findViewById(R.id.capture_image_button).performClick();
        Activity post = next(camera);
        assertEquals(PostScreenActivity.class, post.getClass());
        // The capture is written to a file named temp in the external cache folder.
        assertEquals(new File(app.getExternalCacheDir(), "temp").getAbsolutePath(), post.getIntent().getStringExtra("imagePath"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) post.findViewById(R.id.addPost_img)).getDrawable()).getBitmap();
        // The shown picture keeps a 3:4 portrait shape, e.g. 600 by 800 gives 0.75, within 0.01.
        assertEquals(0.75, shown.getWidth() / (double) shown.getHeight(), 0.01);
    }

    @Test
    public void aPostedPhotoIsPublishedAndTheScreenCloses() throws IOException {
        // Fay's email is verified, so publishing goes through.
        signIn(FAY, PASSWORD);
        // Without the feed subscription the new post would not arrive in the local post collection
        // that newPost reads.
        followFeed();
        // GridAdapter's pick
        PostScreenActivity screen = show(new Intent(app, PostScreenActivity.class).putExtra("imagePath", devicePhoto("posted.jpg"))
                .putExtra("fromGallery", true).putExtra("uploadPhoto", true));
        ImageView post = screen.findViewById(R.id.addPost_share);
        // A first tap with an empty caption only shows the add-comment toast and leaves the button
        // enabled.
        post.performClick();
        assertEquals(app.getString(R.string.add_comment), ShadowToast.getTextOfLatestToast());
        assertTrue(post.isEnabled());

        // nanoTime makes the caption unique, so an earlier run's post cannot match.
        String caption = "Peach blush #sunday " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.addPost_addDesc)).setText(caption);
        post.performClick();
        // newPost waits for the addNewPost broadcast and stores the post's key for deletion.
        Document posted = newPost();
        assertEquals(caption, subPost(posted).get("post_description"));
        assertEquals("image", subPost(posted).get("media_type"));
        // After publishing the screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPostFromTheMakeoverToolCarriesItsLooks() {
        signIn(FAY, PASSWORD);
        followFeed();
        // A 400 by 500 edited picture, as the makeover tool leaves it for the post screen.
        SingleBitmapInstance.getInstance().setEditedBitmap(picture(400, 500));
        // One applied product at intensity 60; the post's looks are built from the applied
        // products.
        MakeOverDataController.getInstance().saveAppliedProducts(SaveThisLookModel.DraftLooksBean.arrayDraftLooksBeanFromData(
                "[{\"product_id\":\"9e0000000000000000000001\",\"custom_android_current_intensity\":60}]"));
        // MakeOverActivity's "post"
        Activity screen = show(new Intent("com.tallavex.consumer.ui.activities.PostScreenActivity").putExtra("fromTool", true));
        ((EditText) screen.findViewById(R.id.addPost_addDesc)).setText("Ruby lips");
        screen.findViewById(R.id.addPost_share).performClick();
        // looks is a list of maps; the first entry belongs to the single applied product.
        Map<?, ?> look = (Map<?, ?>) ((List<?>) newPost().getField("looks")).get(0);
        assertEquals("9e0000000000000000000001", look.get("product_id"));
        // The title is not in the saved JSON, so it comes from product data looked up by the id.
        assertEquals("Ruby Red", look.get("product_title"));
        screen.finish();
    }

    @Test
    public void anUnverifiedAccountIsAskedToVerifyItsEmail() throws IOException {
        // Gus's email is not verified, so publishing stops at the verify prompt.
        signIn(GUS, PASSWORD);
        PostScreenActivity screen = show(new Intent(app, PostScreenActivity.class).putExtra("imagePath", devicePhoto("gus.jpg"))
                .putExtra("fromGallery", true).putExtra("uploadPhoto", true));
        ((EditText) screen.findViewById(R.id.addPost_addDesc)).setText("My first look");
        screen.findViewById(R.id.addPost_share).performClick();
        // The prompt is shown through a later step, hence waiting rather than checking at once.
        waitUntil(() -> screen.findViewById(R.id.verify_email_frame).getVisibility() == View.VISIBLE);
        // No post was made, so the share button stays usable and no blur covers the screen.
        assertTrue(screen.findViewById(R.id.addPost_share).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.realTimeBlurView).getVisibility());
    }

    @Test
    public void theFinishedPictureIsSavedWithTheWatermarkAndShared() throws ReflectiveOperationException {
        // Grants write access and mounts external storage so the picture can be saved under
        // Pictures.
        deviceStorage();
        // A square picture in the plain colour from picture(), red channel 200.
        SingleBitmapInstance.getInstance().setEditedBitmap(picture(700, 700));
        Activity screen = show(new Intent("com.tallavex.consumer.ui.activities.PostScreenActivity").putExtra("fromTool", true));
        screen.findViewById(R.id.save_to_photos_layout).performClick();
        // The label changes once the background save finishes.
        waitUntil(() -> "Saved to photos".equals(((TextView) screen.findViewById(R.id.save_to_photos)).getText().toString()));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SampleStudio")
                .listFiles((dir, name) -> name.startsWith("SampleStudio_") && name.endsWith(".jpg"));
        // Exactly one file must match the app's name prefix and .jpg suffix.
        assertEquals(1, saved.length);
        Bitmap photo = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        // the watermark (orange) sits at the bottom left, a third of the width; the rest is as it was
        assertEquals(Color.rgb(251, 140, 0), photo.getPixel(110, 657) | 0xFF000000, 0x0C0C0C);
        // The top-right point is outside the watermark and keeps red 200, within 8 for JPEG loss.
        assertEquals(200, Color.red(photo.getPixel(600, 100)), 8);

        screen.findViewById(R.id.share_via_layout).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared file goes out as a content URI of the app's FileProvider authority; AppTest
        // clears FileProvider's root cache after each test.
        assertEquals("com.tallavex.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void aPostsCaptionIsEditedFromTheProfileGrid() {
        signIn(FAY, PASSWORD);
        // followProfile waits until the seeded photo post is in the local post collection.
        Document doc = followProfile(FAY_PHOTO);
        // NewProfileFragment's "edit"
        PostScreenActivity screen = show(new Intent(app, PostScreenActivity.class).putExtra("edit_post", "true")
                .putExtra("model", new ProfileModel(doc, "")).putExtra(MeteorConstants.IMG, "https://images.example/post/original/fay-1.png"));
        EditText caption = screen.findViewById(R.id.addPost_addDesc);
        // The expected text is read from the document, not a constant, since earlier runs have
        // already changed this seeded caption.
        assertEquals(subPost(doc).get("post_description"), caption.getText().toString());
        // nanoTime makes each run's caption new, so the wait below cannot pass on old data.
        String text = "Rose gold lids, take two " + System.nanoTime();
        caption.setText(text);
        screen.findViewById(R.id.addPost_share).performClick();
        // The document is read again on every poll until the server's change reaches it.
        waitUntil(() -> text.equals(subPost(doc).get("post_description")));
        // After saving, the screen locks both the share button and the caption.
        waitUntil(() -> !screen.findViewById(R.id.addPost_share).isEnabled() && !caption.isEnabled());
    }

    @Test
    public void aPostsCaptionIsEditedFromItsDetail() {
        signIn(FAY, PASSWORD);
        // The seeded YouTube post, edited from the detail screen's editor.
        Document doc = followProfile(FAY_VIDEO);
        // HashTagDetailActivity's "edit"
        EditPostScreenActivity screen = show(new Intent(app, EditPostScreenActivity.class).putExtra("edit_post", "true")
                .putExtra("model", new ProfileModel(doc, "")).putExtra(MeteorConstants.IMG, "https://images.example/post/original/fay-video-1.png"));
        String text = "Purple, bolder " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.description)).setText(text);
        screen.findViewById(R.id.done).performClick();
        // Done saves the caption and closes the screen.
        waitUntil(screen::isFinishing);
        assertEquals(text, subPost(doc).get("post_description"));
        // Editing the caption leaves the post's web content address unchanged.
        assertEquals("https://m.youtube.com/watch?v=Rb7Yc2NwEf4", ((Map<?, ?>) subPost(doc).get("web_content")).get("url"));
    }

    @Test
    public void aVideoPostPlaysFullScreen() {
        signIn(FAY, PASSWORD);
        Document doc = followProfile(FAY_VIDEO);
        EditPostScreenActivity screen = show(new Intent(app, EditPostScreenActivity.class).putExtra("edit_post", "true")
                .putExtra("model", new ProfileModel(doc, "")).putExtra(MeteorConstants.IMG, "https://images.example/post/original/fay-video-1.png"));
        View play = screen.findViewById(R.id.youtube_play_button);
        // The play button appears only once the screen has loaded the video's details.
        waitUntil(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        // next() returns the player activity the play button started.
        StandAloneYoutubePlayer player = next(screen);
        YouTubePlayerView view = player.findViewById(R.id.youtubePlayer);
        // Polls the player view until it reports playing.
        waitUntil(view::isPlaying);
        // The player gets the video id taken from the post's web content address.
        assertEquals("Rb7Yc2NwEf4", player.getIntent().getStringExtra("id"));
    }

    @Test
    public void aWebPagesPictureIsPostedAsAWebPost() {
        signIn(FAY, PASSWORD);
        followFeed();
        // with something other than text on the clipboard, MainTabs' "enter a URL"
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newIntent("look", new Intent()));
        // An empty url opens the browser on no page.
        LoadingUrlActivity browser = show(new Intent(app, LoadingUrlActivity.class).putExtra("url", ""));
        WebView web = browser.findViewById(R.id.web_view);
        // Robolectric's WebView loads nothing, so this fires the client's page-load callbacks as a
        // finished load would.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        EditText address = browser.findViewById(R.id.url_text);
        address.setText("shop.example/looks/purple");
        // The Go action from the keyboard is what makes the screen load the typed address.
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Runs the main looper for 200 ms so posted work after the load finishes.
        idle(200);
        assertEquals("http://shop.example/looks/purple", web.getUrl());
        assertTrue(browser.findViewById(R.id.post).isEnabled());
        // Post asks the page for its HTML by script; the callback below supplies the answer.
        browser.findViewById(R.id.post).performClick();
        // what the page gives for the screen's script: its head and body, through encodeURIComponent, as a JSON string
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + Uri.encode("<head><title>Purple looks</title>"
                + "<meta name=\"description\" content=\"Three purple evening looks\"></head><body><h1>Purple</h1>"
                + "<img src=\"https://images.example/post/original/p2.png\"><img src=\"/img/logo.png\"><img src=\"data:x\"></body>") + "\"");

        // The image list opens only after the script's answer is handled.
        UrlImageListActivity list = next(browser);
        ArrayList<String> images = list.getIntent().getStringArrayListExtra("list");
        assertEquals(2, images.size());
        assertTrue(images.contains("http://shop.example/img/logo.png"));
        RecyclerView grid = list.findViewById(R.id.my_recycler_view);
        // Waits until both images have rows in the grid.
        waitUntil(() -> grid.getChildCount() == 2);
        // The tap goes by the picture's index in the list, since the order is not fixed by this
        // test.
        grid.getLayoutManager().findViewByPosition(images.indexOf("https://images.example/post/original/p2.png")).findViewById(R.id.imageView).performClick();

        PostScreenActivity screen = next(list);
        EditText caption = screen.findViewById(R.id.addPost_addDesc);
        // The caption ends with the page's meta description after a blank line.
        assertTrue(caption.getText().toString().endsWith("\n\nThree purple evening looks"));
        // Sharing is tapped only after the post screen has downloaded the chosen picture.
        waitForDownload(screen);
        screen.findViewById(R.id.addPost_share).performClick();
        Map<?, ?> posted = subPost(newPost());
        assertEquals("web_content", posted.get("media_type"));
        Map<?, ?> webContent = (Map<?, ?>) posted.get("web_content");
        assertEquals("http://shop.example/looks/purple", webContent.get("url"));
        // The source is the page's host name.
        assertEquals("shop.example", webContent.get("source"));
    }

    @Test
    public void aYouTubeVideoIsPostedWithItsSnippet() {
        signIn(FAY, PASSWORD);
        followFeed();
        // MainTabs' "via YouTube", then a tap on a video's link
        LoadingUrlActivity browser = show(new Intent(app, LoadingUrlActivity.class).putExtra("url", "https://www.youtube.com/"));
        WebView web = browser.findViewById(R.id.web_view);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // Simulates a tap on a video link inside the page; the address keeps its extra t
        // parameter.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.youtube.com/watch?v=tVx3Kp9LmQa&t=3");
        // Lets the screen react to the new address before Post is tapped.
        idle(200);
        browser.findViewById(R.id.post).performClick();

        PostScreenActivity screen = next(browser);
        assertTrue(screen.getIntent().getBooleanExtra("is_youtube", false));
        // The id is the v parameter alone, without the &t part.
        assertEquals("tVx3Kp9LmQa", screen.getIntent().getStringExtra("video_id"));
        assertTrue(((EditText) screen.findViewById(R.id.addPost_addDesc)).getText().toString()
                .endsWith("\n\nA quick natural look: light base, soft brown eyes and a nude lip. #everyday #makeup"));
        // The play button shows once the video's details have loaded.
        waitUntil(() -> screen.findViewById(R.id.youtube_play_button).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.addPost_share).performClick();
        Map<?, ?> webContent = (Map<?, ?>) subPost(newPost()).get("web_content");
        // The full address, t parameter included, is stored on the post.
        assertEquals("https://m.youtube.com/watch?v=tVx3Kp9LmQa&t=3", webContent.get("url"));
        assertEquals("m.youtube.com", webContent.get("source"));
    }

    @Test
    public void onlyAKnownVideoPageHasSomethingToPost() {
        signIn(FAY, PASSWORD);
        LoadingUrlActivity browser = show(new Intent(app, LoadingUrlActivity.class).putExtra("url", "https://www.youtube.com/"));
        WebView web = browser.findViewById(R.id.web_view);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        // The site's home page has no video id.
        web.loadUrl("https://www.youtube.com/");
        idle(200);
        browser.findViewById(R.id.post).performClick();
        // The toast text is compared exactly, spaces included.
        assertEquals(" nothing to post ", ShadowToast.getTextOfLatestToast());
        // a video the API does not know: nothing to post from it either
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.youtube.com/watch?v=unknown0000");
        idle(200);
        browser.findViewById(R.id.post).performClick();
        // The screen shows a dialog while it looks the id up; once it closes, no screen may have
        // started.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(browser).getNextStartedActivity());
        // a web post's link without an address opens the browser blank
        LoadingUrlActivity blank = show(new Intent(app, LoadingUrlActivity.class).putExtra("browseOnly", true));
        // browseOnly without a url loads nothing, so the WebView has no address.
        assertNull(((WebView) blank.findViewById(R.id.web_view)).getUrl());
    }

    @Test
    public void aProfilePhotoIsCroppedSquare() throws IOException {
        // NewCreateProfile's camera photo
        Activity crop = show(new Intent(app, CropImage.class).putExtra("src", devicePhoto("face.jpg")));
        // Gives the cropper 300 ms of looper time to load and lay out the photo.
        idle(300);
        crop.findViewById(R.id.done).performClick();
        // The cropped picture is handed over through the BitmapSingleProfile singleton, not in the
        // result intent.
        Bitmap cropped = BitmapSingleProfile.getInstance().getBitmapProfile();
        // The 600 by 800 source comes out square.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    /** A photo on the device, as the media store lists it. */
    private String devicePhoto(String name) throws IOException {
        // Read access lets the picker query the media store.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The public DCIM folder under external storage, created if missing.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 600 by 800 portrait JPEG at quality 90 in the plain test colour.
            picture(600, 800).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The list is static and kept between tests, so it is reset to hold just this photo.
        DevicePhotos.paths.clear();
        DevicePhotos.paths.add(file.getAbsolutePath());
        // Registers DevicePhotos for the media store authority, so the picker's media store
        // queries reach it.
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        return file.getAbsolutePath();
    }

    private static Bitmap picture(int width, int height) {
        // A solid ARGB_8888 picture in rgb(200, 120, 140); the save test checks its red value 200.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 140));
        return bitmap;
    }

    private static void tapGridItem(Activity grid, int position) {
        RecyclerView list = grid.findViewById(R.id.recycler_view_suggestions);
        // RecyclerView lays out rows later, so the wait runs the looper until the position has a
        // view.
        waitUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        list.getLayoutManager().findViewByPosition(position).performClick();
    }

    /** The feed's subscription, which MainTabs keeps while the post screen is in front. */
    private static void followFeed() {
        // The subscription is not awaited; newPost waits for the broadcast and then reads the
        // collection.
        MeteorSingleton.getInstance().subscribe("trendingPosts", new Object[]{20}, null);
    }

    /** The user's own posts, as the profile subscribes to them; the given one once it is there. */
    private static Document followProfile(String postId) {
        // Subscribes to the signed-in user's posts, up to 10, passing the filter as a JSON string.
        MeteorSingleton.getInstance().subscribe("profilePosts", new Object[]{"{\"userId\":\"" + MeteorSingleton.getInstance().getUserId() + "\",\"limit\":10}"}, null);
        // Local post documents are keyed by "-" plus the server id.
        waitUntil(() -> MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument("-" + postId) != null);
        return MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument("-" + postId);
    }

    /** The post that the post screen announced (its "addNewPost" broadcast), as the app holds it. */
    private Document newPost() {
        Intent[] added = new Intent[1];
        // Each poll scans every broadcast recorded so far; the last addNewPost one wins.
        waitUntil(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents())
                if ("addNewPost".equals(i.getAction())) added[0] = i;
            return added[0] != null;
        });
        // Recording the key here is what lets deleteMadePost remove the post after the test.
        made = added[0].getStringExtra("documentID");
        // The broadcast's documentID is already the local key and is used as is.
        return MeteorSingleton.getInstance().getDatabase().getCollection("post").getDocument(made);
    }

    private static Map<?, ?> subPost(Document post) {
        // A post holds its caption, media type and web content in the first entry of its sub_post
        // list.
        return (Map<?, ?>) ((List<?>) post.getField("sub_post")).get(0);
    }

    /** Until the post screen has the web picture it downloads for the post. */
    private static void waitForDownload(PostScreenActivity screen) {
        waitUntil(() -> {
            try {
                // The screen keeps the downloaded picture in a private field, read by reflection
                // on every poll.
                java.lang.reflect.Field bitmap = PostScreenActivity.class.getDeclaredField("bitmap");
                bitmap.setAccessible(true);
                return bitmap.get(screen) != null;
            } catch (ReflectiveOperationException e) {
                // A missing field fails the test at once instead of waiting out the timeout.
                throw new AssertionError(e);
            }
        });
    }

    /** Stands in for the device's media store: the photos on it, newest first. */
    public static class DevicePhotos extends ContentProvider {
        /**
         * Static, so devicePhoto can fill it before Robolectric creates the provider.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Nothing to set up; true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column listing every path in insertion order, whatever uri, projection,
            // selection or order is asked.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The rest of the provider operations return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
