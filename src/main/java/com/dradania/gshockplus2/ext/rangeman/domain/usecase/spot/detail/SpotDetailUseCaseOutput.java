/*
 * Receives the loaded point, or null when the source supplied no entity.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.spot.detail;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;

public interface SpotDetailUseCaseOutput {
    void setMyPointModel(MyPointModel model);

}
