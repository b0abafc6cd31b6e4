/*
 * Shows a drawable fitted and centred in the view, and lets the user zoom it between 1x and 4x
 * with a pinch and pan it with one finger once zoomed. zoomMatrix holds only the user's pinch and
 * pan, in view coordinates. updateMatrix rebuilds drawMatrix as the fit-to-view scale and centring
 * followed by zoomMatrix, then installs it as the image matrix. Size changes, new drawables,
 * pinches, pans and resets all end in updateMatrix, and transformCoordTouchToBitmap inverts the
 * installed matrix to turn touches back into drawable points.
 */
package com.galrilio.easily.dragon.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed with two fingers and panned with
 * one. Touch listeners set on it see every event first; returning false leaves zoom and pan
 * working.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Upper bound on zoom; the lower bound of 1 is hard-coded in onScale, so the picture never
     * shrinks below its fitted size.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * Width of the shown drawable in the coordinates transformCoordTouchToBitmap returns.
     */
    public static float drawableWidthForDeviceRelated;

    /**
     * User zoom and pan only, applied after the fit; resetZoom sets it back to identity.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private final PointF last = new PointF();

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total to 1..4 and turns it back into a step; at zoom 3.5 a
                // gesture factor of 1.5 would give 5.25, so the step becomes 4 / 3.5 ≈ 1.14 and
                // zoom lands on exactly 4.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            drawableWidthForDeviceRelated = drawable.getIntrinsicWidth();
        }
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /**
     * Fits the drawable in the view, centred, then applies the zoom and pan.
     */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // zoomMatrix is final and set by its initializer, so it is null only while the superclass
        // constructor runs, which can call the overridden setImageDrawable; a zero size means
        // layout has not happened yet, and onSizeChanged calls again later.
        if (zoomMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // Fits by the tighter axis: a 540x540 drawable in a 1080x1920 view gets scale min(2, 3.56)
        // = 2, is drawn 1080x1080, then is shifted down by (1920 - 1080) / 2 = 420.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Back to the fitted picture. Safe to call off the UI thread: the change is posted to it.
     */
    public void resetZoom() {
        post(() -> {
            zoom = 1f;
            zoomMatrix.reset();
            updateMatrix();
        });
    }

    /**
     * Maps a touch point to the drawable's own coordinates, clamped to its bounds when
     * clipToBitmap is set.
     */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clipToBitmap) {
        Matrix inverse = new Matrix();
        // Matrix.invert leaves the fresh identity untouched when the matrix cannot be inverted.
        // With the fit above at zoom 1, a touch at (540, 960) maps to drawable point (270, 270).
        getImageMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        Drawable drawable = getDrawable();
        if (clipToBitmap && drawable != null) {
            point[0] = Math.min(Math.max(point[0], 0), drawable.getIntrinsicWidth());
            point[1] = Math.min(Math.max(point[1], 0), drawable.getIntrinsicHeight());
        }
        return new PointF(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including ones the pan ignores, so it can track all
        // pointers.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger pans a zoomed picture; two fingers are left to the scale detector.
                if (event.getPointerCount() == 1 && zoom > 1f && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    updateMatrix();
                }
                // Updated even when nothing pans, so the next move's delta starts from the current
                // finger position rather than a stale one.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the pan continues from one that stays: if pointer 0 went
                // up, pointer 1 is used, otherwise pointer 0, so the next move does not jump.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
