/*
 * Runs the border-based scanline fill on a worker thread while a progress bar and an overlay image
 * view are shown. The constructor makes both visible, so it must run on the UI thread. Each
 * scanned line posts a redraw of imageV, and onPostExecute hides both views and sets the finished
 * bitmap. The bitmap is filled in place and must be mutable.
 */
package com.galrilio.easily.dragon.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.LinkedList;
import java.util.Queue;

public class ThePaintTask extends AsyncTask<Void, Void, Void> {

    private final Bitmap bmp;
    private Point pt;
    private int replacementColor, targetColor;
    private ImageView imageV;
    /**
     * Overlay that is visible only while the fill runs: shown in the constructor and hidden in
     * onPostExecute.
     */
    ImageView dummyImageView;
    private Bitmap texture;
    private ProgressBar progress_bar;


    public ThePaintTask(Context context, Bitmap bmp, Point pt, int targetColor, int replacementColor, ImageView imageV, ImageView dummyImageView, ProgressBar progress_bar, Bitmap texture) {
        this.bmp = bmp;
        this.pt = pt;
        this.replacementColor = replacementColor;
        this.targetColor = targetColor;
        this.imageV = imageV;
        this.progress_bar = progress_bar;
        this.texture = texture;
        this.dummyImageView = dummyImageView;
        dummyImageView.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);


    }

    /**
     * Walks each seed left to the last fillable pixel, then paints right to a border, queueing one
     * seed per fillable run above and below. isBlack alone decides what is fillable.
     */
    private void floodFill(Bitmap image, Point node, int targetColor, int replacementColor) {
        Log.e("j==", replacementColor + "");
        Log.e("i==", targetColor + "");

        this.pt = node;

        int width = image.getWidth();
        int height = image.getHeight();

        // There is no lowest-bit nudge here: equal colours skip the fill entirely, and
        // onPostExecute still hides the progress views.
        if (targetColor != replacementColor) {
            Queue<Point> queue = new LinkedList<Point>();
            do {
                int x = node.x;
                int y = node.y;

                while (x > 0 && !isBlack(image.getPixel(x - 1, y), replacementColor)) {
                    x--;
                }

                boolean spanUp = false;
                boolean spanDown = false;

                while (x < width && !isBlack(image.getPixel(x, y), replacementColor)) {
                    // A painted pixel becomes a border for later scans, which stops the fill from
                    // revisiting it and lets the queue empty.
                    image.setPixel(x, y, replacementColor);

                    if (!spanUp && y > 0 && !isBlack(image.getPixel(x, y - 1), replacementColor)) {
                        queue.add(new Point(x, y - 1));
                        spanUp = true;
                    } else if (spanUp && isBlack(image.getPixel(x, y - 1), replacementColor)) {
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
                // Every scanned line is followed by a redraw of the view, on the UI thread.
                imageV.post(() -> imageV.setImageBitmap(image));
            } while (node != null);
        }

    }

    /**
     * Border test: neutral greys below 150 per channel, such as 0xFF646464, and exact
     * replacementColor matches. Alpha is not part of the grey test.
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
        floodFill(bmp, pt, targetColor, replacementColor);
       return null;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(Void result) {
        onPostExecute();
    }


    /**
     * Runs on the UI thread after the fill, so the views can be changed directly here.
     */
    private void onPostExecute() {

        progress_bar.setVisibility(View.GONE);
        imageV.setImageBitmap(bmp);
        dummyImageView.setVisibility(View.GONE);

    }

    @Override
    protected Void doInBackground(Void... args) {
        return doInBackground();
    }


    /**
     * Snapshot of what imageV draws, at the view's size, through its drawing cache. The view must
     * be laid out, as createBitmap rejects zero sizes.
     */
    public Bitmap takeScreenShot() {
        imageV.setDrawingCacheEnabled(true);
        imageV.buildDrawingCache();
        Bitmap b = Bitmap.createBitmap(imageV.getDrawingCache(), 0, 0, imageV.getWidth(), imageV.getHeight());
        imageV.destroyDrawingCache();
        return b;
    }
}
