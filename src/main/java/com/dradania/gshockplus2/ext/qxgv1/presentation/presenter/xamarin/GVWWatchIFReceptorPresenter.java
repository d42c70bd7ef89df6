/*
 * Static bridge that forwards keep-alive requests and screen names to the watch interface observer
 * held by the Qxgv1Application singleton.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin;

import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;

/**
 * GVWWatchIFReceptorPresenter
 */
public class GVWWatchIFReceptorPresenter {

    /**
     * <span lang="ja">GVW側にリクエスト通信を行う</span>
     */
    public static void requestKeepAlive() {

        // When no observer is registered the request is silently dropped, so callers such as the
        // onboarding screens can call this at any time without failing.
        if (Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver() != null) {
            Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().requestKeepAlive();
        }

    }
    /**
     * <span lang="ja">xamarin側に通知するスクリーン名を送信する</span>
     * @param screenName スクリーン名
     */
    public static void sendGoogleAnalyticsScreenName(final String screenName) {

        if (Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver() != null) {
            Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().sendGoogleAnalyticsScreenName(screenName);
        }

    }

}
