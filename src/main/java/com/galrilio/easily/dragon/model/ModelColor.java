/*
 * Named colour group. Its list of ModelSetColor entries starts empty, and the getter returns that
 * same list, so callers fill it in place.
 */
package com.galrilio.easily.dragon.model;

import java.util.ArrayList;
import java.util.List;

public class ModelColor {
    private List<ModelSetColor> setColors;
    public String name;

    public ModelColor() {
        this.setColors = new ArrayList<ModelSetColor>();
    }
    public List<ModelSetColor> getSetColors() {
        return setColors;
    }
}
