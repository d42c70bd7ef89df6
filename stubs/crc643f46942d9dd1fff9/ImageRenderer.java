/* Stand-in for Xamarin.Forms' Android renderer ImageRenderer: a plain ViewRenderer. */
package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;

public class ImageRenderer extends ViewRenderer {
    public ImageRenderer(Context context) {
        super(context);
    }

    public ImageRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
