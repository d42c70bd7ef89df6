/*
 * Single yes-or-no query that decides whether the detail presenters draw on AMap or hand the map
 * to MapViewPresenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

public interface ChinaCheckListener {
    boolean isChina();
}
