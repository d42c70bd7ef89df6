/* Stand-in for ArcGIS Runtime's SimpleLineSymbol: style, colour and width. */
package com.esri.arcgisruntime.symbology;

public class SimpleLineSymbol implements Symbol {
    public enum Style {
        SOLID, DASH, DOT, NULL
    }

    private final Style style;
    private final int color;
    private final float width;

    public SimpleLineSymbol(Style style, int color, float width) {
        this.style = style;
        this.color = color;
        this.width = width;
    }

    public Style getStyle() {
        return style;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
