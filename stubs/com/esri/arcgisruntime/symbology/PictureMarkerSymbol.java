/* Stand-in for ArcGIS Runtime's PictureMarkerSymbol: an image marker whose size (in dp) comes from the image on load. */
package com.esri.arcgisruntime.symbology;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.concurrent.ResultFuture;
import com.esri.arcgisruntime.loadable.LoadableBase;

public class PictureMarkerSymbol extends LoadableBase implements Symbol {
    private final BitmapDrawable image;
    private float width;
    private float height;
    private float offsetY;

    public PictureMarkerSymbol(BitmapDrawable image) {
        this.image = image;
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.width = image.getIntrinsicWidth() / density;
        this.height = image.getIntrinsicHeight() / density;
    }

    /**
     * Builds the symbol on the calling thread before returning, unlike ArcGIS Runtime, which
     * creates it in the background.
     */
    public static ListenableFuture<PictureMarkerSymbol> createAsync(BitmapDrawable image) {
        return ResultFuture.of(() -> {
            PictureMarkerSymbol symbol = new PictureMarkerSymbol(image);
            symbol.loadAsync();
            return symbol;
        });
    }

    public BitmapDrawable getImage() {
        return image;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
