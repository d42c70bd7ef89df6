/*
 * Wraps an ArcGIS LocatorTask for address search: suggestions for typed text, geocoding of a
 * free-text address, and geocoding of a chosen suggestion, each result sent to a
 * SearchAddressSourceOutput. The locator is created lazily from a service URL string resource and
 * kept in a static field, so all instances share it and its load state. Each request retries
 * loading and waits for loading to finish; only when the status is LOADED does it start the async
 * query and forward the result from the future's done listener. Exceptions are printed and never
 * reported to the callback.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.content.Context;
import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.frogman.domain.model.SuggestionModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.LocatorTask;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * SearchAddressSource:DataSource
 */
public class SearchAddressSource {

    /**
    * callback
    */
    private SearchAddressSourceOutput callback;

    /**
     * Static and shared by all instances; replaced on each suggestion response.
     */
    private static List<SuggestResult> suggestResults = null;

    /**
     * ArcGIS for Geocode
     */
    private static LocatorTask mLocator = null;

    /**
     * コンストラクタ
     *
     * @param callback callback
     */
    public SearchAddressSource(SearchAddressSourceOutput callback) {
        this.callback = callback;
    }

    /**
     * Created on the first call and reused afterwards, until the process ends.
     */
    public LocatorTask getLocator() {

        if (mLocator == null) {
            Context context = CommonApplication.getInstance().getApplicationContext();
            final String SEARCH_SERVICE_URL = context.getString(R.string.gravitymaster_arcgis_onlineServiceURL_Geocode);

            mLocator = new LocatorTask(SEARCH_SERVICE_URL);
        }

        return mLocator;
    }

    /****************************************************
     * 住所情報サジェスト
     *@param query 検索キーワード
     ****************************************************/
    public void getSuggestions(String query) {

        if (getLocator() == null) {
            return;
        }

        // A query made only of whitespace, such as "  ", sends no request.
        if (query.trim().length() == 0) {
            return;
        }

        final LocatorTask locator = getLocator();

        // A failed load is retried first. A Loadable that has already loaded runs this listener
        // immediately. Nothing happens if loading fails again.
        locator.retryLoadAsync();
        locator.addDoneLoadingListener(() -> {
            if (locator.getLoadStatus() == LoadStatus.LOADED) {
                final ListenableFuture<List<SuggestResult>> suggestionsFuture = locator.suggestAsync(query);
                suggestionsFuture.addDoneListener(() -> {

                    try {
                        // Cleared first so that a failed get leaves null instead of the previous
                        // results.
                        suggestResults = null;

                        suggestResults = suggestionsFuture.get();

                        if (suggestResults == null) {
                            return;
                        }
                        else {
                            // A non-null list, possibly empty, is forwarded unchanged.
                            callback.setSuggestionResults(suggestResults);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                });
            }

        });
    }


    /****************************************************
        * 緯度経度情報取得
        *@param address 住所情報
     ****************************************************/
    public void findLocation(String address) {

        if (getLocator() == null) {
            return;
        }

        final LocatorTask locator = getLocator();

        locator.retryLoadAsync();
        locator.addDoneLoadingListener(() -> {

            if (locator.getLoadStatus() == LoadStatus.LOADED) {

                // Locatorサービス 住所情報送信
                final ListenableFuture<List<GeocodeResult>> mFuture = locator.geocodeAsync(address);
                mFuture.addDoneListener(() -> {
                    try {

                        // ジオコード結果 取得
                        final List<GeocodeResult> geocodeResult = mFuture.get();

                        // 住所結果がある場合のみ処理する
                        if (geocodeResult.size() > 0) {
                            // ジオコード結果 先頭データのみ使用
                            final GeocodeResult firstMatch = geocodeResult.get(0);
                            callback.setFindLocationResults( firstMatch.getDisplayLocation());
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                });
            }
        });

    }

    /****************************************************
     * 住所補助候補から緯度経度情報を取得
     *@param suggestion 住所補助候補
     ****************************************************/
    public void findSuggestLocation(SuggestResult suggestion) {

        if (getLocator() == null) {
            return;
        }

        final LocatorTask locator = getLocator();

        locator.retryLoadAsync();
        locator.addDoneLoadingListener(() -> {
            if (locator.getLoadStatus() == LoadStatus.LOADED) {

                // Locatorサービス 住所情報送信
                final ListenableFuture<List<GeocodeResult>> mFuture = locator.geocodeAsync(suggestion);
                mFuture.addDoneListener(() -> {
                    try {

                        // ジオコード結果 取得
                        final List<GeocodeResult> geocodeResult = mFuture.get();

                        // 住所結果がある場合のみ処理する
                        if (geocodeResult.size() > 0 ) {
                            // ジオコード結果 先頭データのみ使用
                            final GeocodeResult firstMatch = geocodeResult.get(0);

                            callback.displaySearchResult(firstMatch.getDisplayLocation(), firstMatch.getLabel());
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                });
            }
        });
    }

    /**
     * Empty; it is not part of SearchAddressSourceOutput, whose method with this name takes a
     * SuggestResult list.
     */
    public void setSuggestionResults(List<SuggestionModel> results) {

    }

    /**
     * Empty; the output interface's method with this name takes a Point.
     */
    public void setFindLocationResults(Location loc) {

    }

}
