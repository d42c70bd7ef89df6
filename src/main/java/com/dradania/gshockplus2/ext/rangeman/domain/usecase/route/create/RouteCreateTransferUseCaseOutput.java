/*
 * Receives whether a route was handed to the watch observer.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create;

public interface RouteCreateTransferUseCaseOutput {
    void onResult(boolean success);
}
