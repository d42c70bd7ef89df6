package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.xamarin;

/**
 * Watch interface reception source input interface
 *
 */

public interface WatchIFReceptorInput {

    /**
     * Unlike the presenter method, this takes no prcFlg or output argument.
     */
    void sendHomeMenuData();
}
