/*
 * Tests GalleryActivity's two tabs: Coloring, backed by the stored colour records, and Drawing,
 * backed by files in the Drawing folder. Helpers find a tab's fragment by class, idle the looper
 * so its grid is laid out, click an item or one of its buttons, and press buttons in the latest
 * dialog. Each flow checks that files, stored records and grid counts change together. It also
 * checks that the empty message shows when a list has no entries.
 */
package com.galrilio.easily.dragon;

import static com.galrilio.easily.dragon.ShareImageTest.savePng;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrilio.easily.dragon.fragment.Coloringfragment;
import com.galrilio.easily.dragon.fragment.Drawingfragment;
import com.galrilio.easily.dragon.model.StoreColorModel;
import com.galrilio.easily.dragon.util.Constant;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** GalleryActivity's tabs, Coloringfragment and Drawingfragment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    private GalleryActivity a;

    private GalleryActivity start(boolean drawing) {
        return a = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("IsDrawing", drawing)).setup().get();
    }

    /**
     * Finds the page by fragment class rather than by pager position, failing with the class name
     * if it is absent.
     */
    private View page(Class<?> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return f.getView();
        }
        throw new AssertionError(c.getName());
    }

    private RecyclerView grid(Class<?> c) {
        // Idles first so pending grid updates and layout are done before a view holder is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return page(c).findViewById(R.id.recyclerView);
    }

    /**
     * An id of 0 clicks the whole item, which opens its viewer dialog; any other id clicks that
     * button inside the item.
     */
    private void click(Class<?> c, int item, int id) {
        View v = grid(c).findViewHolderForAdapterPosition(item).itemView;
        (id == 0 ? v : v.findViewById(id)).performClick();
    }

    private void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private void assertEmpty(Class<?> c, boolean empty) {
        assertEquals(empty ? View.VISIBLE : View.GONE, page(c).findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void twoTabsOpenOnDrawingOnlyWhenAsked() {
        // Both tabs exist either way, and IsDrawing only decides which one is selected first; with
        // no saved files both tabs show the empty message.
        for (boolean drawing : new boolean[]{false, true}) {
            start(drawing);
            TabLayout tabs = a.findViewById(R.id.tab);
            assertEquals(2, tabs.getTabCount());
            assertEquals("Coloring", tabs.getTabAt(0).getText().toString());
            assertEquals("Drawing", tabs.getTabAt(1).getText().toString());
            assertEquals(drawing ? 1 : 0, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
            assertEquals(drawing ? 1 : 0, tabs.getSelectedTabPosition());
            assertEmpty(Coloringfragment.class, true);
            assertEmpty(Drawingfragment.class, true);
        }
    }

    @Test
    public void colouringsEditViewDeleteAndConfirmDeleteKeepStoreInStep() throws Exception {
        File p1 = savePng("Coloring", "1700000000001.jpg", Color.RED);
        File p2 = savePng("Coloring", "1700000000002.jpg", Color.GREEN);
        // Records pair each file with its category id, which the edit button passes on.
        Constant.saveModel(RuntimeEnvironment.getApplication(), Arrays.asList(
                new StoreColorModel(p1.getAbsolutePath(), 2), new StoreColorModel(p2.getAbsolutePath(), 4)));
        start(false);
        assertEquals(2, grid(Coloringfragment.class).getAdapter().getItemCount());
        assertEmpty(Coloringfragment.class, false);

        // Edit reopens the saved file in ColoringActivity in edit mode with its category id.
        click(Coloringfragment.class, 1, R.id.btn_edit);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("IsEdit", false));
        assertEquals(p2.getAbsolutePath(), edit.getStringExtra("imagePath"));
        assertEquals(4, edit.getIntExtra("ref_id", 0));

        // The item's viewer dialog deletes at once, removing both the file and its record while
        // the other record stays.
        click(Coloringfragment.class, 1, 0);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).getVisibility());
        dialogClick(R.id.btn_delete);
        assertFalse(p2.exists());
        List<StoreColorModel> store = Constant.getStoreColorModel(a);
        assertEquals(1, store.size());
        assertEquals(p1.getAbsolutePath(), store.get(0).image_path);
        assertEquals(2, store.get(0).ref_id);
        assertEquals(1, grid(Coloringfragment.class).getAdapter().getItemCount());

        // The item's own delete button asks first: btn_close keeps the file, and btn_right deletes
        // it and its record, leaving the list empty.
        click(Coloringfragment.class, 0, R.id.btn_delete);
        dialogClick(R.id.btn_close);
        assertTrue(p1.exists());
        click(Coloringfragment.class, 0, R.id.btn_delete);
        dialogClick(R.id.btn_right);
        assertFalse(p1.exists());
        assertTrue(Constant.getStoreColorModel(a).isEmpty());
        assertEquals(0, grid(Coloringfragment.class).getAdapter().getItemCount());
        assertEmpty(Coloringfragment.class, true);
    }

    private void assertShares(File f) {
        // The started intent wraps an ACTION_SEND intent whose stream is the file's content URI
        // from the app's provider.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.galrilio.easily.dragon.provider/dragon/Drawing/" + f.getName(),
                ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
    }

    @Test
    public void drawingsShareViewDeleteAndConfirmDelete() throws Exception {
        File d1 = savePng("Drawing", "1700000000001.png", Color.RED);
        File d2 = savePng("Drawing", "1700000000002.png", Color.BLUE);
        start(true);
        // Drawings need no records: both files show, with d1 at item 0 and d2 at item 1.
        assertEquals(2, grid(Drawingfragment.class).getAdapter().getItemCount());
        assertEmpty(Drawingfragment.class, false);

        click(Drawingfragment.class, 0, R.id.btn_share);
        assertShares(d1);
        // A drawing's viewer dialog can share it and then delete it, and that delete needs no
        // confirmation.
        click(Drawingfragment.class, 1, 0);
        dialogClick(R.id.btn_share);
        assertShares(d2);
        dialogClick(R.id.btn_delete);
        assertFalse(d2.exists());
        assertEquals(1, grid(Drawingfragment.class).getAdapter().getItemCount());

        // As with colourings, the item's own delete button asks first.
        click(Drawingfragment.class, 0, R.id.btn_delete);
        dialogClick(R.id.btn_close);
        assertTrue(d1.exists());
        click(Drawingfragment.class, 0, R.id.btn_delete);
        dialogClick(R.id.btn_right);
        assertFalse(d1.exists());
        assertEquals(0, grid(Drawingfragment.class).getAdapter().getItemCount());
        assertEmpty(Drawingfragment.class, true);
    }
}
