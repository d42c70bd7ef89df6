/*
 * Draws its children and then covers them with a full-size mask bitmap: a rectangle in the
 * bg_create_route_menu colour with a transparent circle cut out near the bottom centre. The mask
 * is built on the first draw and cached in windowFrame. Every layout pass discards it, so the next
 * draw rebuilds it at the current size.
 */
package com.dradania.gshockplus2.ext.common.presentation.view.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public class CustomLinearLayout extends LinearLayout {
    /**
     * Cached overlay; null means the next dispatchDraw rebuilds it.
     */
    private Bitmap windowFrame;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        //window frame
        if(this.windowFrame == null){
            this.createWindowFrame();
        }

        // Drawn after super.dispatchDraw so it lies on top of the children.
        canvas.drawBitmap(this.windowFrame, 0f, 0f, null);
    }

    /**
     * Needs a nonzero width and height, because Bitmap.createBitmap rejects zero dimensions.
     */
    protected void createWindowFrame(){
        // Create bitmap
        this.windowFrame = Bitmap.createBitmap(this.getWidth(),this.getHeight(), Bitmap.Config.ARGB_8888);

        // Create drawing surface
        Canvas osCanvas = new Canvas(this.windowFrame);

        // Draw frame image
        RectF outerRectangle = new RectF(0.0f,0.0f,this.getWidth(),this.getHeight());
        Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(getResources().getColor(R.color.bg_create_route_menu));
        osCanvas.drawRect(outerRectangle, outerPaint);

        // Draw Center Frame
        outerPaint.setColor(Color.TRANSPARENT);
        // SRC_OUT keeps the source only where the destination is empty. With a transparent source,
        // every pixel under the circle becomes fully clear, which punches a hole in the filled
        // rectangle.
        outerPaint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT) );

        // The centre sits at half the width (integer division), the dimension resource above the
        // bottom edge. The radius is a fifth of the width, so a 1000 px wide view gets a 200 px
        // hole.
        osCanvas.drawCircle(this.getWidth()/2, this.getHeight() - getResources().getDimension(R.dimen.distance_route_list_tutorial_circle),this.getWidth() / 5, outerPaint );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.windowFrame = null;
    }

    @Override
    public boolean isInEditMode() {
        // Always true, so any isInEditMode check on this view takes the edit-mode path.
        return true;
    }
}
