/*
 * Holds one colour string alongside a package-private index.
 */
package com.galrilio.easily.dragon.model;

public class ModelSetColor {
    int index;
    public String color;
}
