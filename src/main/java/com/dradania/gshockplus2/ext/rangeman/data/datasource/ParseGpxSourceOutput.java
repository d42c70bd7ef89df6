/*
 * Callback that receives the points parsed from one GPX file, as longitude and latitude entities
 * in file order.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RmGpxEntity;

import java.util.List;

/**
 * ParseGpxSourceからアウトプットされます。
 */
public interface ParseGpxSourceOutput {

    void setRmGpxEntityList(List<RmGpxEntity> models);

}
