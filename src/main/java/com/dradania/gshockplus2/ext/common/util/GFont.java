/*
 * Loads one typeface lazily into a shared instance and applies it to TextViews. When ObbUtil
 * reports an assets root, the font is taken from the web directory under it. Otherwise the APK
 * assets are searched, first at the root and then in GFONT_WEB_DIR. If no file is found, or
 * loading fails in the obb branch, typeface stays null and set leaves views unchanged.
 */
package com.dradania.gshockplus2.ext.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GFont
{

    private static final String GFONT_WEB_DIR_OBB = "/web/gravityMaster";

    public static final String GFONT_WEB_DIR = "obb/assets/web/gravityMaster";
    public static final String GFONT_FILE = "CO2-Regular.ttf";

    private static GFont instance;
    private Typeface typeface;
    /**
     * Read when the instance is built, so CommonApplication must exist before the first
     * getInstance.
     */
    private Context mContext = CommonApplication.getInstance().getApplicationContext();

    private GFont()
    {
        // check obb
        String obbRootPath = ObbUtil.getAssetsRootPath();
        if(obbRootPath != null && !obbRootPath.isEmpty())
        {
            // load font from the obb assets
            try
            {
                // An empty path from ObbUtil skips loading; exceptions here are printed and leave
                // typeface null.
                if(ObbUtil.getAssetsPath(mContext, GFONT_WEB_DIR_OBB + "/" + GFONT_FILE, false).length() > 0)
                {
                    typeface = Typeface.createFromFile(ObbUtil.getAssetsPath(mContext, GFONT_WEB_DIR_OBB + "/" + GFONT_FILE, false));
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // The root copy wins when the file exists in both places.
            if(checkIfInAssets(GFONT_FILE, ""))
            {
                // if font was copied to assets
                typeface = Typeface.createFromAsset(mContext.getAssets(), GFONT_FILE);
            }
            else if(checkIfInAssets(GFONT_FILE, GFONT_WEB_DIR))
            {
                // font in the web directory of the assets
                typeface = Typeface.createFromAsset(mContext.getAssets(), GFONT_WEB_DIR +"/" + GFONT_FILE);
            }
        }
    }

    /**
     * Returns instance of singleton.
     *
     * @return instance of singleton
     */
    public static GFont getInstance()
    {
        if(instance == null)
        {
            instance = new GFont();
        }
        return instance;
    }

    public void set(TextView textView)
    {
        if(typeface != null)
        {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Looks only at the direct entries of subPath, with "" meaning the assets root; a listing
     * error yields false.
     */
    public boolean checkIfInAssets(String filename, String subPath)
    {
        List<String> list = new ArrayList<>();
        AssetManager am = mContext.getAssets();

        try
        {
            list = Arrays.asList(am.list(subPath));
        }
        catch(IOException e)
        {
        }

        return list.contains(filename);
    }
}
