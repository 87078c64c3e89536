/*
 * Drives the makeover tool end to end under Robolectric with native graphics: a picture goes
 * through the preview screen, which crops it and hands the tool its landmarks, then looks are
 * applied, browsed, saved as drafts, edited through the history and the landmark editor, and
 * forwarded to a post. The tool's state lives in shared singletons: MakeOverDataController holds
 * the look to apply, the loaded looks and the applied products, and SingleBitmapInstance holds the
 * unedited and edited pictures. Because of that, each test starts and ends by closing any open
 * tool and resetting them. Results are checked on the shown bitmap's pixels at landmark points, on
 * the edit count badge and on the signed-in user's server data.
 */
package com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.consumer.ui.activities.PostScreenActivity;
import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.dialerview.picker.HorizontalPicker;
import com.tallavex.virtualmakeovertool.models.LookModel;
import com.tallavex.virtualmakeovertool.models.SaveThisLookModel;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.ui.activities.EditLandMarksActivity;
import com.tallavex.virtualmakeovertool.ui.activities.MakeOverActivity;
import com.tallavex.virtualmakeovertool.ui.activities.PreviewActivity;
import com.tallavex.virtualmakeovertool.ui.activities.ProcessActivity;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import im.delight.android.ddp.MeteorSingleton;

/** The makeover tool, from a photo to a look and on to a post. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class MakeoverJobsTest extends AppTest {

    /**
     * Runs before each test because the controller is a singleton that outlives a test's
     * activities.
     */
    @Before
    public void noLookWaiting() {
        freshTool();
    }

    /** No tool left open and no look waiting to be applied. */
    static void freshTool() {
        closeTools();
        MakeOverDataController.getInstance().setLook2Apply(null);
        // The loaded-looks list is emptied and then given one null slot, so every test starts with
        // exactly one entry rather than none.
        MakeOverDataController.getInstance().getLoadedLooks().clear();
        MakeOverDataController.getInstance().getLoadedLooks().add(null);
    }

    @After
    public void closeTheTool() {
        // JUnit runs @After methods whatever the test's outcome, so a tool left open by a test
        // that failed partway is closed too.
        closeTools();
    }

    /**
     * Closes a tool that a test left open, as a new tool does (its "sd" broadcast): left open, it
     * would close when the next test's tool opens and drop that tool's shared pictures.
     */
    static void closeTools() {
        MakeOverActivity.closeActivity(RuntimeEnvironment.getApplication());
        // The short idle lets the close run before anything else is built.
        idle(100);
    }

    @Test
    public void aPhotoFromTheGalleryIsCroppedAndOpensTheToolWithItsLandmarks() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        Activity preview = show(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("imagePath", photo(true, false).getPath()));
        preview.findViewById(R.id.ratio3).performClick();
        preview.findViewById(R.id.btn_use).performClick();
        MakeOverActivity tool = next(preview);

        BitmapFactory.Options cropped = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the saved crop's size: decodeFile then returns no bitmap
        // but fills outWidth and outHeight.
        cropped.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(preview.getExternalCacheDir(), "temp").getPath(), cropped);
        // Width over height must come out at 4:3 within 0.02, so between about 1.313 and 1.353,
        // even though the source photo is 400 by 500.
        assertEquals(4 / 3f, cropped.outWidth / (float) cropped.outHeight, 0.02f);
        FaceLandMarks marks = landmarks(tool);
        // The tool receives its landmarks in its own intent, and getFace holds 17 points.
        assertEquals(17, marks.getFace().size());
        // Point 8 keeps the y that FaceLandMarks' original copy holds. It also lies lower in the
        // picture than point 27, since y grows downward.
        assertEquals(marks.getByIndex(8).getY(), FaceLandMarks.getOriginalLandmarks().getByIndex(8).getY());
        assertTrue(marks.getByIndex(8).getY() > marks.getByIndex(27).getY());
        // With no look to apply, the picker's first value is ORIGINAL.
        assertEquals("ORIGINAL", ((HorizontalPicker) tool.findViewById(R.id.picker)).getValues()[0]);
    }

    @Test
    public void aPictureWithoutAFaceSaysSoAndOpensNothing() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        Activity preview = show(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("imagePath", photo(false, false).getPath()));
        preview.findViewById(R.id.btn_use).performClick();
        // The dialog only appears after the face check, so the test polls for it. The preview must
        // then have started no activity.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No Face detected. Please Try Again!", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void theToolOpenedWithoutAPictureClosesAtOnce() {
        // Releasing the shared picture first leaves the tool nothing to show, and create() alone
        // is enough for it to finish itself.
        SingleBitmapInstance.getInstance().release();
        signIn(ANN, ANN_PASSWORD);
        MakeOverActivity tool = Robolectric.buildActivity(MakeOverActivity.class).create().get();
        assertTrue(tool.isFinishing());
    }

    // jobs 2 and 5
    @Test
    public void aLookFromAPostIsAppliedOnArrivalWithEveryProduct() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        MakeOverDataController.getInstance().setLook2Apply(firstLook("Bridal"));
        MakeOverActivity tool = openTool();
        waitForLook(tool);
        // The look brings ten edits, counted on the history button badge. The sparkle is gone 1100
        // ms later.
        assertEquals(10, edits(tool));
        idle(1100);
        assertEquals(View.GONE, tool.findViewById(R.id.magicwandEffect).getVisibility());
        Bitmap look = shown(tool), photo = SingleBitmapInstance.getInstance().getNonEditedBitmap();
        FaceLandMarks marks = landmarks(tool);
        // glossy Ruby Red on the lips: its hue, over the lips' own lightness
        FacePoint lips = FaceLandMarks.getMiddlePoint(marks.getByIndex(57), marks.getByIndex(66));
        // On the look, the lip pixel's hue must lie within 25 degrees of the reference colour. On
        // the unedited photo it must lie more than 40 degrees away, so the colour came from the
        // lipstick and not from the picture. The hex string in the message shows the failing
        // pixel.
        assertTrue(Integer.toHexString(look.getPixel(lips.getX(), lips.getY())), hueFrom(look.getPixel(lips.getX(), lips.getY()), 0xC2185B) < 25);
        assertTrue(hueFrom(photo.getPixel(lips.getX(), lips.getY()), 0xC2185B) > 40);
        // the dark brows are drawn over the skin above the eyes
        FacePoint brow = marks.getByIndex(19);
        // Brightness at point 19 must drop by more than 20 on luma's 0 to 255 scale compared with
        // the unedited photo.
        assertTrue(luma(look.getPixel(brow.getX(), brow.getY())) < luma(photo.getPixel(brow.getX(), brow.getY())) - 20);
    }

    @Test
    public void looksAreBrowsedByCategoryFetchedThenApplied() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        MakeOverActivity tool = openTool();
        View picker = tool.findViewById(R.id.picker);
        // A tap five sixths across and halfway down the picker changes the category. For a
        // signed-in user, values[3] is EVERYDAY.
        tap(picker, picker.getWidth() * 5 / 6f, picker.getHeight() / 2f);
        assertEquals("EVERYDAY", ((HorizontalPicker) picker).getValues()[3]);
        RecyclerView looks = tool.findViewById(R.id.recyclerview);
        // The list fills only after the category's looks are fetched, so the test waits for a
        // first row to be laid out.
        waitUntil(() -> looks.getAdapter() != null && looks.getAdapter().getItemCount() > 0 && looks.findViewHolderForAdapterPosition(0) != null);
        View row = looks.findViewHolderForAdapterPosition(0).itemView;
        View download = row.findViewById(R.id.image_view_save_or_delete);
        assertEquals(View.VISIBLE, download.getVisibility());
        // The first tap on a look not yet downloaded only downloads it: the download icon and the
        // progress bar go, but the edit count stays 0. The second tap applies the look, which
        // replaces the shown bitmap and brings three edits.
        row.findViewById(R.id.image_view).performClick();
        waitUntil(() -> download.getVisibility() == View.GONE && row.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(0, edits(tool));
        Bitmap photo = shown(tool);
        row.findViewById(R.id.image_view).performClick();
        waitUntil(() -> shown(tool) != photo && edits(tool) == 3);

        // Once the look is applied, the row shows its details icon. That icon starts the post
        // screen by action name, with the look's post_id.
        waitUntil(() -> looks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_details).getVisibility() == View.VISIBLE);
        looks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_details).performClick();
        Intent details = shadowOf(tool).getNextStartedActivity();
        assertEquals("com.tallavex.consumer.Trending.HashtagDetailActivity", details.getAction());
        assertEquals("6b0000000000000000000002", details.getStringExtra("post_id"));
    }

    @Test
    public void aCategoryChosenAfterALateSignInFetchesItsOwnLooks() throws Exception {
        connect();
        MakeOverActivity tool = openTool();
        signIn(ANN, ANN_PASSWORD);
        // back on the tool, which adds the SAVED tab that its categories lack
        new Instrumentation().callActivityOnResume(tool);
        HorizontalPicker picker = tool.findViewById(R.id.picker);
        // SAVED is inserted at index 1 once the resume sees the signed-in user, which shifts the
        // categories after it.
        waitUntil(() -> "SAVED".contentEquals(picker.getValues()[1]));
        // Two taps to the right, each given 500 ms to settle, must land on EVERYDAY.
        for (int step = 0; step < 2; step++) {
            tap(picker, picker.getWidth() * 5 / 6f, picker.getHeight() / 2f);
            idle(500);
        }
        assertEquals("EVERYDAY", picker.getValues()[picker.getSelectedItem()]);
        // The loaded looks are indexed by category. Slot 3 filling with a non-empty list shows
        // that the late-chosen category ran its own fetch, and its first look must carry the
        // expected main post id.
        List<?> looks = MakeOverDataController.getInstance().getLoadedLooks();
        waitUntil(() -> looks.get(3) != null && !((List<?>) looks.get(3)).isEmpty());
        assertEquals("6b0000000000000000000002", ((LookModel) ((List<?>) looks.get(3)).get(0)).getMainPostId());
    }

    @Test
    public void theLookIsSavedAsADraftAppliedFromSavedAndDeleted() throws Exception {
        user("Dina");
        MakeOverDataController.getInstance().setLook2Apply(firstLook("Party"));
        MakeOverActivity tool = openTool();
        waitForLook(tool);
        View picker = tool.findViewById(R.id.picker);
        // After this tap the create-your-own-look panel is showing, and its button saves the
        // applied look.
        tap(picker, picker.getWidth() * 5 / 6f, picker.getHeight() / 2f);
        assertEquals(View.VISIBLE, tool.findViewById(R.id.create_your_own_look_image_layout).getVisibility());

        // Saving gives the list two items and the user one draft on the server. The draft's
        // draft_looks hold one product_id per product, four for the Party look.
        tool.findViewById(R.id.createOwnLookBtn).performClick();
        RecyclerView looks = tool.findViewById(R.id.recyclerview);
        waitUntil(() -> looks.getAdapter() != null && looks.getAdapter().getItemCount() == 2 && looks.findViewHolderForAdapterPosition(0) != null);
        List<Map<String, Object>> drafts = drafts();
        assertEquals(1, drafts.size());
        List<String> saved = new ArrayList<>();
        for (Object look : (List<?>) drafts.get(0).get("draft_looks")) saved.add((String) ((Map<?, ?>) look).get("product_id"));
        assertEquals(4, saved.size());
        assertTrue(saved.contains("9e0000000000000000000011"));

        // All edits are cleared through the history's last row and its confirm dialog, so applying
        // the draft must bring its four edits back onto a bare photo.
        tool.findViewById(R.id.btn_edit).performClick();
        idle(500);
        tool.findViewById(R.id.btn_history).performClick();
        lastHistoryRow(tool).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, edits(tool));
        Bitmap photo = shown(tool);
        View draft = looks.findViewHolderForAdapterPosition(0).itemView;
        draft.findViewById(R.id.image_view).performClick();
        // The first tap may only download the draft's look and leave the count at 0. In that case
        // the test waits for the progress bar to go and taps again to apply it.
        if (edits(tool) == 0) {
            waitUntil(() -> draft.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            draft.findViewById(R.id.image_view).performClick();
        }
        waitUntil(() -> shown(tool) != photo && edits(tool) == 4);

        // Deleting the draft, once confirmed, empties the user's drafts and brings the
        // create-your-own-look panel back.
        draft.findViewById(R.id.image_view_save_or_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> tool.findViewById(R.id.create_your_own_look_image_layout).getVisibility() == View.VISIBLE);
        assertTrue(drafts().isEmpty());
    }

    @Test
    public void aDraggedLandmarkComesBackAndTheLookIsRenderedAgain() throws Exception {
        MakeOverActivity tool = partyLookOnAnn();
        // Point 8 as the tool's intent carries it before any editing.
        FacePoint chin = landmarks(tool).getByIndex(8);

        tool.findViewById(R.id.btn_pointing).performClick();
        EditLandMarksActivity editor = next(tool);
        // The editor's points view is the first child of its gesture frame. The idle lets it lay
        // out before touches arrive.
        View points = ((ViewGroup) editor.findViewById(R.id.gestureFrameLayout)).getChildAt(0);
        View loupe = (View) editor.findViewById(R.id.zoomImage).getParent();
        idle(400);
        // Pressing on a point shows the loupe, which is the zoom image's parent, and lifting hides
        // it again. The move in between drags point 8 twelve pixels down.
        touch(points, MotionEvent.ACTION_DOWN, chin.getX(), chin.getY());
        assertEquals(View.VISIBLE, loupe.getVisibility());
        touch(points, MotionEvent.ACTION_MOVE, chin.getX(), chin.getY() + 12);
        touch(points, MotionEvent.ACTION_UP, chin.getX(), chin.getY() + 12);
        assertEquals(View.GONE, loupe.getVisibility());
        editor.findViewById(R.id.bottom_lips_btn).performClick();
        editor.findViewById(R.id.btn_ok).performClick();
        // The editor's result must carry point 8 moved by exactly the drag: 12 in y and nothing in
        // x.
        FaceLandMarks edited = returned(editor, tool);
        assertEquals(chin.getY() + 12, edited.getByIndex(8).getY());
        assertEquals(chin.getX(), edited.getByIndex(8).getX());

        // The new landmarks make the tool render the look again. The edited bitmap is replaced,
        // and the new one is what the tool shows.
        Bitmap before = SingleBitmapInstance.getInstance().getEditedBitmap();
        waitUntil(() -> SingleBitmapInstance.getInstance().getEditedBitmap() != before);
        assertSame(SingleBitmapInstance.getInstance().getEditedBitmap(), shown(tool));
    }

    @Test
    public void aTouchAloneMovesNoLandmarkAndResetBringsBackTheFoundOnes() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        MakeOverActivity tool = openTool();
        FacePoint chin = landmarks(tool).getByIndex(8), nose = landmarks(tool).getByIndex(30);

        tool.findViewById(R.id.btn_pointing).performClick();
        EditLandMarksActivity editor = next(tool);
        View points = ((ViewGroup) editor.findViewById(R.id.gestureFrameLayout)).getChildAt(0);
        idle(400);
        // A press and release on the nose with no move in between must leave point 30 where it
        // was.
        touch(points, MotionEvent.ACTION_DOWN, nose.getX(), nose.getY());
        touch(points, MotionEvent.ACTION_UP, nose.getX(), nose.getY());
        editor.findViewById(R.id.btn_ok).performClick();
        FaceLandMarks touched = returned(editor, tool);
        assertEquals(nose.getX(), touched.getByIndex(30).getX());
        assertEquals(nose.getY(), touched.getByIndex(30).getY());

        tool.findViewById(R.id.btn_pointing).performClick();
        editor = next(tool);
        points = ((ViewGroup) editor.findViewById(R.id.gestureFrameLayout)).getChildAt(0);
        idle(400);
        // Point 8 is dragged 9 pixels right and then reset, which must put it back at its found x
        // before OK.
        touch(points, MotionEvent.ACTION_DOWN, chin.getX(), chin.getY());
        touch(points, MotionEvent.ACTION_MOVE, chin.getX() + 9, chin.getY());
        touch(points, MotionEvent.ACTION_UP, chin.getX() + 9, chin.getY());
        editor.findViewById(R.id.btn_reset).performClick();
        editor.findViewById(R.id.btn_ok).performClick();
        assertEquals(chin.getX(), returned(editor, tool).getByIndex(8).getX());
    }

    @Test
    public void theHistoryHidesShowsEditsDeletesAndClearsEdits() throws Exception {
        MakeOverActivity tool = partyLookOnAnn();
        Bitmap photo = SingleBitmapInstance.getInstance().getNonEditedBitmap();
        FacePoint lips = lips(tool);

        tool.findViewById(R.id.btn_edit).performClick();
        idle(500);
        tool.findViewById(R.id.btn_history).performClick();
        RecyclerView history = tool.findViewById(R.id.historyRecyclerView);
        idle(100);
        // The history opens after the edit panel has had 500 ms. It lists five rows: the look's
        // four edits and a last row that clears them all.
        assertEquals(5, history.getAdapter().getItemCount());
        View lipsRow = historyRow(tool, "Lipstick");
        Bitmap before = shown(tool);
        // The eye icon hides the lipstick, so the render at the lips must equal the unedited
        // photo's pixel exactly. Tapping it again shows the lipstick, and the lips must be
        // reddened once more.
        lipsRow.findViewById(R.id.visiblityIcon).performClick();
        waitUntil(() -> shown(tool) != before);
        assertEquals(photo.getPixel(lips.getX(), lips.getY()), shown(tool).getPixel(lips.getX(), lips.getY()));
        Bitmap hidden = shown(tool);
        historyRow(tool, "Lipstick").findViewById(R.id.visiblityIcon).performClick();
        waitUntil(() -> shown(tool) != hidden);
        assertReddened(shown(tool), photo, lips);

        // Marking the row through toGreen comes first. Its edit icon then opens ProcessActivity
        // for a result, with request code 2.
        historyRow(tool, "Lipstick").findViewById(R.id.toGreen).performClick();
        idle(100);
        historyRow(tool, "Lipstick").findViewById(R.id.editIcon).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(ProcessActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(2, edit.requestCode);

        // After the history is reopened, deleting the marked Bindi edit re-renders the look and
        // leaves three edits.
        tool.findViewById(R.id.btn_history).performClick();
        idle(100);
        historyRow(tool, "Bindi").findViewById(R.id.toGreen).performClick();
        idle(100);
        Bitmap withBindi = shown(tool);
        historyRow(tool, "Bindi").findViewById(R.id.deleteIcon).performClick();
        waitUntil(() -> shown(tool) != withBindi);
        assertEquals(3, edits(tool));

        // The last row, with its dialog confirmed, clears every edit. The tool must then show the
        // very same unedited bitmap instance, not a copy.
        lastHistoryRow(tool).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, edits(tool));
        assertSame(photo, shown(tool));
    }

    @Test
    public void holdingTheSwitcherShowsTheOriginalAndLettingGoTheLook() throws Exception {
        MakeOverActivity tool = partyLookOnAnn();
        Bitmap photo = SingleBitmapInstance.getInstance().getNonEditedBitmap();
        FacePoint lips = lips(tool);
        View switcher = tool.findViewById(R.id.btn_switcher);

        // While the switcher is held, the tool shows the unedited photo at the lips. On release
        // the look's reddened lips return. The point 5, 5 lies inside the button.
        touch(switcher, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(photo.getPixel(lips.getX(), lips.getY()), shown(tool).getPixel(lips.getX(), lips.getY()));
        touch(switcher, MotionEvent.ACTION_UP, 5, 5);
        assertReddened(shown(tool), photo, lips);
    }

    @Test
    public void forwardTakesTheLookToANewPostAndBackAsksBeforeClearingTheTool() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        MakeOverDataController.getInstance().setLook2Apply(firstLook("Everyday"));
        MakeOverActivity tool = openTool();
        waitForLook(tool);

        // Forward opens the post screen marked fromTool and records the applied products in the
        // controller, two for the Everyday look.
        tool.findViewById(R.id.btn_forword).performClick();
        Activity post = next(tool);
        assertEquals(PostScreenActivity.class, post.getClass());
        assertTrue(post.getIntent().getBooleanExtra("fromTool", false));
        List<String> applied = new ArrayList<>();
        for (SaveThisLookModel.DraftLooksBean bean : MakeOverDataController.getInstance().getAppliedProducts()) applied.add(bean.getProductId());
        assertEquals(2, applied.size());
        assertTrue(applied.contains("9e0000000000000000000013"));

        // Back first asks and leaves the tool open. Confirming finishes the tool and clears the
        // shared picture, the look to apply and the applied products.
        tool.onBackPressed();
        assertFalse(tool.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(tool.isFinishing());
        assertNull(SingleBitmapInstance.getInstance().getNonEditedBitmap());
        assertNull(MakeOverDataController.getInstance().getLook2Apply());
        assertTrue(MakeOverDataController.getInstance().getAppliedProducts().isEmpty());
    }

    /** The tool as the try-this-look sheet opens it: a model picture, cropped and sent for its landmarks. */
    /** Ann's photo in the tool, with the first look of the Party type applied. */
    static MakeOverActivity partyLookOnAnn() {
        signIn(ANN, ANN_PASSWORD);
        MakeOverDataController.getInstance().setLook2Apply(firstLook("Party"));
        MakeOverActivity tool = openTool();
        waitForLook(tool);
        return tool;
    }

    /** The middle of the lips on the tool's photo. */
    static FacePoint lips(Activity tool) {
        FaceLandMarks marks = landmarks(tool);
        return FaceLandMarks.getMiddlePoint(marks.getByIndex(57), marks.getByIndex(66));
    }

    /**
     * The model picture is passed under imagePath as a drawable resource id with isModel true,
     * whereas a gallery photo passes a file path.
     */
    static MakeOverActivity openTool() {
        return openTool(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("isModel", true).putExtra("imagePath", R.drawable.cropped1));
    }

    static MakeOverActivity openTool(Intent previewIntent) {
        Activity preview = show(previewIntent);
        preview.findViewById(R.id.btn_use).performClick();
        MakeOverActivity tool = next(preview);
        // With a look to apply, the caller waits through waitForLook instead. Without one, the
        // tool is ready once the first edited bitmap exists.
        if (MakeOverDataController.getInstance().getLook2Apply() == null)
            waitUntil(() -> SingleBitmapInstance.getInstance().getEditedBitmap() != null);
        return tool;
    }

    /** Waits for a look's arrival: the sparkle, then the renders it started, shown. */
    static void waitForLook(Activity tool) {
        // The sparkle shows when the look starts arriving. settle then waits for the downloads and
        // renders queued behind it.
        waitUntil(() -> tool.findViewById(R.id.magicwandEffect).getVisibility() == View.VISIBLE);
        settle();
    }

    /** Lets the downloads and renders queued so far (AsyncTask's serial executor) finish and report. */
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs one task at a time in submission order. The marker therefore
        // runs only after every task queued before it; tasks queued later are not waited for. The
        // idle afterwards lets the results those tasks posted to the main thread be handled.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
        idle(100);
    }

    /** The first look of a category, as the app reads it from the server. */
    static LookModel firstLook(String category) {
        // The cast keeps the one-element array a single argument rather than letting Java take it
        // as the whole varargs list. The first look of the parsed list is returned.
        return LookModel.arrayLookModelFromData(call("getSubPostByLookType", (Object) new String[]{category})).get(0);
    }

    /** A picture in the gallery: a face-coloured oval on grey, or all grey; with a dark spot on the cheek. */
    static File photo(boolean withFace, boolean withBlemish) throws Exception {
        // The picture is 400 by 500. The oval spans x 80 to 320 and y 80 to 420, so it is 240 by
        // 340. The blemish is a dot of radius 6 at 140, 300, which lies inside the oval: (60/120)²
        // + (50/170)² is about 0.34, below 1.
        Bitmap bitmap = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        Paint skin = new Paint();
        skin.setColor(Color.rgb(224, 172, 140));
        if (withFace) canvas.drawOval(80, 80, 320, 420, skin);
        skin.setColor(Color.rgb(90, 40, 30));
        if (withBlemish) canvas.drawCircle(140, 300, 6, skin);
        // Every call overwrites the same photo.jpg in the cache, at JPEG quality 95.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static FaceLandMarks landmarks(Activity tool) {
        // The landmarks are keyed by FaceLandMarks' simple class name. The result is null if the
        // intent has no such extra.
        return (FaceLandMarks) tool.getIntent().getSerializableExtra(FaceLandMarks.class.getSimpleName());
    }

    /** The picture the tool shows. */
    static Bitmap shown(Activity tool) {
        // The image view must hold a BitmapDrawable. Tests spot a new render by comparing the
        // returned instance with !=.
        return ((BitmapDrawable) ((ImageView) tool.findViewById(R.id.makeUpImageView)).getDrawable()).getBitmap();
    }

    /** The count of edits on the history button. */
    static int edits(Activity tool) {
        // The badge is the history button's first child, and its text must parse as an int.
        return Integer.parseInt(((TextView) ((ViewGroup) tool.findViewById(R.id.btn_history)).getChildAt(0)).getText().toString());
    }

    static void assertReddened(Bitmap look, Bitmap photo, FacePoint at) {
        int before = photo.getPixel(at.getX(), at.getY()), after = look.getPixel(at.getX(), at.getY());
        // Reddened means the green channel fell by more than 20 and red now exceeds green by more
        // than 60. For example, a look pixel of 200, 60, 80 over a photo pixel with green 152
        // passes, since 60 < 132 and 200 > 120.
        assertTrue("lips " + Integer.toHexString(after), Color.green(after) < Color.green(before) - 20 && Color.red(after) > Color.green(after) + 60);
    }

    /** How far apart two colours' hues are, in degrees. */
    static float hueFrom(int color, int other) {
        float[] a = new float[3], b = new float[3];
        Color.colorToHSV(color, a);
        Color.colorToHSV(other, b);
        // Hue is a circle, so the gap is taken the short way round: 350 and 10 degrees give d =
        // 340 and a result of 20.
        float d = Math.abs(a[0] - b[0]);
        return Math.min(d, 360 - d);
    }

    private static int luma(int color) {
        // Integer weighted brightness, 0.3 red, 0.6 green and 0.1 blue. For 224, 172, 140 it is
        // (672 + 1032 + 140) / 10 = 184.
        return (Color.red(color) * 3 + Color.green(color) * 6 + Color.blue(color)) / 10;
    }

    private static List<Map<String, Object>> drafts() {
        // The drafts are the signed-in user's save_draft field, and a missing field reads as no
        // drafts.
        Object drafts = MeteorSingleton.getInstance().getLoggedInUser().getField("save_draft");
        return drafts == null ? new ArrayList<>() : (List<Map<String, Object>>) drafts;
    }

    private static View historyRow(Activity tool, String name) {
        RecyclerView history = tool.findViewById(R.id.historyRecyclerView);
        // Only laid-out rows are searched, matched by exact name. On failure the message lists the
        // names found along with the list's height and visibility.
        for (int i = 0; i < history.getChildCount(); i++) {
            View row = history.getChildAt(i);
            if (((TextView) row.findViewById(R.id.historyName)).getText().toString().equals(name)) return row;
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < history.getChildCount(); i++) names.append(((TextView) history.getChildAt(i).findViewById(R.id.historyName)).getText()).append(',');
        throw new AssertionError("no history row " + name + " in " + names + " " + history.getHeight() + " " + history.getVisibility());
    }

    private static View lastHistoryRow(Activity tool) {
        RecyclerView history = tool.findViewById(R.id.historyRecyclerView);
        // Idles first so the history list is laid out. What is returned and clicked is the toGreen
        // view of the last adapter position, not the row itself.
        idle(100);
        return history.findViewHolderForAdapterPosition(history.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.toGreen);
    }

    /** The editor's result, handed back to the tool as the system does. */
    private static FaceLandMarks returned(Activity editor, Activity tool) {
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        // The editor must have finished with RESULT_OK. Its result is then delivered to the tool
        // through Robolectric's receiveResult, with the editor's own intent as the request.
        shadowOf(tool).receiveResult(editor.getIntent(), Activity.RESULT_OK, result);
        return (FaceLandMarks) result.getSerializableExtra(FaceLandMarks.class.getSimpleName());
    }

    static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an AppCompat or a framework AlertDialog, and the button is
        // clicked on whichever it is. The idle lets the click's work run.
        if (dialog instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        else ((android.app.AlertDialog) dialog).getButton(which).performClick();
        idle(100);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and meta state is 0. The event is recycled once
        // it has been dispatched.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle(100);
    }
}
