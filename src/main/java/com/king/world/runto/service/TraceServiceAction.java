/*
 * RxJava Action without state that runs a static method of TraceServiceImpl through a private
 * helper each time run is called.
 */
package com.king.world.runto.service;

import io.reactivex.functions.Action;

final class TraceServiceAction implements Action {
    public TraceServiceAction() {
    }

    private final void runTraced() throws Exception {
        TraceServiceImpl._lambda$_com_king_world_runto_service_TraceServiceImpl_lambda$1();
    }

    @Override
    public final void run() throws Exception {
        runTraced();
    }
}
