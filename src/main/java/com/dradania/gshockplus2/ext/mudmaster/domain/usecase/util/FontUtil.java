/*
 * Loads and caches Typeface objects for a fixed set of bundled fonts and applies them to text
 * views. A font is chosen by an int constant that indexes two parallel path arrays. When ObbUtil
 * reports a non-empty assets root, the font is read from a file under that root; otherwise it is
 * read from the APK assets. One lazily created instance keeps a cached Typeface per id, and both
 * public entry points are synchronized, so creating and filling that cache is serialized.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;

import java.util.Arrays;

/**
 * Font設定Util
 */
public class FontUtil {
    /**
     * Each constant indexes FONT_FILES, FONT_FILES_OBB and the cache, so all three must keep the
     * same order and length.
     */
    public static final int OSWALD_BOLD = 0;
    public static final int OSWALD_DEMI_BOLD = 1;
    public static final int OSWALD_HEAVY = 2;
    public static final int OSWALD_LIGHT = 3;
    public static final int OSWALD_MEDIUM = 4;
    public static final int OSWALD_REGULAR = 5;

    public static final int OSWALD_BOLD_ITALIC = 6;
    public static final int OSWALD_DEMI_BOLD_ITALIC = 7;
    public static final int OSWALD_EXTRA_LIGHT_ITALIC = 8;
    public static final int OSWALD_EXTRA_LIGHT = 9;
    public static final int OSWALD_HEAVY_ITALIC = 10;
    public static final int OSWALD_LIGHT_ITALIC = 11;
    public static final int OSWALD_MEDIUM_ITALIC = 12;
    public static final int OSWALD_REGULAR_ITALIC = 13;

    public static final int OSWALD_STENCIL = 14;

    public static final int ROBOTO_REGULAR = 15;
    public static final int ROBOTO_MEDIUM = 16;

    /**
     * Asset-manager paths, used when no assets root path is set.
     */
    private static final String FONT_FILES[] = {
            "obb/assets/font/oswald/Oswald-Bold.ttf",
            "obb/assets/web/steptracker/Oswald-DemiBold.ttf",
            "obb/assets/font/oswald/Oswald-Heavy.ttf",
            "obb/assets/font/oswald/Oswald-Light.ttf",
            "obb/assets/font/oswald/Oswald-Medium.ttf",
            "obb/assets/web/steptracker/Oswald-Regular.ttf",
            "obb/assets/font/oswald_italic/Oswald-BoldItalic.ttf",
            "obb/assets/font/oswald_italic/Oswald-Demi-BoldItalic.ttf",
            "obb/assets/font/oswald_italic/Oswald-Extra-LightItalic.ttf",
            "obb/assets/font/oswald_italic/Oswald-ExtraLight.ttf",
            "obb/assets/font/oswald_italic/Oswald-HeavyItalic.ttf",
            "obb/assets/font/oswald_italic/Oswald-LightItalic.ttf",
            "obb/assets/font/oswald_italic/Oswald-MediumItalic.ttf",
            "obb/assets/font/oswald_italic/Oswald-RegularItalic.ttf",
            "obb/assets/font/oswald_stencil/Oswald-Stencil.ttf",
            "obb/assets/font/roboto/Roboto-Regular.ttf",
            "obb/assets/font/roboto/Roboto-Medium.ttf",
    };

    /**
     * Paths relative to the assets root, passed to ObbUtil.getAssetsPath; entry i must name the
     * same font as FONT_FILES entry i.
     */
    private static final String FONT_FILES_OBB[] = {
            "/font/oswald/Oswald-Bold.ttf",
            "/web/steptracker/Oswald-DemiBold.ttf",
            "/font/oswald/Oswald-Heavy.ttf",
            "/font/oswald/Oswald-Light.ttf",
            "/font/oswald/Oswald-Medium.ttf",
            "/web/steptracker/Oswald-Regular.ttf",
            "/font/oswald_italic/Oswald-BoldItalic.ttf",
            "/font/oswald_italic/Oswald-Demi-BoldItalic.ttf",
            "/font/oswald_italic/Oswald-Extra-LightItalic.ttf",
            "/font/oswald_italic/Oswald-ExtraLight.ttf",
            "/font/oswald_italic/Oswald-HeavyItalic.ttf",
            "/font/oswald_italic/Oswald-LightItalic.ttf",
            "/font/oswald_italic/Oswald-MediumItalic.ttf",
            "/font/oswald_italic/Oswald-RegularItalic.ttf",
            "/font/oswald_stencil/Oswald-Stencil.ttf",
            "/font/roboto/Roboto-Regular.ttf",
            "/font/roboto/Roboto-Medium.ttf",
    };

    private static FontUtil self = null;

    /**
     * Each slot is filled on the first use of its id and reused afterwards, even if the assets
     * root path changes later.
     */
    private Typeface[] mTypefaces;

    /**
     * Views that are not TextView instances are left untouched.
     */
    public static synchronized void setFont(View view, int typefaceId) {
        if (view instanceof TextView) {
            Context context = view.getContext();
            FontUtil fontUtil = getInstance(context, typefaceId);
            fontUtil.setFont(context, (TextView) view, typefaceId);
        }
    }

    public static synchronized Typeface getFont(Context context, int typefaceId) {
        FontUtil fontUtil = getInstance(context, typefaceId);
        return fontUtil.getFontInternal(context, typefaceId);
    }

    /**
     * The instance is created once, on the first call from either entry point.
     */
    private static FontUtil getInstance(Context context, int typefaceId) {
        if (self == null) {
            self = new FontUtil(context, typefaceId);
        }
        return self;
    }

    private FontUtil(Context context, int typefaceId) {
        mTypefaces = new Typeface[FONT_FILES.length];
        Arrays.fill(mTypefaces, null);
    }

    private void setFont(Context context, TextView view, int typefaceId) {
        // Ids at or past FONT_FILES.length are ignored.
        if (typefaceId < FONT_FILES.length) {
            String rootPath = ObbUtil.getAssetsRootPath();
            if(rootPath != null && !rootPath.isEmpty()) {

                try {
                    if (mTypefaces[typefaceId] == null) {

                        // If loading fails, the exception is logged and the view keeps its current
                        // typeface. The slot stays null, so a later call tries again.
                        mTypefaces[typefaceId] = Typeface.createFromFile(ObbUtil.getAssetsPath(context, FONT_FILES_OBB[typefaceId],false));
                    }
                    view.setTypeface(mTypefaces[typefaceId]);
                }catch(Exception e){
                    Log.d("Font",e.getMessage());
                }
            }else{
                if (mTypefaces[typefaceId] == null) {
                    // This branch has no try block, so a failure here propagates to the caller.
                    mTypefaces[typefaceId] = Typeface.createFromAsset(context.getAssets(), FONT_FILES[typefaceId]);
                }
                view.setTypeface(mTypefaces[typefaceId]);

            }
        }
    }
    private Typeface getFontInternal(Context context, int typefaceId) {
            if (typefaceId < FONT_FILES.length) {
                String rootPath = ObbUtil.getAssetsRootPath();
                // Chooses between the file and asset sources in the same way as setFont, so both
                // entry points share one cache.
                if(rootPath != null && !rootPath.isEmpty()) {

                    try {
                        if (mTypefaces[typefaceId] == null) {
                            mTypefaces[typefaceId] = Typeface.createFromFile(ObbUtil.getAssetsPath(context, FONT_FILES_OBB[typefaceId],false));
                        }
                        return mTypefaces[typefaceId];
                    }catch(Exception e){
                        // After a logged failure, control falls through to return null.
                        Log.d("Font",e.getMessage());
                    }
                }else{
                    if (mTypefaces[typefaceId] == null) {
                        mTypefaces[typefaceId] = Typeface.createFromAsset(context.getAssets(), FONT_FILES[typefaceId]);
                    }
                    return mTypefaces[typefaceId];

                }
            }
        // Null is also returned for ids at or past the table length.
        return null;
    }
}
