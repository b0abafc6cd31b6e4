/*
 * Flood-fills a connected area of a bitmap in place on a worker thread and shows the progress in
 * an ImageView. doInBackground hands the constructor's bitmap, seed and colours to floodFill.
 * While it runs, the bitmap is pushed to the view through mHandler every 50 scanned lines, and
 * onPostExecute sets it once more at the end. The bitmap must be mutable, since its pixels are
 * written with setPixel.
 */
package com.galrilio.easily.dragon.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Queue;

public class TheAnimationTask extends AsyncTask<Void, Void, Void> {

    /**
     * Handler() binds to the looper of the thread that constructs the task, so the task must be
     * built on the UI thread for posted redraws to run there.
     */
    final Handler mHandler = new Handler();
    private Bitmap bmp;
    private Point pt;
    private int replacementColor, targetColor;
    private ImageView imageV;


    private Thread mUiThread;

    public TheAnimationTask(Bitmap bmp, Point pt, int targetColor, int replacementColor, ImageView imageV) {
        this.bmp = bmp;
        this.pt = pt;
        this.replacementColor = replacementColor;
        this.targetColor = targetColor;
        this.imageV = imageV;
    }


    /**
     * Scanline fill: for each seed, walk left to the last fillable pixel, then paint right until a
     * border, queueing one seed per fillable run in the rows above and below. Only isBlack decides
     * what is fillable, so targetColor matters only for the nudge.
     */
    public void floodFill(Bitmap image, Point node, int targetColor, int replacementColor) {
        Log.e("j==", replacementColor + "");
        Log.e("i==", targetColor + "");

        this.pt = node;

        int width = image.getWidth();
        int height = image.getHeight();

        // Equal colours are nudged apart in the lowest bit so the fill still runs and stays
        // opaque. For example, 0xFF00FF00 becomes 0xFF00FF01, and white 0xFFFFFFFF 0xFFFFFFFE.
        if (targetColor == replacementColor) {
            replacementColor ^= 1;
        }

        int count = 0;
        if (targetColor != replacementColor) {
            Queue<Point> queue = new LinkedList<Point>();
            do {
                int x = node.x;
                int y = node.y;

                while (x > 0 && !isBlack(image.getPixel(x - 1, y), replacementColor)) {
                    x--;
                }

                // Each flag says whether the current fillable run in that row already has a queued
                // seed. For example, an upper row of fillable, fillable, border, fillable gives
                // two seeds, not three.
                boolean spanUp = false;
                boolean spanDown = false;

                while (x < width && !isBlack(image.getPixel(x, y), replacementColor)) {
                    // Once painted, a pixel equals replacementColor, which isBlack treats as a
                    // border, so later scans never refill it and the queue runs dry.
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
                // refresh the view every 50 scanned lines
                if (++count == 50) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            imageV.setImageBitmap(image);
                        }
                    });
                    count = 0;
                }
            } while (node != null);
        }

    }


    private void runOnUiThread(Runnable runnable) {

        if (Thread.currentThread() != mUiThread) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * A pixel is a border when it is a neutral grey with each channel below 150 (alpha ignored),
     * or when it exactly equals the replacement colour.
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
     * Runs on the UI thread and shows the finished bitmap, which covers the up to 49 final lines
     * scanned since the last periodic refresh.
     */
    private void onPostExecute() {
        imageV.setImageBitmap(bmp);
    }

    @Override
    protected Void doInBackground(Void... args) {
        return doInBackground();
    }

    public Bitmap getBitmap() {
        return bmp;
    }

}
