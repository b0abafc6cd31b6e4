/*
 * Robolectric tests of DrawingActivity. Its next and previous buttons walk the category's step
 * pictures and stop at the ends. A finger stroke on the drawing surface is saved as a PNG at the
 * surface's size and handed to ShareImage. Leaving before a save needs confirmation in a dialog.
 */
package com.galrilio.easily.dragon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrilio.easily.dragon.database.DatabaseAccess;
import com.galrilio.easily.dragon.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/** DrawingActivity as SelectImage.passIntent starts it for category 1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingActivityTest {

    private DrawingActivity a;

    @Before
    public void setUp() throws Exception {
        // Clears the DatabaseAccess singleton so each test builds the activity against a fresh
        // instance.
        Field f = DatabaseAccess.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Intent in = new Intent().putExtra("ref_id", 1).putExtra("imagePath", "dragon1_fill.png");
        a = Robolectric.buildActivity(DrawingActivity.class, in).setup().get();
    }

    private void assertStep(int n) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_step)).getDrawable()).getBitmap();
        // Compares pixels with the bundled step n picture, so the shown step is checked by content
        // rather than by resource.
        assertTrue("step " + n, shown.sameAs(Constant.getBitmapFromAsset(a, "images/dragon1_step" + n + ".png")));
    }

    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void stepsWalkAndStopAtEndsThenStrokeIsSavedAndShared() {
        // Category 1 has three steps: previous does nothing on step 1, and next does nothing on
        // step 3.
        assertStep(1);
        a.findViewById(R.id.btn_prev).performClick();
        assertStep(1);
        for (int n : new int[]{2, 3, 3}) {
            a.findViewById(R.id.btn_next).performClick();
            assertStep(n);
        }
        a.findViewById(R.id.btn_prev).performClick();
        assertStep(2);

        // The drawing surface is the first child of draw_layout and must be laid out at a usable
        // size.
        View surface = ((FrameLayout) a.findViewById(R.id.draw_layout)).getChildAt(0);
        assertTrue(surface.getWidth() > 100 && surface.getHeight() > 100);
        // A horizontal stroke along y = 40 from x 20 to 100; the checks below hit two points on it
        // and one point 20 pixels below it.
        touch(surface, MotionEvent.ACTION_DOWN, 20, 40);
        touch(surface, MotionEvent.ACTION_MOVE, 60, 40);
        touch(surface, MotionEvent.ACTION_UP, 100, 40);
        a.findViewById(R.id.btn_save).performClick();

        File[] saved = new File(a.getExternalFilesDir(null), "DragonPaint/Drawing").listFiles();
        assertEquals(1, saved.length);
        // Saved names are thirteen digits followed by .png.
        assertTrue(saved[0].getName().matches("\\d{13}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG keeps the surface's width, so stroke coordinates equal pixel coordinates.
        assertEquals(surface.getWidth(), png.getWidth());
        assertEquals(Color.BLACK, png.getPixel(60, 40));
        assertEquals(Color.BLACK, png.getPixel(95, 40));
        assertEquals(Color.WHITE, png.getPixel(60, 60));

        // ShareImage is told the saved path, the category and that the picture is a drawing.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsDrawing", false));
        assertEquals(saved[0].getAbsolutePath(), next.getStringExtra("imagePath"));
        assertEquals(1, next.getIntExtra("ref_id", 0));
        assertEquals(a.getString(R.string.save_toast), ShadowToast.getTextOfLatestToast());

        // After a save, back finishes at once.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backBeforeSaveAsksAndOnlyYesLeaves() {
        // Before a save, both the back button and the system back show a new confirmation dialog,
        // and only btn_right finishes the activity.
        a.findViewById(R.id.btn_back).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_close).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertNotSame(d, d2);
        d2.findViewById(R.id.btn_right).performClick();
        assertFalse(d2.isShowing());
        assertTrue(a.isFinishing());
    }
}
