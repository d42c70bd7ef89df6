/*
 * Lists GPX inputs found by MediaStoreGpxSource. loadData hands this object to a new source, which
 * reports InputDataModel items through setInputDataModelList. They are forwarded unchanged to the
 * caller-supplied output.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.inputdata;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.MediaStoreGpxSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.MediaStoreGpxSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.domain.model.InputDataModel;

import java.util.List;

public class RouteCreateFromInputDataUseCase implements MediaStoreGpxSourceOutput {

    /**
     * May be null; the reported list is then dropped.
     */
    RouteCreateFromInputDataUseCaseOutput callback;

    public RouteCreateFromInputDataUseCase(RouteCreateFromInputDataUseCaseOutput callback) {
        this.callback = callback;
    }

    public void loadData() {
        new MediaStoreGpxSource(this).loadData();
    }

    @Override
    public void setInputDataModelList(List<InputDataModel> models) {
        if (callback != null) {
            callback.setInputDataModelList(models);
        }
    }

    public static int count() {
        return 10;
    }

    public static boolean delete(List<Integer> idList) {
        return true;
    }
}
