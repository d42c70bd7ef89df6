/*
 * A checked exception that carries a GMError and builds its message on demand from that error's
 * string resource, via the application context.
 */
package com.dradania.gshockplus2.ext.gravitymaster.util;

import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

public class GMException extends Exception {

    private GMError gmError;

    public GMError getGmError() {
        return gmError;
    }

    public GMException(final GMError gmError) {
        this.gmError = gmError;
    }

    /**
     * The text is looked up at each call, so an unset application context or a null error makes
     * this throw.
     */
    @Override
    public String getMessage() {
        return WatchIFReceptor.gravitymasterApplication.getApplicationContext().getResources().getString(gmError.getMessageId());
    }
}
