/*
 * Pairs a name with a byte value; the String constructor encodes with the platform default charset
 * and keeps null.
 */
package com.renbevex.app;

/**
 * A named value carried by an Event.
 */
public class EventVar {

    final String name;
    final byte[] value;

    public EventVar(String name, String value) {
        this.name = name;
        this.value = value == null ? null : value.getBytes();
    }

    EventVar(String name, byte[] value) {
        this.name = name;
        this.value = value;
    }
}
