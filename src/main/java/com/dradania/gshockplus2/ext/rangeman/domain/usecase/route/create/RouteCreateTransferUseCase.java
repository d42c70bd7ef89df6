/*
 * Sends a stored custom route to the watch. transferData asks a new RMWRouteDetailSource for the
 * route, which answers through setRMWCustomRouteEntity. There the route is converted to
 * WatchIFReceptor.RouteData and handed to the static route observer. The outcome is reported
 * through onResult.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWWatchIFReceptorSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail.RMWRouteDetailSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail.RMWRouteDetailSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteCreateTransferUseCase implements RMWRouteDetailSourceOutput {

    RouteCreateTransferUseCaseOutput callback;

    public RouteCreateTransferUseCase(RouteCreateTransferUseCaseOutput callback) {
        this.callback = callback;
    }

    /**
     * ウォッチへのデータ転送
     *
     * @param rwmCourseId
     */
    public void transferData(int rwmCourseId) {
        new RMWRouteDetailSource(this).loadData(rwmCourseId);
    }

    private void onResult(boolean success) {
        if (callback != null) {
            callback.onResult(success);
        }
    }

    @Override
    public void setRMWCustomRouteEntity(RMWCustomRouteEntity customRouteEntity) {

        // customRouteEntity must not be null, because its id is read for logging before any check.
        _Log.d("setRMWCustomRouteEntity:id:" + customRouteEntity.getId());

        // With no observer registered there is nowhere to send the data, so failure is reported
        // and no conversion happens.
        if (WatchIFReceptor.eXTRangemanRouteDataObserver == null) {
            onResult(false);
            return;
        }

        WatchIFReceptor.RouteData routeData = RMWWatchIFReceptorSource.makeRouteData(customRouteEntity);

        _Log.d("data.courseData:" + routeData.courseData.length);
        WatchIFReceptor.eXTRangemanRouteDataObserver.sendRouteData(routeData);

        // True is reported as soon as sendRouteData returns; nothing here waits for a reply.
        onResult(true);
    }
}
