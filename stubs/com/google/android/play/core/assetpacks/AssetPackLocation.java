/* Stand-in for Play Asset Delivery's AssetPackLocation (never handed out: no pack is installed). */
package com.google.android.play.core.assetpacks;

public abstract class AssetPackLocation {
    public abstract String assetsPath();
}
