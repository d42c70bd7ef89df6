/* Stand-in for MPAndroidChart's Highlight: a selected value (the plain charts select none). */
package com.github.mikephil.charting.highlight;

/**
 * Empty here; the library's Highlight holds the selected x, y and data set index.
 */
public class Highlight {
}
