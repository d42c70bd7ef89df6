package com.dradania.gshockplus2.ext.frogman.domain.usecase;

import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

/**
 * Output port of the search map use case. Suggestions, errors and search progress reach the UI
 * through these methods.
 */
public interface DivingDetailSearchMapViewUseCaseOutput {

    /**
     * on Error
     *
     * @param e the error
     */
    void onError(Throwable e);

    /**
     * on locator task's suggestion finish
     *
     * @param suggestionResults the return suggestionResults
     */
    void setLocatorSuggestionResults(List<SuggestResult> suggestionResults);

    /**
     * search pre ececure(ui)
     */
    void searchPreEcecute();

    /**
     * callback after success or fail the search
     *
     * @param flag   success or fail
     * @param result fail text
     */
    void searchResult(boolean flag, String result);
}
