/*
 * Loads the custom CO2-Regular typeface once and applies it to text views. When ObbUtil reports a
 * root path, the private constructor looks in the OBB web directory. Otherwise it looks in the APK
 * asset root and then in GFONT_WEB_DIR. getInstance creates the single instance lazily. If no file
 * is found or loading fails, the typeface stays null and set leaves text views unchanged.
 */
package com.dradania.gshockplus2.ext.gravitymaster.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class to set the custom font to text view
 */
public class GFont {
    public static final String GFONT_FILE = "CO2-Regular.ttf";
    public static final String GFONT_WEB_DIR = "obb/assets/web/gravityMaster";
    private static final String GFONT_WEB_DIR_OBB = "/web/gravityMaster";

    /**
     * This initializer runs before the constructor body, so the application context from
     * WatchIFReceptor must already exist when getInstance is first called.
     */
    private Context mContext = WatchIFReceptor.gravitymasterApplication.getApplicationContext();
    private Typeface typeface;
    private static GFont instance = null;

    private GFont() {
        final String assetsPath = ObbUtil.getAssetsRootPath();
        if (assetsPath != null && !assetsPath.isEmpty()) {
            try {
                // The path is looked up twice, once to check for a non-empty result and once to
                // load. Any exception from lookup or loading is printed and leaves the typeface
                // null.
                if(ObbUtil.getAssetsPath(mContext, GFONT_WEB_DIR_OBB + "/" + GFONT_FILE, false).length() > 0) {
                    typeface = Typeface.createFromFile(ObbUtil.getAssetsPath(mContext, GFONT_WEB_DIR_OBB + "/" + GFONT_FILE, false));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        } else {
            // An empty relative path lists the asset root, so the root is checked before the web
            // directory.
            if (checkIfInAssets(GFONT_FILE, "")) {
                typeface = Typeface.createFromAsset(mContext.getAssets(), GFONT_FILE);
            } else if (checkIfInAssets(GFONT_FILE, GFONT_WEB_DIR)) {
                typeface = Typeface.createFromAsset(mContext.getAssets(), GFONT_WEB_DIR + "/" + GFONT_FILE);
            }
        }
    }

    public static GFont getInstance() {
        if(instance == null){
            instance = new GFont();
        }
        return instance;
    }

    public void set(TextView textView) {
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Lists only the direct entries of relPath and checks for an exact file-name match. An
     * IOException leaves the list empty, so the result is then false.
     */
    public boolean checkIfInAssets(final String fileName, final String relPath) {
        List<String> files = new ArrayList<>();

        AssetManager assetManager = mContext.getAssets();
        try {
            files = Arrays.asList(assetManager.list(relPath));
        } catch (IOException e) {
        }

        if (files.contains(fileName)) {
            return true;
        } else {
            return false;
        }
    }
}
