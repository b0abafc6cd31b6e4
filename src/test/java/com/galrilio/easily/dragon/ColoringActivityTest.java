/*
 * Robolectric tests of ColoringActivity, driven through its own views. Tapping the picture fills a
 * region, header items undo, redo, reset, save and exit, and bottom items open the colour group
 * list, the colour picker, the favourite toggle and a step picture. Each test starts the activity
 * with an intent, then dispatches touches or clicks and idles the main looper so posted work runs.
 * It then asserts on pixels, icons, files, stored records and started intents. Native graphics
 * mode makes bitmap pixels real, so fill colours can be read back.
 */
package com.galrilio.easily.dragon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrilio.easily.dragon.database.DatabaseAccess;
import com.galrilio.easily.dragon.model.StoreColorModel;
import com.galrilio.easily.dragon.util.Constant;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringActivityTest {
    /**
     * Fill colour the activity uses before any colour is chosen, as the first tap shows.
     */
    private static final int RED = Color.parseColor("#F02640"), WHITE = Color.WHITE;
    private ColoringActivity activity;

    @Before
    public void setUp() throws Exception {
        // DatabaseAccess keeps a static instance; clearing it makes each test get a fresh one on
        // that test's application rather than one left from an earlier test.
        java.lang.reflect.Field f = DatabaseAccess.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // AsyncTasks run on the calling thread, so their work is done by the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start(String path, boolean edit) {
        // The three extras the activity reads: category id, picture path, and whether it edits a
        // saved file.
        Intent intent = new Intent().putExtra("ref_id", 1).putExtra("imagePath", path).putExtra("IsEdit", edit);
        activity = Robolectric.buildActivity(ColoringActivity.class, intent).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    private View item(int recId, int pos) {
        idle();
        // Idling first lets the RecyclerView lay out; before that the holder for a position can be
        // null.
        return ((RecyclerView) find(recId)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private void click(int recId, int pos) {
        item(recId, pos).performClick();
        idle();
    }

    private int icon(int recId, int pos) {
        // Reads which drawable resource the item's icon was created from, so tests can tell
        // enabled icons from their _unselected versions.
        return shadowOf(((ImageView) item(recId, pos).findViewById(R.id.img_tool)).getDrawable()).getCreatedFromResId();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) find(R.id.imageView)).getDrawable()).getBitmap();
    }

    /** Taps the image view where bitmap pixel (x, y) is drawn. */
    private void tap(int x, int y) {
        ImageView view = find(R.id.imageView);
        // The drawable's size can differ from the bitmap it wraps, so the ratio converts bitmap
        // pixels to drawable units, and the 0.5 aims at the pixel's centre. With equal sizes,
        // pixel (540, 540) becomes drawable point (540.5, 540.5), which the image matrix then maps
        // to view coordinates.
        float ratio = view.getDrawable().getIntrinsicWidth() / (float) shown().getWidth();
        float[] p = {x * ratio + 0.5f, y * ratio + 0.5f};
        view.getImageMatrix().mapPoints(p);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0], p[1], 0));
        idle();
    }

    private int mid() {
        // Used for both axes, which relies on the picture being square, as the first test checks.
        return shown().getWidth() / 2;
    }

    private int centre() {
        return shown().getPixel(mid(), mid());
    }

    private File[] saved() {
        File dir = new File(activity.getExternalFilesDir(null), "DragonPaint/Coloring");
        File[] files = dir.listFiles();
        // listFiles returns null while the folder does not exist, so before any save this gives an
        // empty array.
        return files == null ? new File[0] : files;
    }

    @Test
    public void tapFillsRegion_undoRedoAndResetFollow() {
        start("dragon1_fill.png", false);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, shown().getWidth());
        assertEquals(width, shown().getHeight());
        assertEquals(WHITE, centre());

        // A tap at the centre fills the enclosed white region with the default red, while the
        // corner at (3, 3) lies outside that region and stays white.
        tap(mid(), mid());
        assertEquals(RED, centre());
        assertEquals(WHITE, shown().getPixel(3, 3));
        // Header positions: 0 exit, 1 reset, 2 undo, 3 redo, 4 save; the undo and redo icons
        // switch between enabled and _unselected versions as the history allows.
        assertEquals(R.drawable.undo, icon(R.id.header_rec, 2));
        assertEquals(R.drawable.redo_unselected, icon(R.id.header_rec, 3));

        click(R.id.header_rec, 2); // undo takes the fill back
        assertEquals(WHITE, centre());
        assertEquals(R.drawable.undo_unselected, icon(R.id.header_rec, 2));
        assertEquals(R.drawable.redo, icon(R.id.header_rec, 3));

        click(R.id.header_rec, 3); // redo replays it
        assertEquals(RED, centre());
        assertEquals(R.drawable.undo, icon(R.id.header_rec, 2));

        click(R.id.header_rec, 1); // reset
        assertEquals(WHITE, centre());
        // After reset, a fill works on the reloaded picture, and the earlier centre fill does not
        // come back.
        tap(3, 3); // the next fill goes to the reloaded picture
        assertEquals(RED, shown().getPixel(3, 3));
        assertEquals(WHITE, centre());

        // A fill in the colour the region already has still leaves opaque pixels.
        activity.fill_color = WHITE; // white on white stays opaque
        tap(mid(), mid());
        assertEquals(255, Color.alpha(centre()));
    }

    @Test
    public void swatchGroupListAndPickerSetTheFillColour() throws Exception {
        start("dragon1_fill.png", false);
        ViewPager pager = find(R.id.pager_color);
        // Bottom item 2 opens the colour group list; picking group 3 moves the pager there and
        // hides the list.
        click(R.id.bottom_rec, 2);
        View list = find(R.id.layout_dialog);
        assertEquals(View.VISIBLE, list.getVisibility());
        click(R.id.rec_dialog, 3);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, list.getVisibility());

        // Choosing swatch 2 of group 3 sets fill_color to its dark blue and keeps the page;
        // afterwards swatch 2 shows its check mark and swatch 0 does not.
        RecyclerView swatches = page(pager, 3);
        swatches.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(Color.parseColor("#0D47A1"), activity.fill_color);
        assertEquals(3, pager.getCurrentItem());
        swatches = page(pager, 3);
        assertEquals(View.VISIBLE, swatches.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_check).getVisibility());
        assertEquals(View.GONE, swatches.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_check).getVisibility());
        tap(mid(), mid());
        assertEquals(Color.parseColor("#0D47A1"), centre());

        // Bottom item 3 opens the picker dialog; its select button copies the picked colour into
        // fill_color and closes the dialog.
        click(R.id.bottom_rec, 3);
        Dialog picker = ShadowDialog.getLatestDialog();
        int picked = pick(picker, 0.8f, 0.5f);
        assertNotEquals(activity.fill_color, picked);
        picker.findViewById(R.id.btn_select_color).performClick();
        assertEquals(picked, activity.fill_color);
        assertFalse(picker.isShowing());

        click(R.id.bottom_rec, 3);
        picker = ShadowDialog.getLatestDialog();
        // A second pick differs from the first, so fill_color stays at the first pick only if the
        // close button below discards the second.
        assertNotEquals(picked, pick(picker, 0.5f, 0.2f));
        BrightnessSlideBar slider = picker.findViewById(R.id.brightnessSlide);
        ImageView thumb = (ImageView) slider.getChildAt(0);
        float half = slider.getWidth() / 2f;
        // A tap in the middle of the brightness bar must move its thumb there, give or take one
        // thumb width.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, half, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, half, 10, 0));
        idle();
        assertTrue(thumb.getWidth() > 0 && thumb.getDrawable() != null);
        assertEquals(half, thumb.getX() + thumb.getWidth() / 2f, thumb.getWidth());
        picker.findViewById(R.id.btn_close_picker).performClick();
        assertEquals(picked, activity.fill_color);
        assertFalse(picker.isShowing());
    }

    /** Touches the picker's palette at a fraction of its size; returns the colour it reports. */
    private int pick(Dialog picker, float fx, float fy) {
        ColorPickerView view = picker.findViewById(R.id.colorPickerView);
        float x = view.getWidth() * fx, y = view.getHeight() * fy;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return view.getColor();
    }

    /** The swatch list of the pager page showing group n. */
    private RecyclerView page(ViewPager pager, int n) {
        idle();
        // Pages are matched by the group name shown on them, since a ViewPager keeps only some
        // pages as children and their order need not follow position.
        String name = activity.colors_list.get(n).name;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tv_color_name)).getText().toString())) {
                return child.findViewById(R.id.rec_2);
            }
        }
        throw new AssertionError("no page " + name);
    }

    @Test
    public void saveAsksPermission_thenWritesPngRecordsAndShares() throws Exception {
        start("dragon1_fill.png", false);
        tap(mid(), mid());
        // Saving without READ_MEDIA_IMAGES only requests the permission and writes nothing.
        click(R.id.header_rec, 4);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, saved().length);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With the permission granted, the same click writes one PNG, records its path with ref_id
        // 1, starts ShareImage with both, and shows the save toast.
        click(R.id.header_rec, 4);
        assertEquals(1, saved().length);
        File file = saved()[0];
        byte[] head = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            in.read(head);
        }
        // These are the first four bytes of the PNG signature; ISO-8859-1 maps each byte to one
        // char, so the 0x89 byte survives the conversion.
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
        Bitmap png = BitmapFactory.decodeFile(file.getPath());
        assertEquals(RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        List<StoreColorModel> store = Constant.getStoreColorModel(activity);
        assertEquals(file.getAbsolutePath(), store.get(0).image_path);
        assertEquals(1, store.get(0).ref_id);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), share.getStringExtra("imagePath"));
        assertEquals(1, share.getIntExtra("ref_id", 0));
        assertEquals(activity.getString(R.string.save_toast), ShadowToast.getTextOfLatestToast());

        // Once the picture is saved, back finishes without the exit dialog seen in
        // favouriteThumbnailAndExitDialog.
        activity.onBackPressed(); // after a save back closes directly
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editModeOverwritesTheFileAndFinishes() throws Exception {
        // The first start only provides a context for the app's external files folder, where the
        // file to edit is written.
        start("dragon1_fill.png", false);
        File dir = new File(activity.getExternalFilesDir(null), "DragonPaint/Coloring");
        dir.mkdirs();
        // The file is named .jpg but written as PNG; the checks decode it by content, not by
        // extension.
        File file = new File(dir, "1.jpg");
        Bitmap white = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        white.eraseColor(WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start(file.getAbsolutePath(), true);
        // In edit mode the saved file is shown at its own 40-pixel width, not scaled to the
        // screen.
        assertEquals(40, shown().getWidth());
        tap(20, 20);
        click(R.id.header_rec, 4); // no permission yet: asked, then granted
        // Answers the permission request as granted: 0 is PackageManager.PERMISSION_GRANTED, and 1
        // is passed as the request code.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{0});
        idle();
        // Saving overwrote the file instead of adding a new one, and it added no store record.
        assertEquals(1, saved().length);
        assertEquals(RED, BitmapFactory.decodeFile(file.getPath()).getPixel(20, 20));
        assertTrue(Constant.getStoreColorModel(activity).isEmpty()); // no second record of the file
        assertTrue(activity.isFinishing());
        // Drains every started intent; the only one is the permission request, which has no
        // component, so no ShareImage was started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent()); // the permission request, no ShareImage
        }
    }

    @Test
    public void favouriteThumbnailAndExitDialog() {
        start("dragon1_fill.png", false);
        DatabaseAccess db = DatabaseAccess.getInstance(activity);
        // Bottom item 4 toggles the favourite flag of ref_id 1 in the database and swaps its icon.
        click(R.id.bottom_rec, 4);
        db.open();
        assertEquals(1, db.getFav(1));
        db.close();
        assertEquals(R.drawable.fav_red_unselect, icon(R.id.bottom_rec, 4));
        click(R.id.bottom_rec, 4);
        db.open();
        assertEquals(0, db.getFav(1));
        List<String> steps = db.getSubCategoryData(1);
        db.close();
        assertEquals(R.drawable.un_fav_select_1, icon(R.id.bottom_rec, 4));

        // Bottom item 0 shows the category's last step picture in a dialog.
        click(R.id.bottom_rec, 0);
        ImageView picture = ShadowDialog.getLatestDialog().findViewById(R.id.img_display);
        Bitmap expected = Constant.getBitmapFromAsset(activity, "images/" + steps.get(steps.size() - 1));
        assertTrue(expected.sameAs(((BitmapDrawable) picture.getDrawable()).getBitmap()));

        // Before any save, both back and header item 0 show the exit dialog; btn_close keeps the
        // activity open and btn_right finishes it.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.btn_right));
        exit.findViewById(R.id.btn_close).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        click(R.id.header_rec, 0);
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }
}
