/*
 * Loads font faces by index and caches them in one shared FontUtil instance. Each index constant
 * names a slot in FONT_FILES, FONT_FILES_OBB and the cache array, so all three must keep the same
 * order and length. setFont and getFont are the entry points: both create the instance on first
 * use and then load the face. The face comes from a file under ObbUtil's assets path when ObbUtil
 * reports a non-empty assets root, and from the APK assets otherwise. Each face is created once
 * per index and reused on later calls.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;

import java.util.Arrays;

/**
 * フォントユーティリティクラス
 */
public class FontUtil {

    /**
     * Index values run from 0 to 17 and must match positions in both path arrays and in the cache.
     */
    public final static int OSWALD_BOLD = 0;
    public final static int OSWALD_DEMI_BOLD = 1;
    public final static int OSWALD_HEAVY = 2;
    public final static int OSWALD_LIGHT = 3;
    public final static int OSWALD_MEDIUM = 4;
    public final static int OSWALD_REGULAR = 5;
    public final static int OSWALD_BOLD_ITALIC = 6;
    public final static int OSWALD_DEMI_BOLD_ITALIC = 7;
    public final static int OSWALD_EXTRA_LIGHT_ITALIC = 8;
    public final static int OSWALD_EXTRA_LIGHT = 9;
    public final static int OSWALD_HEAVY_ITALIC = 10;
    public final static int OSWALD_LIGHT_ITALIC = 11;
    public final static int OSWALD_MEDIUM_ITALIC = 12;
    public final static int OSWALD_REGULAR_ITALIC = 13;
    public final static int OSWALD_STENCIL = 14;
    public final static int ROBOTO_REGULAR = 15;
    public final static int ROBOTO_MEDIUM = 16;
    public final static int CO2_REGULAR = 17;

    /** フォントファイル */
    private static final String FONT_FILES[] = {
            // OSWALD_BOLD
            "obb/assets/font/oswald/Oswald-Bold.ttf",
            // OSWALD_DEMI_BOLD
            "obb/assets/web/steptracker/Oswald-DemiBold.ttf",
            // OSWALD_HEAVY
            "obb/assets/font/oswald/Oswald-Heavy.ttf",
            // OSWALD_LIGHT
            "obb/assets/font/oswald/Oswald-Light.ttf",
            // OSWALD_MEDIUM
            "obb/assets/font/oswald/Oswald-Medium.ttf",
            // OSWALD_REGULAR
            "obb/assets/web/steptracker/Oswald-Regular.ttf",

            // Italic
            // OSWALD_BOLD_ITALIC
            "obb/assets/font/oswald_italic/Oswald-BoldItalic.ttf",
            // OSWALD_DEMI_BOLD_ITALIC
            "obb/assets/font/oswald_italic/Oswald-Demi-BoldItalic.ttf",
            // OSWALD_EXTRA_LIGHT_ITALIC
            "obb/assets/font/oswald_italic/Oswald-Extra-LightItalic.ttf",
            // OSWALD_EXTRA_LIGHT
            "obb/assets/font/oswald_italic/Oswald-ExtraLight.ttf",
            // OSWALD_HEAVY_ITALIC
            "obb/assets/font/oswald_italic/Oswald-HeavyItalic.ttf",
            // OSWALD_LIGHT_ITALIC
            "obb/assets/font/oswald_italic/Oswald-LightItalic.ttf",
            // OSWALD_MEDIUM_ITALIC
            "obb/assets/font/oswald_italic/Oswald-MediumItalic.ttf",
            // OSWALD_REGULAR_ITALIC
            "obb/assets/font/oswald_italic/Oswald-RegularItalic.ttf",

            // Stencil
            // OSWALD_STENCIL
            "obb/assets/font/oswald_stencil/Oswald-Stencil.ttf",

            // Roboto
            "obb/assets/font/roboto/Roboto-Regular.ttf",
            "obb/assets/font/roboto/Roboto-Medium.ttf",

            // CO2
            "obb/assets/web/steptracker/CO2-Regular.ttf",
    };

    /**
     * Paths relative to ObbUtil's assets root, in the same order as FONT_FILES; a few entries sit
     * under web/steptracker rather than font.
     */
    private static final String FONT_FILES_OBB[] = {
            // OSWALD_BOLD
            "/font/oswald/Oswald-Bold.ttf",
            // OSWALD_DEMI_BOLD
            "/web/steptracker/Oswald-DemiBold.ttf",
            // OSWALD_HEAVY
            "/font/oswald/Oswald-Heavy.ttf",
            // OSWALD_LIGHT
            "/font/oswald/Oswald-Light.ttf",
            // OSWALD_MEDIUM
            "/font/oswald/Oswald-Medium.ttf",
            // OSWALD_REGULAR
            "/web/steptracker/Oswald-Regular.ttf",

            // Italic
            // OSWALD_BOLD_ITALIC
            "/font/oswald_italic/Oswald-BoldItalic.ttf",
            // OSWALD_DEMI_BOLD_ITALIC
            "/font/oswald_italic/Oswald-Demi-BoldItalic.ttf",
            // OSWALD_EXTRA_LIGHT_ITALIC
            "/font/oswald_italic/Oswald-Extra-LightItalic.ttf",
            // OSWALD_EXTRA_LIGHT
            "/font/oswald_italic/Oswald-ExtraLight.ttf",
            // OSWALD_HEAVY_ITALIC
            "/font/oswald_italic/Oswald-HeavyItalic.ttf",
            // OSWALD_LIGHT_ITALIC
            "/font/oswald_italic/Oswald-LightItalic.ttf",
            // OSWALD_MEDIUM_ITALIC
            "/font/oswald_italic/Oswald-MediumItalic.ttf",
            // OSWALD_REGULAR_ITALIC
            "/font/oswald_italic/Oswald-RegularItalic.ttf",

            // Stencil
            // OSWALD_STENCIL
            "/font/oswald_stencil/Oswald-Stencil.ttf",

            // Roboto
            "/font/roboto/Roboto-Regular.ttf",
            "/font/roboto/Roboto-Medium.ttf",

            // CO2
            "/web/steptracker/CO2-Regular.ttf",
    };

    /**
     * フォントセット
     * @param view テキストビュー
     * @param fontIdx フォントインデクス
     */
    static public synchronized void setFont(final View view, final int fontIdx) {
        // Views that are not a TextView, or a subclass of it such as Button, are ignored without
        // any error.
        if (view instanceof TextView){
            Context context = view.getContext();
            // Class-level synchronization covers both the lazy creation of the instance and every
            // write to the shared cache.
            final FontUtil fontUtil = getInstance(context, fontIdx);
            fontUtil.setFont(context, (TextView) view, fontIdx);
        }
    }

    /**
     * Returns null when fontIdx is not below the array length, or when loading from the OBB path
     * throws. A negative index is not checked and throws ArrayIndexOutOfBoundsException.
     */
    static public synchronized Typeface getFont(final Context context, final int fontIdx) {
        final FontUtil fontUtil = getInstance(context, fontIdx);
        return fontUtil.getFontInternal(context, fontIdx);
    }

    /**
     * Created on the first call and kept for the life of the process; the Context from that call
     * is not stored.
     */
    private static FontUtil instance = null;
    /**
     * 唯一のインスタンスを取得
     * @return FontUtilクラスのインスタンス
     */
    static private FontUtil getInstance(final Context context, final int fontIdx){
        // Depends on both callers being static synchronized for creation to happen only once.
        if (instance == null) {
            instance = new FontUtil(context, fontIdx);
        }
        return instance;
    }

    /**
     * Neither argument is used. The cache is already empty because the field initializer runs
     * before this body, so the fill only repeats the nulls a new array holds.
     */
    private FontUtil(final Context context, final int fontIdx){
        Arrays.fill(mTypefaces, null);
    }

    // 一度作成したフォントはメンバ変数に保持する
    private Typeface[] mTypefaces = new Typeface[FONT_FILES.length];

    private void setFont(final Context context, final TextView view, final int fontIdx){
        // obbが設定されているか
        String rootPath =  ObbUtil.getAssetsRootPath();
        // A non-empty assets root selects file loading; a null or empty root falls back to the APK
        // assets.
        if ((rootPath != null) && !rootPath.isEmpty()) {
            // The bounds check here sits outside the try, whereas getFontInternal puts it inside;
            // either way, an index past the end leaves nothing set.
            if (fontIdx < FONT_FILES_OBB.length) {
                try {
                    // The cache does not record which source filled a slot, so a face loaded from
                    // one source is reused even if the assets root changes later.
                    if (mTypefaces[fontIdx] == null) {
                        // If creation throws, the slot stays null, so the next call tries again,
                        // and the view keeps its current typeface.
                        mTypefaces[fontIdx] = Typeface.createFromFile(ObbUtil.getAssetsPath(context, FONT_FILES_OBB[fontIdx], false));
                    }
                    view.setTypeface(mTypefaces[fontIdx]);
                }catch(Exception e){
                    // Only the message is logged, at debug level, and the exception is not
                    // rethrown.
                    Log.d("Font", e.getMessage());
                }
            }
        } else {
            if (fontIdx < FONT_FILES.length) {
                if (mTypefaces[fontIdx] == null) {
                    // This branch has no try block, so an exception from createFromAsset reaches
                    // the caller.
                    mTypefaces[fontIdx] = Typeface.createFromAsset(context.getAssets(), FONT_FILES[fontIdx]);
                }
                view.setTypeface(mTypefaces[fontIdx]);
            }
        }
    }

    /**
     * Follows the same loading and caching rules as setFont but returns the face instead of
     * applying it.
     */
    private Typeface getFontInternal(final Context context, final int fontIdx){
        Typeface typeface = null;
        // obbが設定されているか
        String rootPath = ObbUtil.getAssetsRootPath();
        if ((rootPath != null) && !rootPath.isEmpty()) {
            try {
                if (fontIdx < FONT_FILES_OBB.length) {
                    if (mTypefaces[fontIdx] == null) {
                        mTypefaces[fontIdx] = Typeface.createFromFile(ObbUtil.getAssetsPath(context, FONT_FILES_OBB[fontIdx], false));
                    }
                    typeface = mTypefaces[fontIdx];
                }
            } catch(Exception e){
                Log.d("Font", e.getMessage());
            }
        } else {
            if (fontIdx < FONT_FILES.length) {
                if (mTypefaces[fontIdx] == null) {
                    mTypefaces[fontIdx] = Typeface.createFromAsset(context.getAssets(), FONT_FILES[fontIdx]);
                }
                typeface = mTypefaces[fontIdx];
            }
        }
        return typeface;
    }
}
