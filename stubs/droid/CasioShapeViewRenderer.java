/* Stand-in for the managed UI kit's shape-view renderer (a Xamarin-generated peer): a plain ViewRenderer. */
package droid;

import android.content.Context;
import android.util.AttributeSet;

import crc643f46942d9dd1fff9.ViewRenderer;

public class CasioShapeViewRenderer extends ViewRenderer {
    public CasioShapeViewRenderer(Context context) {
        super(context);
    }

    public CasioShapeViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CasioShapeViewRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
