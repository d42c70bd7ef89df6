/*
 * Draws a string roughly centred on a copy of a bitmap. drawTextToCenter builds an anti-aliased
 * bold Paint whose size is converted from dp, measures the text, and works out a start x with
 * small pixel offsets and a baseline y. It then passes these to drawTextToBitmap, which copies the
 * bitmap as mutable, switches the typeface and draws the text, so callers get the copy back.
 */
package com.dradania.gshockplus2.ext.frogman.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

public class BitmapUtil {

    /**
     * 文字を中央に描く
     *
     * @param fixed 補正をする
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bmp, String string, int size, int color, boolean fixed) {
        //Paintを作成
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        //dpをpxに変換した値をフォントサイズとして設定
        paint.setTextSize(dp2px(context, size));

        //文字描画領域設定  left, top, right, bottom
        Rect textBounds = new Rect();
        paint.getTextBounds(string, 0, string.length(), textBounds);
        //文字の開始ｘがごくわずかだけずれるため補正かける

        float startx = (bmp.getWidth() - textBounds.width()) / 2 - 1;
        if ("1".equals(string)) {
            startx = (bmp.getWidth() - textBounds.width()) / 2 - 3; // 補正考慮
        }
        if (fixed) startx = startx - 2;
        // The baseline is the vertical centre pushed down by half the text height; e.g. height 100
        // and text height 20 give 120 / 2 = 60.
        return drawTextToBitmap(context, bmp, string, paint, textBounds, startx, (bmp.getHeight() + textBounds.height()) / 2);
    }

    /**
     * Bitmapにテキストを描画
     */
    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text, Paint paint, Rect bounds, float x, float y) {
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true); // 画像ににじみなどの修正
        paint.setFilterBitmap(true);
        // A bitmap can report no config, so ARGB_8888 is used for the copy in that case.
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // Canvas needs a mutable bitmap, so the text goes onto a mutable copy and the caller's
        // bitmap is left as it was.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // Replaces the bold typeface that the caller set; the bounds that gave x and y were
        // measured with that earlier typeface.
        paint.setTypeface(FontUtil.getFont(context, 17));
        //文字を描画
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    /**
     * dpをpxに変換
     */
    public static int dp2px(Context context, final float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
