/*
 * Builds the palette from two parallel tables: NAMES[i] is the title of group i and COLORS[i]
 * holds that group's colour strings, so both must keep the same length and order.
 */
package com.galrilio.easily.dragon.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The named colour groups of the colouring palette.
 */
public class ModelGetColors {

    private static final String[] NAMES = {"Reds", "Oranges & Yellows", "Greens", "Blues", "Purples & Pinks", "Browns & Greys"};
    /**
     * Each string must be readable by Color.parseColor, which AdapterSubColor applies when it
     * binds a swatch.
     */
    private static final String[][] COLORS = {
            {"#F02640", "#D50000", "#FF5252", "#B71C1C", "#FF8A80", "#C62828"},
            {"#FF6D00", "#FF9100", "#FFAB40", "#FFD600", "#FFEA00", "#FFF176"},
            {"#00C853", "#64DD17", "#2E7D32", "#AEEA00", "#1B5E20", "#69F0AE"},
            {"#2962FF", "#00B0FF", "#0D47A1", "#40C4FF", "#00E5FF", "#1A237E"},
            {"#AA00FF", "#6200EA", "#E040FB", "#F50057", "#FF80AB", "#4A148C"},
            {"#795548", "#4E342E", "#A1887F", "#9E9E9E", "#CFD8DC", "#FFFFFF"}};

    /**
     * Returns a new list on each call; for example, group 0 gets the first name and six
     * ModelSetColor entries with index 0 to 5.
     */
    public static List<ModelColor> getallcolordata() {
        List<ModelColor> list = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            ModelColor modelColor = new ModelColor();
            modelColor.name = NAMES[i];
            for (int j = 0; j < COLORS[i].length; j++) {
                ModelSetColor setColor = new ModelSetColor();
                setColor.index = j;
                setColor.color = COLORS[i][j];
                modelColor.getSetColors().add(setColor);
            }
            list.add(modelColor);
        }
        return list;
    }
}
