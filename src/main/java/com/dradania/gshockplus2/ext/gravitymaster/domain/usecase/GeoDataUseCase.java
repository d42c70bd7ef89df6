/*
 * Forwards place-name lookups. getGeoData asks GeoDataSource for a place and passes this object as
 * the source's listener. Each success or error the source reports is relayed unchanged to the
 * GeoDataUseCaseOutput given at construction.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSourceOutput;

/**
 * GeoDataSourceOutputを受けとり、GeoDataUseCaseOutputに橋渡しする
 *
 */
public class GeoDataUseCase implements GeoDataSourceOutput {

    /** UseCaseOutput */
    private final GeoDataUseCaseOutput output;

    public GeoDataUseCase(GeoDataUseCaseOutput output){
        this.output = output;
    }

    /**
     * データを取得する
     */
    public void getGeoData(){
        GeoDataSource.getGeoData(this);
    }
    /**
     * Same lookup, but the given latitude and longitude are handed to the source.
     */
    public void getGeoData(double lat, double lng){
        GeoDataSource.getGeoData(lat, lng, this);
    }

    @Override
    public void onSuccessGetGeoData(String place) {
        output.onSuccessGetGeoData(place);
    }

    @Override
    public void onErrorGetGeoData(String msg) {
        output.onErrorGetGeoData(msg);
    }
}
