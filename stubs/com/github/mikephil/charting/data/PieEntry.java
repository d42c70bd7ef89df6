/* Stand-in for MPAndroidChart's PieEntry: a slice's value and label. */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    private String mLabel;

    public PieEntry(float value, Object data) {
        super(0f, value, data);
    }

    public PieEntry(float value, String label, Object data) {
        this(value, data);
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
