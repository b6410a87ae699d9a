// Stand-in for TextDrawable's ColorGenerator (not served here): the same key always gets the same colour of the list.
package com.amulyakhare.textdrawable.util;

import java.util.List;

public class ColorGenerator {
    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public static ColorGenerator create(List<Integer> colors) {
        return new ColorGenerator(colors);
    }

    public int getColor(Object key) {
        return colors.get(Math.abs(key.hashCode() % colors.size()));
    }
}
