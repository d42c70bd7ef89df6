/*
 * Finds image files and paths either in a Play asset pack named assetsfeature or, when that pack's
 * location is unknown, in the APK's assets under obb/res. All state is static: the stored context
 * and the cached ASSETS_PATH, which initializeAssetsPath fills and whose presence picks the pack
 * route over the APK-assets route. Each image lookup first tries the density folder chosen from
 * MapManager.densityDpi (xhdpi at DENSITY_XHIGH or more, else hdpi), then plain drawable, then the
 * other density folder. Bitmap loaders on the APK-assets route fall back to the bundled
 * qx_sb1_ms_mapgrid drawable when nothing is found, and scaled loads enlarge bitmaps 1.5 times on
 * xhdpi screens.
 */
package com.dradania.gshockplus2.ext.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObbUtil {
    /**
     * Root folder of the installed asset pack. It stays null until a pack location is found, and
     * the path builders below concatenate it as it is.
     */
    private static String ASSETS_PATH = null;
    private static AssetPackManager assetPackManager;
    private static Context mContext = null;

    /**
     * Looks up the package name through PackageManager; when the lookup throws, the stack trace is
     * printed and the initial value is returned.
     */
    private static String getPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = "";
        try {
            packageName = packageManager.getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static void initializeAssetsPath() {
        initializeAssetsPath(mContext);
    }

    /**
     * A null context keeps the previously stored one, so the no-argument overload can retry later.
     * If the pack has no location yet, ASSETS_PATH keeps its old value.
     */
    public static void initializeAssetsPath(Context context) {
        if (context != null) {
            mContext = context;
        }
        if (mContext != null) {
            assetPackManager = AssetPackManagerFactory.getInstance(mContext);
            if (assetPackManager != null) {
                AssetPackLocation location = assetPackManager.getPackLocation("assetsfeature");
                Log.d("ObbUtil", "location=" + location);
                if (location != null && location.assetsPath() != null) {
                    Log.d("ObbUtil", "location.AssetsPath()=" + location.assetsPath());
                    ASSETS_PATH = location.assetsPath();
                }
            }
        } else {
            Log.d("ObbUtil", "mContext is null");
        }
    }

    /**
     * Retries initialization while no path is cached, so the result can still be null when the
     * pack has no location.
     */
    public static String getAssetsRootPath() {
        if (ASSETS_PATH == null || ASSETS_PATH.isEmpty()) {
            initializeAssetsPath();
        }
        return ASSETS_PATH;
    }

    /**
     * Lists only regular files directly inside the directory. A missing or unreadable directory
     * makes listFiles return null, which gives an empty list.
     */
    public static ArrayList<String> getAllFileName(String path) {
        ArrayList<String> mListFileName = new ArrayList<String>();
        File file = new File(path);
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            return mListFileName;
        }
        for (int i = 0; i < listFiles.length; i++) {
            if (listFiles[i].isFile()) {
                String strFileName = listFiles[i].getName();
                mListFileName.add(strFileName);
            }
        }
        return mListFileName;
    }

    public static Bitmap getBitmapFromPath(Context context, String imgFile) {
        return getBitmapFromPath(context, imgFile, true);
    }

    public static Bitmap getBitmapFromPathByAsset(Context context, String imgFile, boolean isScale) {
        // Scaling is applied only when isScale is set; either way the result can be null when no
        // assets folder lists the file.
        if (isScale)
            return scaleBitmap2Bitmap(getBitmapFromPath2ByAssets(context, imgFile));
        else
            return getBitmapFromPath2ByAssets(context, imgFile);
    }

    /**
     * With a pack path, the file is read from the pack and always scaled, whatever isScale says,
     * and a missing file yields null rather than the fallback drawable. Without a pack path, APK
     * assets are tried first, and the fallback drawable is decoded only when they give null.
     */
    public static Bitmap getBitmapFromPath(Context context, String imgFile, boolean isScale) {
        Bitmap bitmap = null;
        Log.d("ObbUtil", "getBitmapFromPath ASSETS_PATH:" + ASSETS_PATH + " imgFile:" + imgFile);
        if (ASSETS_PATH != null && !ASSETS_PATH.isEmpty()) {
            bitmap = getBitmapFromPath2(imgFile);
            return scaleBitmap2Bitmap(bitmap);
        } else {
            bitmap = getBitmapFromPathByAsset(context, imgFile, isScale);
            if (bitmap != null) {
                return bitmap;
            }
        }
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qx_sb1_ms_mapgrid, null);
        return bitmap;
    }


    public static Bitmap getBitmapFromPathForViewByAsset(Context context, String imgFile) {
        return getBitmapFromPath2ByAssets(context, imgFile);
    }

    /**
     * Makes the same route choice as getBitmapFromPath but never scales the result.
     */
    public static Bitmap getBitmapFromPathForView(Context context, String imgFile) {
        Bitmap bitmap = null;
        Log.d("ObbUtil", "getBitmapFromPathForView ASSETS_PATH:" + ASSETS_PATH + " imgFile:" + imgFile);
        if (ASSETS_PATH != null && !ASSETS_PATH.isEmpty()) {
            bitmap = getBitmapFromPath2(imgFile);
            return bitmap;
        } else {
            bitmap = getBitmapFromPathForViewByAsset(context, imgFile);
            if (bitmap != null) {
                return bitmap;
            }
        }
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qx_sb1_ms_mapgrid, null);
        return bitmap;

    }

    /**
     * An IOException while listing leaves the list empty, so the check returns false; the match is
     * on exact file names within that one directory.
     */
    public static boolean checkIfInAssets(Context context, String Filename, String strDir) {
        List<String> fileList = new ArrayList<String>();
        AssetManager am = context.getAssets();
        try {
            String[] assets = am.list(strDir);
            fileList.addAll(Arrays.asList(assets));
        } catch (IOException ex) {
        }

        return fileList.contains(Filename);
    }

    /**
     * Tries three files under the pack root in order and decodes the first one that exists.
     * Example: at 480 dpi it checks drawable-xhdpi, then drawable, then drawable-hdpi, and returns
     * null if none exist.
     */
    private static Bitmap getBitmapFromPath2(String imgFile) {
        String baseUrl = "";
        if (MapManager.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            baseUrl = "/res/drawable-xhdpi/";
        } else {
            baseUrl = "/res/drawable-hdpi/";
        }
        String imgPath = ASSETS_PATH + baseUrl + imgFile;
        Log.d("ObbUtil", "getBitmapFromPath2 imgPath:" + imgPath);
        File file = new File(imgPath);
        if (file.exists()) {
            return BitmapFactory.decodeFile(imgPath);
        }

        String imgPath1 = ASSETS_PATH + "/res/drawable/" + imgFile;
        Log.d("ObbUtil", "getBitmapFromPath2 imgPath1:" + imgPath1);
        file = new File(imgPath1);
        if (file.exists()) {
            return BitmapFactory.decodeFile(imgPath1);
        }

        if (MapManager.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            baseUrl = "/res/drawable-hdpi/";
        } else {
            baseUrl = "/res/drawable-xhdpi/";
        }
        String imgPath2 = ASSETS_PATH + baseUrl + imgFile;
        Log.d("ObbUtil", "getBitmapFromPath2 imgPath2:" + imgPath2);
        file = new File(imgPath2);
        if (file.exists()) {
            return BitmapFactory.decodeFile(imgPath2);
        }
        return null;
    }


    /**
     * Uses the same three-folder order inside the APK assets. Once a folder lists the name, that
     * folder's decode result is returned, even if it is null, and later folders are not tried.
     */
    private static Bitmap getBitmapFromPath2ByAssets(Context context, String imgFile) {
        Bitmap bitmap = null;
        String baseUrl = "";
        String imgPath = "";
        if (MapManager.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            baseUrl = "obb/res/drawable-xhdpi";
        } else {
            baseUrl = "obb/res/drawable-hdpi";
        }
        imgPath = baseUrl + "/" + imgFile;
        if (checkIfInAssets(context, imgFile, baseUrl)) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(imgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
            // The stream is closed right after decoding; closeQuietly accepts the null left by a
            // failed open.
            closeQuietly(inputStream);
            return bitmap;
        }

        baseUrl = "obb/res/drawable";
        imgPath = baseUrl + "/" + imgFile;
        if (checkIfInAssets(context, imgFile, baseUrl)) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(imgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
            closeQuietly(inputStream);
            return bitmap;
        }

        if (MapManager.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            baseUrl = "obb/res/drawable-hdpi";
        } else {
            baseUrl = "obb/res/drawable-xhdpi";
        }
        imgPath = baseUrl + "/" + imgFile;
        if (checkIfInAssets(context, imgFile, baseUrl)) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(imgPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
            closeQuietly(inputStream);
            return bitmap;
        }
        return null;
    }

    private static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getPathByAssets(Context context, String imgFile) {
        String baseUrl = "";
        if (MapManager.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            baseUrl = "obb/res/drawable-xhdpi";
        } else {
            baseUrl = "obb/res/drawable-hdpi";
        }
        String imgPath = baseUrl + "/" + imgFile;
        if (checkIfInAssets(context, imgFile, baseUrl)) {
            return "file:///android_asset/" + imgPath;
        }

        baseUrl = "obb/res/drawable";
        imgPath = baseUrl + "/" + imgFile;
        if (checkIfInAssets(context, imgFile, baseUrl)) {
            return "file:///android_asset/" + imgPath;
        }
        if (MapManager.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            baseUrl = "obb/res/drawable-hdpi";
        } else {
            baseUrl = "obb/res/drawable-xhdpi";
        }
        imgPath = baseUrl + "/" + imgFile;
        if (checkIfInAssets(context, imgFile, baseUrl)) {
            return "file:///android_asset/" + imgPath;
        }
        return null;
    }

    /**
     * On screens at DENSITY_XHIGH or more, marks the bitmap as 320 dpi and sets the target to the
     * screen density; the last setTargetDensity call decides the target. The drawable then draws
     * at densityDpi/320 of its pixel size, for example 1.5 times at 480 dpi. Below that density
     * the drawable keeps its defaults.
     */
    public static BitmapDrawable scaleBitmap2BitmapDrawable(Context context, Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        if (MapManager.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            drawable.setTargetDensity(DisplayMetrics.DENSITY_LOW);
            if (drawable.getBitmap() != null)
                drawable.getBitmap().setDensity(320);// 设置原来的高密度
            drawable.setTargetDensity(MapManager.densityDpi);
        }
        return drawable;
    }

    /**
     * On xhdpi-or-higher screens, returns a new bitmap enlarged 1.5 times with sizes truncated,
     * for example 41 by 30 becomes 61 by 45. Otherwise, or for a null input, the input is returned
     * as it is.
     */
    private static Bitmap scaleBitmap2Bitmap(Bitmap bitmap) {
        Bitmap newBitmap = bitmap;
        if (bitmap != null) {
            if (MapManager.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
                newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.5), (int) (bitmap.getHeight() * 1.5), true);
            }
        }
        return newBitmap;
    }

    public static String getAssetsPath(Context context, String imgFile) {
        return getAssetsPath(context, imgFile, true);
    }

    public static String getAssetsPath(Context context, String imgFile, boolean isPrefix) {
        String baseUrl = "";
        if (isPrefix) baseUrl = "file://" + ASSETS_PATH;
        else baseUrl = ASSETS_PATH;
        return baseUrl + "/assets" + imgFile;
    }

    /**
     * Like getMountedObbFolder, this reads the cached root without initializing it.
     */
    public static String getMountedObbAssetsFolder(Context context) {
        return ASSETS_PATH + "/assets";
    }

    public static String getMountedObbFolder(Context context) {
        return ASSETS_PATH;
    }
}
