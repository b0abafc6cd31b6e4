/*
 * One recorded fill: the seed point, the colour painted and the colour it replaced. The
 * two-argument constructor leaves old_color at 0.
 */
package com.galrilio.easily.dragon.model;

import android.graphics.Point;

public class ModelImagePoint {
    public int color;
    public int old_color;
    public Point point;

    public ModelImagePoint(int color, Point point) {
        this.color = color;
        this.point = point;
    }
    public ModelImagePoint(int color, Point point ,int old_color) {
        this.color = color;
        this.old_color = old_color;
        this.point = point;
    }
}
