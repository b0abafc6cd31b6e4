/*
 * Plain public fields with no logic; SelectImageAdapter reads name, and reads imgName as an asset
 * name under images/.
 */
package com.galrilio.easily.dragon.model;

/**
 * One picture row of the bundled database, as DatabaseAccess fills it.
 */
public class Category {
    public int id;
    public int ref_id;
    public int fav;
    public String name;
    public String imgName;
    public String fill_image;
}
