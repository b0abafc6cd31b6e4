/*
 * Robolectric tests of ShareImage, started with the extras a save passes: the saved file path,
 * ref_id 2 and the IsDrawing flag. savePng writes a small one-colour PNG under the app's external
 * files directory, so the shown bitmap can be checked by size and pixel colour. In colouring mode,
 * the test walks the full-screen viewer, the share chooser with its FileProvider URI, edit,
 * gallery, home and back. It sends the back tap as real touch events. In drawing mode, edit is
 * hidden and the gallery opens with IsDrawing true.
 */
package com.galrilio.easily.dragon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** ShareImage after a save of a colouring and of a drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageTest {

    /** Writes a small PNG as the app names saved pictures; also drops FileProvider's cached roots, which keep the last test's dirs. */
    static File savePng(String folder, String name, int color) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The content URI asserted in the colouring test expects this directory to appear under
        // the provider root named dragon.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DragonPaint/" + folder);
        dir.mkdirs();
        File f = new File(dir, name);
        // An 8 by 6 bitmap in a single colour, so a width of 8 and any pixel colour both show that
        // this file was the one decoded.
        Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * The cast fails if the view holds anything other than a BitmapDrawable.
     */
    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private Activity start(File f, boolean drawing) {
        Intent in = new Intent().putExtra("imagePath", f.getAbsolutePath()).putExtra("ref_id", 2).putExtra("IsDrawing", drawing);
        return Robolectric.buildActivity(ShareImage.class, in).setup().get();
    }

    @Test
    public void colouringShowsViewsSharesEditsAndNavigates() throws Exception {
        File f = savePng("Coloring", "1700000000001.jpg", Color.RED);
        Activity a = start(f, false);
        ImageView saved = a.findViewById(R.id.saved_image);
        // Width 8 and a red pixel show that the saved file was decoded at full size.
        assertEquals(Color.RED, shown(saved).getPixel(3, 3));
        assertEquals(8, shown(saved).getWidth());

        saved.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(Color.RED, shown(d.findViewById(R.id.img_display)).getPixel(1, 1));
        // The viewer opened from the saved image hides its delete button.
        assertEquals(View.GONE, d.findViewById(R.id.btn_delete).getVisibility());
        d.findViewById(R.id.btn_close).performClick();
        assertFalse(d.isShowing());

        Intent chooser = click(a, R.id.lout_more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.galrilio.easily.dragon.provider/dragon/Coloring/1700000000001.jpg", uri.toString());
        // The send intent must grant read access to the content URI, since the receiving app
        // cannot open the file path itself.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_edit).getVisibility());
        Intent edit = click(a, R.id.btn_edit);
        assertEquals(ColoringActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), edit.getStringExtra("imagePath"));
        assertEquals(2, edit.getIntExtra("ref_id", 0));

        ((ShareImage) a).mInterstitialAd = new SelectImageTest.FailingAd();
        Intent gallery = click(a, R.id.btn_my_creation);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The default here is true, so a missing extra fails just as a wrong value does.
        assertFalse(gallery.getBooleanExtra("IsDrawing", true));

        assertEquals(ConnectionDetector.HomePage.class.getName(), click(a, R.id.btn_home).getComponent().getClassName());
        View back = a.findViewById(R.id.btn_back);
        // The button must be laid out with a size above 40 px, so a touch at its centre lands
        // inside it.
        assertTrue(back.getWidth() > 40 && back.getHeight() > 40);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // The tap goes through the decor view as down and up events at the button's centre in
        // window coordinates, so hit-testing is checked as well as the click listener; the idle
        // then lets the click posted on ACTION_UP run.
        float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionDetector.HomePage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onBackPressed();
        assertEquals(ConnectionDetector.HomePage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawingHidesEditAndOpensGalleryOnDrawing() throws Exception {
        Activity a = start(savePng("Drawing", "1700000000002.png", Color.BLUE), true);
        assertEquals(View.GONE, a.findViewById(R.id.btn_edit).getVisibility());
        assertEquals(Color.BLUE, shown(a.findViewById(R.id.saved_image)).getPixel(0, 0));
        // The default here is false, so only a passed true can satisfy the check.
        assertTrue(click(a, R.id.btn_my_creation).getBooleanExtra("IsDrawing", false));
    }
}
