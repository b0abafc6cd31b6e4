/*
 * Robolectric tests of the SelectImage grid, the picture dialog that a grid tap opens, and the
 * interstitial path taken before colouring. Each test resets the DatabaseAccess singleton first,
 * so favourite flags are read through a new instance. tap() clicks an already laid-out grid item
 * and idles the main looper before it returns the newest dialog. fav() reads a flag straight from
 * the database, so the tests can check a toggle against stored state. FailingAd forces the path
 * where an ad is present but cannot be shown.
 */
package com.galrilio.easily.dragon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.easily.dragon.database.DatabaseAccess;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The picture grid, the picture dialog and the interstitial path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageTest {

    /**
     * Sets the static field named instance to null by reflection, so each test's getInstance
     * creates a new object and does not reuse one made under an earlier test's application.
     */
    @Before
    public void freshDatabase() throws Exception {
        java.lang.reflect.Field f = DatabaseAccess.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Taps grid item position, returns the picture dialog it opened. */
    static Dialog tap(Activity a, int position) {
        // findViewHolderForAdapterPosition returns null for items that are not laid out, so the
        // activity must already be set up and the position must be on screen.
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs the work posted by the click before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** A loaded interstitial that fails to show. */
    static class FailingAd extends InterstitialAd {
        @Override
        public void show(Activity activity) {
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            callback.onAdFailedToShowFullScreenContent(new AdError());
        }
    }

    /**
     * Opens the database, reads the favourite flag for one picture id and closes it again; the
     * tests expect 1 after a favourite is set and 0 after it is cleared.
     */
    static int fav(Activity a, int id) {
        DatabaseAccess db = DatabaseAccess.getInstance(a);
        db.open();
        int fav = db.getFav(id);
        db.close();
        return fav;
    }

    @Test
    public void gridShowsEveryCategoryWithItsPictureAndBackGoesHome() {
        Activity a = Robolectric.buildActivity(SelectImage.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        // Two columns and four categories, listed below in adapter order.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());
        String[] names = {"Fire Dragon", "Water Dragon", "Forest Dragon", "Sky Dragon"};
        for (int i = 0; i < 4; i++) {
            RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(i);
            assertEquals(names[i], ((TextView) h.itemView.findViewById(R.id.txt_name)).getText().toString());
            ImageView img = h.itemView.findViewById(R.id.img_category);
            assertNotNull(((BitmapDrawable) img.getDrawable()).getBitmap());
        }
        // The ad slot must inflate as the AdView class, the one the app code uses.
        assertTrue(a.findViewById(R.id.nativeadView) instanceof AdView);

        // The back button and the system back both go to ConnectionDetector.HomePage.
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(ConnectionDetector.HomePage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onBackPressed();
        assertEquals(ConnectionDetector.HomePage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureDialogTogglesFavouriteAndOpensColoringAndDrawing() {
        Activity a = Robolectric.buildActivity(SelectImage.class).setup().get();
        // Grid position 1 maps to picture id 2 and to "dragon2_fill.png", one higher than the
        // position; the flag, ref_id and image name checks below all use that id.
        Dialog d = tap(a, 1);
        assertTrue(d.isShowing());
        assertNotNull(((BitmapDrawable) ((ImageView) d.findViewById(R.id.img_picture)).getDrawable()).getBitmap());
        ImageView fav = d.findViewById(R.id.btn_fav);
        // getCreatedFromResId names the resource that the icon was set from, so the favourite
        // state is checked without comparing bitmaps.
        assertEquals(R.drawable.un_fav_select, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        assertEquals(1, fav(a, 2));
        assertEquals(R.drawable.fav_red_select, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        assertEquals(0, fav(a, 2));
        assertEquals(R.drawable.un_fav_select, shadowOf(fav.getDrawable()).getCreatedFromResId());

        d.findViewById(R.id.btn_coloring).performClick();
        assertFalse(d.isShowing());
        Intent coloring = shadowOf(a).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), coloring.getComponent().getClassName());
        assertEquals(2, coloring.getIntExtra("ref_id", 0));
        assertEquals("dragon2_fill.png", coloring.getStringExtra("imagePath"));

        // Position 2 (id 3) has no colouring picture: it shows a toast and starts nothing, but
        // drawing still opens with ref_id 3.
        tap(a, 2).findViewById(R.id.btn_coloring).performClick();
        assertEquals(a.getString(R.string.img_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(a, 2).findViewById(R.id.btn_drawing).performClick();
        Intent drawing = shadowOf(a).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), drawing.getComponent().getClassName());
        assertEquals(3, drawing.getIntExtra("ref_id", 0));
    }

    @Test
    public void interstitialIsGatedByConnectionAndColoringOpensEitherWay() {
        // Checks that the resource switching ads on says YES, so the loop below really goes down
        // the ad path.
        assertEquals("YES", RuntimeEnvironment.getApplication().getString(R.string.ADS_VISIBILITY));
        for (boolean online : new boolean[]{true, false}) {
            // The activity is only created and started here, so the network state can be changed
            // before resume.
            ActivityController<SelectImage> c = Robolectric.buildActivity(SelectImage.class).create().start();
            SelectImage a = c.get();
            ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Turning off the default network makes ConnectionDetector report offline, as the next
            // line checks.
            if (!online) shadowOf(cm).setDefaultNetworkActive(false);
            assertEquals(online, new ConnectionDetector(a).isConnectingToInternet());
            c.resume().visible();
            shadowOf(Looper.getMainLooper()).idle();
            // The field stays null both online and offline, because InterstitialAd.load in this
            // build always reports failure and no load can succeed.
            assertNull(a.mInterstitialAd);
            // Pausing and resuming runs the resume path a second time before the tap.
            c.pause().resume();
            tap(a, 0).findViewById(R.id.btn_coloring).performClick();
            assertEquals(ColoringActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        SelectImage a = Robolectric.buildActivity(SelectImage.class).setup().get();
        // With an ad that fails to show, the colouring tap must still open ColoringActivity.
        a.mInterstitialAd = new FailingAd();
        tap(a, 0).findViewById(R.id.btn_coloring).performClick();
        assertEquals(ColoringActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
