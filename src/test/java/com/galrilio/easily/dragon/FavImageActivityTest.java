/*
 * Tests the favourites screen and the DatabaseAccess calls behind it. Each test clears the
 * DatabaseAccess singleton and gets a new instance. It toggles favourites with updateFav between
 * open and close and reads them back with getAllFavCategoryData. The activity test then checks
 * that the grid, its item dialog and the back button follow those flags.
 */
package com.galrilio.easily.dragon;

import static com.galrilio.easily.dragon.SelectImageTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.easily.dragon.database.DatabaseAccess;
import com.galrilio.easily.dragon.model.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Favourites and the DatabaseAccess rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FavImageActivityTest {

    private DatabaseAccess db;

    @Before
    public void freshDatabase() throws Exception {
        java.lang.reflect.Field f = DatabaseAccess.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
    }

    private void flip(int... ids) {
        db.open();
        // updateFav flips the flag, so passing an id twice across calls leaves it as it was.
        for (int id : ids) db.updateFav(id);
        db.close();
    }

    private List<String> favNames() {
        db.open();
        List<String> names = new ArrayList<>();
        for (Category c : db.getAllFavCategoryData()) names.add(c.name);
        db.close();
        return names;
    }

    @Test
    public void favouritesGridFollowsDialogAndRestart() {
        // With no favourites yet, the empty message shows and the grid is hidden.
        ActivityController<FavImageActivity> c = Robolectric.buildActivity(FavImageActivity.class).setup();
        FavImageActivity a = c.get();
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        flip(3, 4);
        // A stop and restart cycle brings flags set outside the activity into the grid.
        c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Favourites come back in id order here: position 0 is id 3 and position 1 is id 4, Sky
        // Dragon.
        assertEquals("Sky Dragon", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_name)).getText().toString());

        // Category 3 has no colouring picture, so colouring shows a toast and starts nothing;
        // category 4 starts ColoringActivity with its id and fill picture.
        tap(a, 0).findViewById(R.id.btn_coloring).performClick();
        assertEquals(a.getString(R.string.img_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(a, 1).findViewById(R.id.btn_coloring).performClick();
        Intent coloring = shadowOf(a).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), coloring.getComponent().getClassName());
        assertEquals(4, coloring.getIntExtra("ref_id", 0));
        assertEquals("dragon4_fill.png", coloring.getStringExtra("imagePath"));
        tap(a, 1).findViewById(R.id.btn_drawing).performClick();
        assertEquals(DrawingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Dialog d = tap(a, 1);
        // Unfavouriting in the dialog changes the grid only once the dialog is closed.
        d.findViewById(R.id.btn_fav).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        d.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(Collections.singletonList("Forest Dragon"), favNames());

        a.findViewById(R.id.btn_back).performClick();
        // Back leads to ConnectionDetector.HomePage.
        assertEquals(ConnectionDetector.HomePage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void databaseRules() {
        assertEquals(Collections.emptyList(), favNames());
        flip(2);
        assertEquals(Collections.singletonList("Water Dragon"), favNames());
        // Toggling 2 again clears it, and the unknown id 99 adds no row.
        flip(2, 99);
        assertEquals(Collections.emptyList(), favNames());
        db.open();
        // Unknown ids read as not favourite and as having no steps; category 1 lists its three
        // step files in order.
        assertEquals(0, db.getFav(99));
        assertEquals(Arrays.asList("dragon1_step1.png", "dragon1_step2.png", "dragon1_step3.png"), db.getSubCategoryData(1));
        assertEquals(Collections.emptyList(), db.getSubCategoryData(99));
        db.close();
    }
}
