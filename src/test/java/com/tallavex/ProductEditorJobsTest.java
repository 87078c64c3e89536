/*
 * Robolectric tests that drive the makeover tool's product editors end to end: lipstick, hats,
 * teeth whitening, blemish retouch, the bindi and the lipstick palette. Each test opens a tab on
 * the tool and calls edit, which clicks a product row and builds the editor from a parcel copy of
 * the intent the tool started. The test then works the editor's controls and uses returnTo to hand
 * the editor's result back to the tool. Finally it checks the tool's shown bitmap and its edit
 * count. The tests share helper state through MakeoverJobsTest's static helpers, reset by
 * freshTool before each test and released by closeTools after it.
 */
package com.tallavex;

import static com.tallavex.MakeoverJobsTest.answer;
import static com.tallavex.MakeoverJobsTest.closeTools;
import static com.tallavex.MakeoverJobsTest.edits;
import static com.tallavex.MakeoverJobsTest.firstLook;
import static com.tallavex.MakeoverJobsTest.freshTool;
import static com.tallavex.MakeoverJobsTest.hueFrom;
import static com.tallavex.MakeoverJobsTest.landmarks;
import static com.tallavex.MakeoverJobsTest.lips;
import static com.tallavex.MakeoverJobsTest.openTool;
import static com.tallavex.MakeoverJobsTest.partyLookOnAnn;
import static com.tallavex.MakeoverJobsTest.settle;
import static com.tallavex.MakeoverJobsTest.shown;
import static com.tallavex.MakeoverJobsTest.tap;
import static com.tallavex.MakeoverJobsTest.touch;
import static com.tallavex.MakeoverJobsTest.waitForLook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallavex.virtualmakeovertool.R;
import com.tallavex.virtualmakeovertool.adapter.ComponentAdapter;
import com.tallavex.virtualmakeovertool.datacontroller.MakeOverDataController;
import com.tallavex.virtualmakeovertool.helper.FaceAssetPlacer;
import com.tallavex.virtualmakeovertool.models.ComponentViewModel;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FaceLandMarks;
import com.tallavex.virtualmakeovertool.models.facelandmarks.FacePoint;
import com.tallavex.virtualmakeovertool.ui.activities.AddColorActivity;
import com.tallavex.virtualmakeovertool.ui.activities.PreviewActivity;
import com.tallavex.virtualmakeovertool.ui.widgets.sticker.StickerFactory;
import com.tallavex.virtualmakeovertool.ui.widgets.sticker.StickerView;
import com.tallavex.virtualmakeovertool.utils.bitmaputils.SingleBitmapInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import im.delight.android.ddp.MeteorConstants;
import im.delight.android.ddp.MeteorSingleton;
import im.delight.android.ddp.db.Document;

/** The makeover tool's product editor. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ProductEditorJobsTest extends AppTest {

    @Before
    public void noLookWaiting() {
        // Runs before every test, so each one begins from whatever state freshTool sets up rather
        // than from a look left by an earlier test.
        freshTool();
    }

    @After
    public void closeTheTool() {
        // JUnit runs this even when the test fails, so a failed test does not leave its screens
        // open for the next one.
        closeTools();
    }

    @Test
    public void theTabsListTheirProductsAndCancelLeavesTheLookAsItWas() throws Exception {
        // Starts from a prepared look so that cancelling can be checked against it.
        Activity tool = partyLookOnAnn();
        // Held so that the test can later check by identity that the tool still shows this very
        // bitmap object.
        Bitmap look = shown(tool);

        tool.findViewById(R.id.accessory_layout_main).performClick();
        idle(500);
        // A first click on the accessories tab lists nine products; a second click on the same tab
        // empties the list again.
        assertEquals(9, titles(tool).size());
        tool.findViewById(R.id.accessory_layout_main).performClick();
        idle(500);
        assertEquals(0, titles(tool).size());
        tool.findViewById(R.id.mouth_layout).performClick();
        idle(500);
        assertTrue(titles(tool).contains("Lipstick") && titles(tool).contains("Teeth Whitener"));
        // The accessories tab is opened again because edit looks its title up in whichever tab's
        // list is currently open.
        tool.findViewById(R.id.accessory_layout_main).performClick();
        idle(500);

        Activity editor = edit(tool, "Bindi");
        // The model is read from the extra after the parcel round trip in nextFromParcel, so this
        // checks the copy that the editor really received.
        assertEquals(4, ((ComponentViewModel) editor.getIntent().getParcelableExtra(ComponentViewModel.class.getSimpleName())).getFlag());
        StickerView stickers = editor.findViewById(R.id.assetsContainer);
        // The bindi already in the look is restored as a sticker some time after the editor opens,
        // so the test waits for it.
        waitUntil(() -> stickers.getAllStickers().size() == 1);
        assertEquals("9e0000000000000000000011", stickers.getStickerLookBean(0).get_id());
        RectF bindi = stickers.getAllStickers().get(0).getMappedBound();
        // A down, move and up sequence drags the bindi 30 px right of its centre; the drag must
        // leave an anchor on the placer.
        touch(stickers, MotionEvent.ACTION_DOWN, bindi.centerX(), bindi.centerY());
        touch(stickers, MotionEvent.ACTION_MOVE, bindi.centerX() + 30, bindi.centerY());
        touch(stickers, MotionEvent.ACTION_UP, bindi.centerX() + 30, bindi.centerY());
        assertNotNull(FaceAssetPlacer.getInstance().anchorForBindi);

        editor.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        // The cancelled result is delivered with no data, as the system would; the anchor must
        // then be cleared and the shown bitmap and edit count left as before.
        shadowOf(tool).receiveResult(editor.getIntent(), Activity.RESULT_CANCELED, null);
        assertNull(FaceAssetPlacer.getInstance().anchorForBindi);
        assertSame(look, shown(tool));
        assertEquals(4, edits(tool));
    }

    // jobs 1 and 2
    @Test
    public void aStyleAndAColourArePickedTheLipsTakeThemAndTheEditorReopensOnThem() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        Activity tool = openTool();
        tool.findViewById(R.id.mouth_layout).performClick();
        idle(500);
        // The lip point is read from the tool so that the same pixel can be sampled in the
        // editor's pictures.
        Activity editor = edit(tool, "Lipstick");
        FacePoint lips = lips(tool);

        // A visible download button means the style's pictures are not fetched yet, so pick must
        // first fetch them before it can select the style.
        assertEquals(View.VISIBLE, style(editor, "glossy").findViewById(R.id.downloadBtn).getVisibility());
        pick(editor, "glossy");
        RecyclerView colours = editor.findViewById(R.id.bottomColorsRecyclerView);
        waitUntil(() -> colours.getChildCount() == 3);

        // This unpainted picture is read again later as the bare colour, so the test relies on the
        // editor showing a new bitmap rather than painting into this one.
        Bitmap photo = picture(editor);
        colours.getChildAt(0).performClick();
        settle();
        int light = picture(editor).getPixel(lips.getX(), lips.getY());
        // By hueFrom's measure, the painted lip pixel must come within 25 of 0xC2185B, while the
        // bare one was more than 40 away from it.
        assertTrue(hueFrom(light, 0xC2185B) < 25 && hueFrom(photo.getPixel(lips.getX(), lips.getY()), 0xC2185B) > 40);

        editor.findViewById(R.id.colorLayout).performClick();
        idle(600);
        SeekBar bar = editor.findViewById(R.id.process_seekBar);
        // A tap on the last pixel of the bar sets it to its maximum, which the label must show as
        // 100%.
        tap(bar, bar.getWidth() - 1, bar.getHeight() / 2f);
        assertEquals("100%", ((TextView) editor.findViewById(R.id.percentage)).getText().toString());
        settle();
        int bare = photo.getPixel(lips.getX(), lips.getY()), strong = picture(editor).getPixel(lips.getX(), lips.getY());
        // Full intensity must move the lips more than 10 RGB units further from the bare colour
        // than the first application did.
        assertTrue(distance(strong, bare) > distance(light, bare) + 10);

        editor.findViewById(R.id.btn_ok).performClick();
        // Read before the result is returned, so that the tool can be checked to show exactly the
        // editor's bitmap.
        Bitmap edited = picture(editor);
        returnTo(tool, editor);
        assertSame(edited, shown(tool));
        assertEquals(1, edits(tool));

        // On reopening, the chosen glossy style shows a background on its first child while matte
        // shows none.
        Activity again = edit(tool, "Lipstick");
        View picked = style(again, "glossy");
        assertNotNull(((ViewGroup) picked).getChildAt(0).getBackground());
        assertNull(((ViewGroup) style(again, "matte")).getChildAt(0).getBackground());
    }

    @Test
    public void aHatIsPlacedResizedAndStaysOnWhenTheEditorIsOpenedAgain() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        Activity tool = openTool();
        tool.findViewById(R.id.accessory_layout_main).performClick();
        idle(500);
        Activity editor = edit(tool, "Hats");
        RecyclerView assets = editor.findViewById(R.id.recyclerViewAssets);
        // Only one hat asset is listed; its download button shows that the asset still has to be
        // fetched.
        waitUntil(() -> assets.getChildCount() == 1);
        View hat = assets.getChildAt(0);
        assertEquals(View.VISIBLE, hat.findViewById(R.id.downloadBtn).getVisibility());
        // The first tap downloads the asset, and the wait lasts until both the download button and
        // the spinner are gone; the second tap places the hat as a sticker.
        hat.findViewById(R.id.asset).performClick();
        waitUntil(() -> hat.findViewById(R.id.downloadBtn).getVisibility() == View.GONE && hat.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        hat.findViewById(R.id.asset).performClick();
        StickerView stickers = editor.findViewById(R.id.assetsContainer);
        assertEquals(1, stickers.getAllStickers().size());
        StickerFactory sticker = stickers.getAllStickers().get(0);
        float width = sticker.getMappedBound().width();
        // The fingers start 40 px apart (20 on each side) and end 60 apart, so the width must grow
        // by 1.5 times: a width of 100 should become 150, within 2 px.
        pinch(stickers, sticker.getMappedBound().centerX(), sticker.getMappedBound().centerY(), 20, 30);
        float resized = sticker.getMappedBound().width();
        assertEquals(width * 1.5f, resized, 2);

        editor.findViewById(R.id.btn_ok).performClick();
        returnTo(tool, editor);
        assertEquals(1, edits(tool));

        // The reopened editor must restore the hat at its resized width, and pressing OK without a
        // change must leave the count at one edit.
        Activity again = edit(tool, "Hats");
        StickerView restored = again.findViewById(R.id.assetsContainer);
        waitUntil(() -> restored.getAllStickers().size() == 1);
        assertEquals(resized, restored.getAllStickers().get(0).getMappedBound().width(), 2);
        again.findViewById(R.id.btn_ok).performClick();
        returnTo(tool, again);
        assertEquals(1, edits(tool));
    }

    @Test
    public void teethAreWhitenedByTheIntensityBar() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        Activity tool = openTool();
        tool.findViewById(R.id.mouth_layout).performClick();
        idle(500);
        Activity editor = edit(tool, "Teeth Whitener");
        // For this product the intensity bar is shown as soon as the editor opens.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekBarLayout).getVisibility());
        FaceLandMarks marks = landmarks(tool);
        // inside the mouth, between the lips
        FacePoint mouth = marks.getByIndex(62);
        // Pending work is settled before the reference picture is taken.
        settle();
        Bitmap photo = picture(editor);
        SeekBar bar = editor.findViewById(R.id.process_seekBar);
        tap(bar, bar.getWidth() - 1, bar.getHeight() / 2f);
        settle();
        // Both pictures are sampled at the same pixel, two pixels above landmark 62.
        int before = photo.getPixel(mouth.getX(), mouth.getY() - 2), after = picture(editor).getPixel(mouth.getX(), mouth.getY() - 2);
        // Whitening must raise the blue channel at that pixel by more than 10.
        assertTrue(Color.blue(after) > Color.blue(before) + 10);

        editor.findViewById(R.id.btn_ok).performClick();
        returnTo(tool, editor);
        // The tool must show the whitened pixel value after the result is handed back.
        assertEquals(after, shown(tool).getPixel(mouth.getX(), mouth.getY() - 2));
        assertEquals(1, edits(tool));
    }

    @Test
    public void aBlemishIsRetouchedUndoneRedoneAndTheLookStartsFromIt() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        Activity tool = openTool(new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("imagePath", MakeoverJobsTest.photo(true, true).getPath()));
        // The unedited photo is scanned for its dark spot.
        Bitmap photo = SingleBitmapInstance.getInstance().getNonEditedBitmap();
        int sx = 0, sy = 0, n = 0;
        // Pixels with red under 110 and green under 70 count as the spot, and their mean position
        // is its centre; if none match, n stays 0 and the division throws.
        for (int i = 0; i < photo.getWidth(); i++)
            for (int j = 0; j < photo.getHeight(); j++)
                if (Color.red(photo.getPixel(i, j)) < 110 && Color.green(photo.getPixel(i, j)) < 70) {
                    sx += i;
                    sy += j;
                    n++;
                }
        int x = sx / n, y = sy / n;
        // Skin is sampled 8 px above the spot centre to serve as the colour that the retouch
        // should reach.
        int skin = photo.getPixel(x, y - 8), spot = photo.getPixel(x, y);

        tool.findViewById(R.id.face_layout).performClick();
        idle(500);
        Activity editor = edit(tool, "Blemish Fix");
        ImageView image = editor.findViewById(R.id.blemishImageView);
        idle(700);
        editor.findViewById(R.id.blemishScale2).performClick();
        // Maps bitmap coordinates through the image matrix to view coordinates, so the tap lands
        // on the spot as it is drawn on screen, whatever the scaling.
        float[] at = {x, y};
        image.getImageMatrix().mapPoints(at);
        tap(image, at[0], at[1]);
        idle(400);
        // The retouch turns the spot to skin colour, undo brings the spot back, and redo retouches
        // it again, each within assertClose's tolerance.
        assertClose(skin, picture(editor).getPixel(x, y));
        editor.findViewById(R.id.undo).performClick();
        assertClose(spot, picture(editor).getPixel(x, y));
        editor.findViewById(R.id.redo).performClick();
        assertClose(skin, picture(editor).getPixel(x, y));

        editor.findViewById(R.id.btn_ok).performClick();
        // Captured after OK but before the result is returned; the wait allows for the tool's new
        // picture arriving later than returnTo's idle.
        Bitmap before = shown(tool);
        returnTo(tool, editor);
        waitUntil(() -> shown(tool) != before);
        assertClose(skin, shown(tool).getPixel(x, y));
        assertEquals(1, edits(tool));
    }

    @Test
    public void withThePlanAnOwnColourIsAddedToThePaletteAndDeleted() throws Exception {
        // the makeup-artist app, whose account has bought the unlimited lipstick plan: both set
        // here, by the test, on the app's copy of the account
        MeteorSingleton.createInstance(RuntimeEnvironment.getApplication(), MeteorConstants.WEBSOCKET_URL, MeteorConstants.getInMemoryDatabase(), true);
        signIn(ANN, ANN_PASSWORD);
        // The plan makes lipstick and teeth visible, and one detail gives lipstick the unlimited
        // type; it is written into the signed-in user's document as activated_plan.
        Map<String, Object> plan = new HashMap<>();
        plan.put("visible_product_types", new ArrayList<>(List.of("lipstick", "teeth")));
        Map<String, Object> unlimited = new HashMap<>();
        unlimited.put("product_type", "lipstick");
        unlimited.put("type", "unlimited");
        plan.put("details", new ArrayList<>(List.of(unlimited)));
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("activated_plan", plan);
        Document me = MeteorSingleton.getInstance().getLoggedInUser();
        MeteorSingleton.getInstance().getDatabase().getCollection("users").change(me.getId(), fields, new ArrayList<>());

        Activity tool = openTool();
        tool.findViewById(R.id.mouth_layout).performClick();
        idle(500);
        Activity editor = edit(tool, "Lipstick");
        pick(editor, "matte");
        RecyclerView colours = editor.findViewById(R.id.bottomColorsRecyclerView);
        // With the plan, the palette holds four items where the test without a plan sees three.
        waitUntil(() -> colours.getChildCount() == 4);

        ((ViewGroup) colours.getChildAt(0)).getChildAt(0).performClick();
        AddColorActivity add = nextFromParcel(editor);
        ((SeekBar) add.findViewById(R.id.redBar)).setProgress(0x12);
        ((SeekBar) add.findViewById(R.id.greenBar)).setProgress(0xAB);
        ((SeekBar) add.findViewById(R.id.blueBar)).setProgress(0xCD);
        add.findViewById(R.id.btn_ok).performClick();
        waitUntil(add::isFinishing);
        // The colour screen's result is handed back to the editor, as the system does when the
        // screen finishes.
        shadowOf(editor).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The new colour appears as the second item, right after the item at position 0 that adds
        // colours.
        waitUntil(() -> colours.getChildCount() == 5);
        View own = colours.getChildAt(1);
        assertEquals(Color.rgb(0x12, 0xAB, 0xCD), colourOf(own));
        // The new colour is stored as a product with inventory type user_private; its first layer
        // holds the hex code in lowercase without a hash.
        Document product = MeteorSingleton.getInstance().getDatabase().getCollection("products")
                .whereEqual("inventory_type", "user_private").find()[0];
        assertEquals("12abcd", ((Map<?, ?>) ((List<?>) product.getField("layers")).get(0)).get("hex_code"));

        // Tapping the own colour exposes its delete control, and confirming with the positive
        // button removes both the item and the stored product.
        own.performClick();
        idle(100);
        colours.getChildAt(1).findViewById(R.id.deleteProduct).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> colours.getChildCount() == 4);
        assertEquals(0, MeteorSingleton.getInstance().getDatabase().getCollection("products")
                .whereEqual("inventory_type", "user_private").find().length);
    }

    @Test
    public void withoutAPlanThePaletteOffersNoOwnColourAndNoRequest() throws Exception {
        signIn(ANN, ANN_PASSWORD);
        Activity tool = openTool();
        tool.findViewById(R.id.mouth_layout).performClick();
        idle(500);
        Activity editor = edit(tool, "Lipstick");
        // Without a plan, the request button is hidden from the start.
        assertEquals(View.GONE, editor.findViewById(R.id.requestButton).getVisibility());
        pick(editor, "matte");
        RecyclerView colours = editor.findViewById(R.id.bottomColorsRecyclerView);
        waitUntil(() -> colours.getChildCount() == 3);
        // All three items show a fill colour, so none of them is an add-colour entry.
        for (int i = 0; i < 3; i++) assertNotNull(colours.getChildAt(i).findViewById(R.id.fillColorView));
    }

    /** The titles of the products that the open tab lists. */
    private static List<String> titles(Activity tool) {
        // Counts the adapter's items rather than the visible children, so rows that are scrolled
        // off screen are still included.
        RecyclerView list = tool.findViewById(R.id.component_recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.add(tool.getString(((ComponentAdapter) list.getAdapter()).getItems().get(i).getTitleRes()));
        return titles;
    }

    /** Opens the editor of the product of that title in the open tab's list. */
    private static Activity edit(Activity tool, String title) {
        RecyclerView list = tool.findViewById(R.id.component_recyclerView);
        // The failure message lists the titles on offer, so a wrong tab is easy to spot.
        int position = titles(tool).indexOf(title);
        assertTrue("no " + title + " in " + titles(tool), position >= 0);
        // A row that is not bound has no view holder, so the list is scrolled to the row and left
        // to lay out before the click.
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextFromParcel(tool);
    }

    /**
     * The screen that the given one starts next, from its intent as it arrives in another
     * activity: written to a parcel and read back, so its extras are copies, as on a device.
     */
    static <A extends Activity> A nextFromParcel(Activity from) {
        // Peeking first lets the intent be checked, and getNextStartedActivity then consumes it so
        // that a later call sees the next start.
        Intent started = shadowOf(from).peekNextStartedActivity();
        assertNotNull(started);
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        // The parcel is rewound to the start before the copy is read back; the parcel is recycled
        // once the copy exists.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        shadowOf(from).getNextStartedActivity();
        return show(copy);
    }

    /** Taps the style of that title: a first tap fetches its pictures, the next picks it. */
    private static void pick(Activity editor, String title) {
        // The clickable thumbnail is the parent of the style image.
        View thumbnail = (View) style(editor, title).findViewById(R.id.styleImage).getParent();
        // The row is looked up again through style for each check, and style waits until a row
        // with that title is listed.
        if (style(editor, title).findViewById(R.id.downloadBtn).getVisibility() == View.VISIBLE) {
            thumbnail.performClick();
            waitUntil(() -> style(editor, title).findViewById(R.id.downloadBtn).getVisibility() == View.GONE
                    && style(editor, title).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        }
        ((View) style(editor, title).findViewById(R.id.styleImage).getParent()).performClick();
        idle(100);
    }

    /** The row of the style of that title, once the styles are listed. */
    private static View style(Activity editor, String title) {
        RecyclerView styles = editor.findViewById(R.id.recyclerViewStyle);
        // A lambda cannot assign a local variable, so the matching row is passed out through a
        // one-element array; the assignment yields true once the row is found.
        View[] row = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < styles.getChildCount(); i++)
                if (((TextView) styles.getChildAt(i).findViewById(R.id.styleTitle)).getText().toString().equals(title))
                    return (row[0] = styles.getChildAt(i)) != null;
            return false;
        });
        return row[0];
    }

    /** The picture the editor shows. */
    private static Bitmap picture(Activity editor) {
        // Uses the blemish view while it is visible and the sticker container otherwise; returns
        // null when no drawable is set, and assumes a bitmap drawable in every other case.
        ImageView image = editor.findViewById(R.id.blemishImageView).getVisibility() == View.VISIBLE
                ? editor.findViewById(R.id.blemishImageView) : editor.findViewById(R.id.assetsContainer);
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** The editor's result, handed back to the tool as the system does. */
    private static void returnTo(Activity tool, Activity editor) {
        // Only a finished editor has a final result to hand back; its code and data are delivered
        // to the tool.
        assertTrue(editor.isFinishing());
        shadowOf(tool).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(100);
    }

    /** The colour drawn in the middle of a palette item. */
    private static int colourOf(View paletteItem) {
        // The item is drawn into a bitmap of its own size and sampled 12 px below its centre.
        Bitmap bitmap = Bitmap.createBitmap(paletteItem.getWidth(), paletteItem.getHeight(), Bitmap.Config.ARGB_8888);
        paletteItem.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(paletteItem.getWidth() / 2, paletteItem.getHeight() / 2 + 12);
    }

    /** Two fingers put down level with the point, from apart on each side, moved to to apart. */
    private static void pinch(View view, float x, float y, float from, float to) {
        // All events share one timestamp; the finger at index 0 sits at x minus the spread and the
        // finger at index 1 at x plus it, so the fingers are twice the spread apart.
        long time = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, fingers, coords(x - from, y), 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger's down and up carry pointer index 1 shifted into the action; the
        // arguments after the coords are meta state, button state, x and y precision 1, device,
        // edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, coords(x - from, y, x + from, y), 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 2, fingers, coords(x - to, y, x + to, y), 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, coords(x - to, y, x + to, y), 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, fingers, coords(x - to, y), 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static MotionEvent.PointerCoords[] coords(float... xy) {
        // The floats are read as x, y pairs, so an odd trailing value is ignored.
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return coords;
    }

    private static void assertClose(int expected, int actual) {
        // Each of red, green and blue must differ by under 12 while alpha is not compared; the
        // message shows both colours in hex.
        assertTrue(Integer.toHexString(expected) + " " + Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
    }

    private static double distance(int a, int b) {
        // Euclidean distance in RGB: channel differences of 10, 20 and 20 give hypot(hypot(10,
        // 20), 20), which is 30.
        return Math.hypot(Math.hypot(Color.red(a) - Color.red(b), Color.green(a) - Color.green(b)), Color.blue(a) - Color.blue(b));
    }
}
