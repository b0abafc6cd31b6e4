/*
 * Describes one tool entry, either by a pair of ints, icon and un_select_icon, or by a picture
 * name kept in strIcon. Whichever constructor is used, the other fields stay at their defaults,
 * and isSelect starts false.
 */
package com.galrilio.easily.dragon.model;

public class ToolsModel {
    public int icon;
    public int un_select_icon;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setUn_select_icon(int un_select_icon) {
        this.un_select_icon = un_select_icon;
    }

    public ToolsModel(int icon, int un_select_icon) {
        this.icon = icon;
        this.un_select_icon = un_select_icon;
    }

    public boolean isSelect = false;
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String strIcon;

    public ToolsModel(String pictureName) {
        this.strIcon = pictureName;
    }
}
