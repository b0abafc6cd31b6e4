/*
 * Paints regions of a mutable bitmap shown in an ImageView and keeps a seed-based undo/redo
 * history. floodFill(Point) records the seed, paint colour and old colour in undo_list, then does
 * an exact-colour fill. undo and redo replay the newest record through the border-based scanline
 * floodFill and move it between the two lists. seedFill and lineFill form a separate recursive
 * exact-colour fill with no history. Every routine changes the bitmap in place and pushes it to
 * imageV.
 */
package com.galrilio.easily.dragon.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galrilio.easily.dragon.model.ModelImagePoint;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TheColorTask extends AsyncTask<Void, Void, Void> {

    private final Bitmap bmp;
    /**
     * Newest record last; undo takes from the end.
     */
    private List<ModelImagePoint> undo_list = new ArrayList<>();
    /**
     * Only undo adds to this list, and only redo takes from it.
     */
    private List<ModelImagePoint> redo_list = new ArrayList<>();
    private Point pt;
    private int replacementColor, targetColor;
    private ImageView imageV;
    private ProgressDialog progressDialog;

    public TheColorTask(Context context, Bitmap bmp, Point pt, int targetColor, int replacementColor, ImageView imageV) {
        this.bmp = bmp;
        this.pt = pt;
        this.replacementColor = replacementColor;
        this.targetColor = targetColor;
        this.imageV = imageV;

    }

    /**
     * Leaves pt null and both colours 0, so setPaintColor must be called before floodFill(Point),
     * and running the task needs the other constructor.
     */
    public TheColorTask(Bitmap bmp, ImageView imageV) {
        this.bmp = bmp;
        this.imageV = imageV;

    }

    /**
     * Points past the right or bottom edge, and seeds already in the paint colour, are ignored.
     * The fill is recorded for undo before any pixel changes.
     */
    public void floodFill(Point node) {
        // Only the upper bounds are checked, so callers must pass non-negative coordinates, as
        // getPixel throws outside the bitmap.
        if (node.y < bmp.getHeight() && node.x < bmp.getWidth() && bmp.getPixel(node.x, node.y) != replacementColor) {

            int target = bmp.getPixel(node.x, node.y);

            // The caller's Point itself is stored, so it must not be changed afterwards, or undo
            // and redo will start from the wrong place.
            undo_list.add(new ModelImagePoint(replacementColor, node, target));

            fillColorAbsolute(node);

        }
    }

    private void fillColorAbsolute(Point node) {
        int target = bmp.getPixel(node.x, node.y);
        // Signed comparison against Color.BLACK, which is 0xFF000000 (-16777216). Opaque white
        // 0xFFFFFFFF is -1 and passes, as does any colour with alpha below 0x80. Opaque black, and
        // alpha 0x80 to 0xFE, are equal or smaller and are left unfilled.
        if (target > Color.BLACK) {
            FloodFill(bmp, node, target, replacementColor);
        }
    }

    /**
     * Exact-match fill: a dequeued point that was already repainted is skipped. Otherwise its row
     * is painted in both directions while pixels equal targetColor, queueing each matching pixel
     * just above or below. targetColor must differ from replacementColor, which floodFill(Point)
     * ensures.
     */
    private void FloodFill(Bitmap b, Point pt, int targetColor, int replacementColor) {
        Queue<Point> q = new LinkedList<Point>();
        q.add(pt);
        while (q.size() > 0) {
            Point n = q.poll();
            if (b.getPixel(n.x, n.y) != targetColor)
                continue;
            // w is a copy, so the seed kept for undo stays where it was. e starts one column right
            // of it so the west and east scans do not overlap.
            Point w = new Point(n.x, n.y), e = new Point(n.x + 1, n.y);
            while ((w.x >= 0) && (b.getPixel(w.x, w.y) == targetColor)) {
                b.setPixel(w.x, w.y, replacementColor);
                imageV.setImageBitmap(b);
                if ((w.y > 0) && (b.getPixel(w.x, w.y - 1) == targetColor))
                    q.add(new Point(w.x, w.y - 1));
                if ((w.y < b.getHeight() - 1) && (b.getPixel(w.x, w.y + 1) == targetColor))
                    q.add(new Point(w.x, w.y + 1));
                w.x--;
            }
            while ((e.x < b.getWidth()) && (b.getPixel(e.x, e.y) == targetColor)) {
                b.setPixel(e.x, e.y, replacementColor);
                imageV.setImageBitmap(b);
                if ((e.y > 0) && (b.getPixel(e.x, e.y - 1) == targetColor))
                    q.add(new Point(e.x, e.y - 1));
                if ((e.y < b.getHeight() - 1) && (b.getPixel(e.x, e.y + 1) == targetColor))
                    q.add(new Point(e.x, e.y + 1));
                e.x++;
            }
        }
    }

    public void seedFill(Bitmap image, Point node, int target, int newcolor) {
        if (target != newcolor) {
            lineFill(image, node.x, node.x, node.y, newcolor, target);
        }
    }

    /**
     * Fills row y outward from the span x_left..x_right. It recurses into rows y - 1 and y + 1 for
     * each stretch painted beyond the span ends, and for each target run inside the span that ends
     * at a non-target pixel. Rows outside the bitmap return at once.
     */
    void lineFill(Bitmap image, int x_left, int x_right, int y, int newcolor, int target) {
        int x_min, x_max;
        int iMaxHeight = image.getHeight();
        int iMaxWidth = image.getWidth();


        if ((y < 0) || (y >= iMaxHeight)) return;

        x_min = x_left;         // fill the seed line
        while ((x_min >= 0) &&
                (image.getPixel(x_min, y) == target)) {
            image.setPixel(x_min, y, newcolor);

            imageV.setImageBitmap(image);
            x_min--;
        }
        // If the left scan moved, the new span, kept inside the left edge, seeds the rows above and
        // below. x_left++ steps past the seed pixel, which is already painted.
        if (x_min < x_left) {
            lineFill(image, Math.max(x_min, 0), x_left, y - 1, newcolor, target);
            lineFill(image, Math.max(x_min, 0), x_left, y + 1, newcolor, target);
            x_left++;
        }
        x_max = x_right;       // fill the seed line
        while ((x_max < iMaxWidth) &&
                (image.getPixel(x_max, y) == target)) {
            image.setPixel(x_max, y, newcolor);
            imageV.setImageBitmap(image);
            x_max++;
        }
        if (x_max > x_right) {
            lineFill(image, x_right, x_max, y - 1, newcolor, target);
            lineFill(image, x_right, x_max, y + 1, newcolor, target);
            x_right--;
        }
        // i < iMaxWidth matters because callers pass x_max, which can equal the width. With width
        // 100 and a right scan ending at 100, the child call gets x_right 100, and this loop stops
        // at 99.
        for (int i = x_left; (i <= x_right) && (i < iMaxWidth); i++) {
            if (image.getPixel(i, y) != target) {
                if (x_left < i) {
                    lineFill(image, x_left, i - 1, y - 1, newcolor, target);
                    lineFill(image, x_left, i - 1, y + 1, newcolor, target);
                }
                // skip the run of pixels that are not the target colour
                int j = i;
                while ((j <= x_right) && (j < iMaxWidth) &&
                        (image.getPixel(j, y) != target))
                    j++;

                // x_left moves to the first target pixel after the skipped run, and i = j - 1 lets
                // the loop's i++ land on it.
                x_left = j;
                i = j - 1;
            } else {
                image.setPixel(i, y, newcolor);
                imageV.setImageBitmap(image);
            }
        }
    }

    /**
     * Values at or below Color.BLACK in signed order become 0xFF000001; this covers opaque black
     * and any colour with alpha 0x80 to 0xFE, such as 0x80FF0000. Every other colour is kept, so a
     * pixel painted with the result still passes the > BLACK check in fillColorAbsolute.
     */
    public void setPaintColor(int newColor) {
        if (newColor <= Color.BLACK) {
            newColor = Color.BLACK + 1;
        }
        replacementColor = newColor;
    }

    public int getUndoSize() {
        return undo_list.size();
    }

    public int getRedoSize() {
        return redo_list.size();
    }

    /**
     * Same scanline fill as the other tasks. The view is redrawn on the UI thread after every
     * scanned line and once more at the end.
     */
    public void floodFill(Bitmap image, Point node, int targetColor, int replacementColor) {
        Log.e("j==", replacementColor + "");
        Log.e("i==", targetColor + "");

        this.pt = node;

        int width = image.getWidth();
        int height = image.getHeight();

        // Equal colours are nudged apart in the lowest bit so the fill still runs.
        if (targetColor == replacementColor) {
            replacementColor ^= 1;
        }

        if (targetColor != replacementColor) {
            Queue<Point> queue = new LinkedList<Point>();
            do {

                int x = node.x;
                int y = node.y;

                // targetColor is never compared. The fill covers every pixel connected to the seed
                // that is neither a dark neutral grey nor already replacementColor, so a red area
                // and an adjoining blue one both change.
                while (x > 0 && !isBlack(image.getPixel(x - 1, y), replacementColor)) {
                    x--;
                }

                boolean spanUp = false;
                boolean spanDown = false;

                while (x < width && !isBlack(image.getPixel(x, y), replacementColor)) {
                    image.setPixel(x, y, replacementColor);


                    if (!spanUp && y > 0 && !isBlack(image.getPixel(x, y - 1), replacementColor)) {
                        queue.add(new Point(x, y - 1));
                        spanUp = true;
                    } else if (spanUp && y > 0 && isBlack(image.getPixel(x, y - 1), replacementColor)) {
                        spanUp = false;
                    }

                    if (!spanDown && y < height - 1 && !isBlack(image.getPixel(x, y + 1), replacementColor)) {
                        queue.add(new Point(x, y + 1));
                        spanDown = true;
                    } else if (spanDown && y < height - 1 && isBlack(image.getPixel(x, y + 1), replacementColor)) {
                        spanDown = false;
                    }

                    x++;
                }
                node = queue.poll();
                imageV.post(() -> imageV.setImageBitmap(image));
            } while (node != null);
            imageV.post(() -> imageV.setImageBitmap(image));
        }

    }


    /**
     * For example, 0xFF959595 (149 per channel) is a border and 0xFF969696 (150) is not.
     * 0xFF102030 is not grey, so it is fillable unless it equals replacementColor.
     */
    private boolean isBlack(int color1, int replacementColor) {
        int error = 150;

        if (Color.red(color1) == Color.green(color1) && Color.green(color1) == Color.blue(color1) && Color.red(color1) < error) {
            return true;
        } else {
            if (color1 == replacementColor) {
                return true;
            }
        }
        return false;
    }

    private Void doInBackground() {
        // Recorded before the fill, using the constructor's targetColor as the old colour instead
        // of reading it from the bitmap as floodFill(Point) does.
        undo_list.add(new ModelImagePoint(replacementColor, pt, targetColor));
        floodFill(bmp, pt, targetColor, replacementColor);
        return null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(Void result) {
        onPostExecute();
    }

    @Override
    protected Void doInBackground(Void... args) {
        return doInBackground();
    }

    public Bitmap getBitmap() {
        return bmp;
    }

    /**
     * With an empty list, nothing happens. Otherwise the newest seed is refilled with its old
     * colour, and its record moves to redo_list. The refill covers the whole connected non-border
     * area around the seed, not just the pixels the recorded fill changed.
     */
    public void undo() {
        if (undo_list.size() > 0) {
            ModelImagePoint modelUndoRedo = undo_list.get(undo_list.size() - 1);
            // The seed's current colour is passed as the target. It only matters when it equals
            // old_color, which triggers the lowest-bit nudge.
            floodFill(bmp, modelUndoRedo.point, bmp.getPixel(modelUndoRedo.point.x, modelUndoRedo.point.y), modelUndoRedo.old_color);

            redo_list.add(undo_list.get(undo_list.size() - 1));
            undo_list.remove(undo_list.size() - 1);
        }
    }

    /**
     * Refills the newest undone seed with its painted colour and moves the record back to
     * undo_list, so alternating undo and redo pass one record between the lists.
     */
    public void redo() {
        if (redo_list.size() > 0) {
            ModelImagePoint modelUndoRedo = redo_list.get(redo_list.size() - 1);
            Log.e("modelUndolist==", modelUndoRedo.color + "==" + bmp.getPixel(modelUndoRedo.point.x, modelUndoRedo.point.y));
            floodFill(bmp, modelUndoRedo.point, modelUndoRedo.old_color, modelUndoRedo.color);
            undo_list.add(redo_list.get(redo_list.size() - 1));
            redo_list.remove(redo_list.size() - 1);
        }
    }

    private void onPostExecute() {


    }

    /**
     * Copies what imageV draws, at the view's size rather than the bitmap's, through its drawing
     * cache. The view must be laid out, as createBitmap rejects a width or height of 0.
     */
    public Bitmap takeScreenShot() {
        imageV.setDrawingCacheEnabled(true);
        imageV.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(imageV.getDrawingCache(), 0, 0, imageV.getWidth(), imageV.getHeight());
        imageV.destroyDrawingCache();
        return b;
    }
}
