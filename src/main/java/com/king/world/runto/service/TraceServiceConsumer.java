/*
 * RxJava Consumer that casts each value to Long and passes it to a static method of
 * TraceServiceImpl; a value of any other type fails with ClassCastException.
 */
package com.king.world.runto.service;

import io.reactivex.functions.Consumer;

final class TraceServiceConsumer implements Consumer {
    public TraceServiceConsumer() {
    }

    private final void acceptTraced(Object it) throws Exception {
        TraceServiceImpl._lambda$_com_king_world_runto_service_TraceServiceImpl_lambda$2((Long)it);
    }

    @Override
    public final void accept(Object value) throws Exception {
        acceptTraced(value);
    }
}
