/* Stand-in for Xamarin.Forms' Android renderer ViewRenderer: a plain ViewRenderer_2. */
package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;

public class ViewRenderer extends ViewRenderer_2 {
    public ViewRenderer(Context context) {
        super(context);
    }

    public ViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
