package com.renbevex.app;

import android.content.Context;

/**
 * Base of the update client's event handlers: the engine hands each event to dispatch, which
 * passes it to genericHandler.
 */
public class EventHandler {

    protected Context ctx;

    public EventHandler(Context context) {
        ctx = context;
    }

    public final void dispatch(Event event) {
        genericHandler(event);
    }

    protected void genericHandler(Event event) {
    }
}
