/*
 * Robolectric tests of the two fill tasks on a 20 by 20 picture split by black lines into an open
 * left region and a closed right region. TheColorTask is tested directly for flood fill, the
 * nudged black paint colour, and undo and redo sizes. Its seedFill is tested on a blank bitmap to
 * show that it reaches every edge. The last test runs both tasks through execute on a real worker
 * thread and idles the main looper so that their post-execute step redraws the ImageView. That
 * test also checks that ThePaintTask shows its overlay and progress bar from construction until it
 * finishes.
 */
package com.galrilio.easily.dragon.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FillTasksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** 20x20 white, black lines at y 0, y 19, x 10 and x 19: regions left (0..9, reaching the edge) and right (11..18). */
    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int i = 0; i < 20; i++) {
            // Each i sets four pixels: top row, bottom row, column 19 and column 10; nothing is
            // drawn at x 0, so the left region reaches the picture edge.
            for (int[] p : new int[][]{{i, 0}, {i, 19}, {19, i}, {10, i}}) {
                b.setPixel(p[0], p[1], Color.BLACK);
            }
        }
        return b;
    }

    /**
     * Only rows 1 to 18 are checked, which skips the black top and bottom lines; the failure
     * message names the pixel.
     */
    private static void assertRegion(Bitmap b, int from, int to, int color) {
        for (int x = from; x <= to; x++) {
            for (int y = 1; y < 19; y++) {
                assertEquals(x + "," + y, color, b.getPixel(x, y));
            }
        }
    }

    @Test
    public void colorTaskFillsUndoesAndRedoesTheRegion_blackIsNudged() {
        Bitmap b = picture();
        TheColorTask task = new TheColorTask(b, new ImageView(context));
        task.setPaintColor(Color.BLACK);
        // Black paint lands as BLACK + 1 (0xFF000001), so filled pixels never match the black
        // outline colour.
        int nudged = Color.BLACK + 1;
        // The fill from (4, 7) covers columns 0 to 9 and stops at the line at column 10.
        task.floodFill(new Point(4, 7));
        assertRegion(b, 0, 9, nudged);
        task.floodFill(new Point(4, 7)); // already in the paint colour: nothing to fill or undo
        assertEquals(1, task.getUndoSize());
        assertRegion(b, 11, 18, Color.WHITE);
        assertEquals(Color.BLACK, b.getPixel(10, 7));

        // Undo puts the region back to white and moves the step from the undo list to the redo
        // list; redo below moves it back.
        task.undo();
        assertRegion(b, 0, 9, Color.WHITE);
        assertEquals(0, task.getUndoSize());
        assertEquals(1, task.getRedoSize());

        task.redo();
        assertRegion(b, 0, 9, nudged);
        assertRegion(b, 11, 18, Color.WHITE);
        assertEquals(1, task.getUndoSize());
        assertEquals(0, task.getRedoSize());
    }

    @Test
    public void seedFillReachesEveryEdge() {
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        // With white as the target and red as the replacement, the fill from (5, 5) must cover
        // every pixel, including the first and last rows and columns.
        new TheColorTask(b, new ImageView(context)).seedFill(b, new Point(5, 5), Color.WHITE, Color.RED);
        assertRegion(b, 0, 19, Color.RED);
        for (int x = 0; x < 20; x++) {
            assertEquals(Color.RED, b.getPixel(x, 0));
            assertEquals(Color.RED, b.getPixel(x, 19));
        }
    }

    @Test
    public void tasksFillOnAWorkerThreadAndRedrawOnTheUiThread() {
        // Each AsyncTask's background work runs on a new real thread and is joined, so it runs off
        // the main thread yet is done when execute returns; the post-execute step is still queued
        // on the main looper until the idle call.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread worker = new Thread(r);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView image = new ImageView(host), overlay = new ImageView(context);
        // The image is set as the activity's content, so the post-execute step can redraw an
        // attached view.
        host.setContentView(image);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap c = picture();
        new TheColorTask(context, c, new Point(4, 7), Color.WHITE, Color.BLUE, image).execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertRegion(c, 0, 9, Color.BLUE);
        // The view shows the very bitmap that was filled in place, not a copy.
        assertSame(c, ((BitmapDrawable) image.getDrawable()).getBitmap());

        Bitmap b = picture();
        overlay.setVisibility(View.GONE);
        ProgressBar progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        ThePaintTask task = new ThePaintTask(context, b, new Point(15, 5), Color.WHITE, Color.RED, image, overlay, progress, null);
        // The constructor makes the overlay and the progress bar visible before execute runs, even
        // though both were hidden.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());

        task.execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The fill from (15, 5) turns only the closed right region red and leaves the left region
        // white.
        assertRegion(b, 11, 18, Color.RED);
        assertRegion(b, 0, 9, Color.WHITE);
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertSame(b, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }
}
