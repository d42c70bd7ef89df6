/* Stand-in for Play Asset Delivery's AssetPackManager: no pack is installed, so the app uses its bundled assets. */
package com.google.android.play.core.assetpacks;

public class AssetPackManager {
    /** The location of an installed pack, or null: none is installed. */
    public AssetPackLocation getPackLocation(String packName) {
        return null;
    }
}
