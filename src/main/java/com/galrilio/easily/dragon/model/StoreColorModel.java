/*
 * Pairs an image file path with an integer reference id.
 */
package com.galrilio.easily.dragon.model;

public class StoreColorModel {

    public int ref_id;
    public String image_path;

    public StoreColorModel(String image_path, int ref_id) {
        this.image_path = image_path;
        this.ref_id = ref_id;
    }
}
