/* Stand-in for ArcGIS Runtime's Layer: a loadable with visibility and credentials. */
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.loadable.LoadableBase;
import com.esri.arcgisruntime.security.UserCredential;

public abstract class Layer extends LoadableBase {
    private boolean visible = true;
    private UserCredential credential;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCredential(UserCredential credential) {
        // Kept but never sent, as no request is made.
        this.credential = credential;
    }
}
