/*
 * A ScrollView subclass that adds only the constructor used by layout inflation, so it can be
 * declared in XML and extended.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view that the detail screens extend to hear scroll changes.
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
