package com.renbevex.app;

import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A message between the update client and the device-management engine: a name and named
 * values. It travels as bytes (name, count, then each value's name, length and bytes) or, for
 * the engine's service, as an intent whose action is the name and whose extra "event" holds the
 * bytes.
 */
public class Event {

    public static final String EXTRA_EVENT = "event";

    private final String name;
    private final List<EventVar> vars = new ArrayList<>();

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Event addVar(EventVar var) {
        vars.add(var);
        return this;
    }

    private EventVar find(String varName) {
        for (EventVar var : vars) {
            if (var.name.equals(varName)) {
                return var;
            }
        }
        return null;
    }

    /** The value as a number; -1 when the event has no such value or it is not a number. */
    public int getVarValue(String varName) {
        EventVar var = find(varName);
        if (var == null || var.value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(new String(var.value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The value's bytes; null when the event has no such value. */
    public byte[] getVarStrValue(String varName) {
        EventVar var = find(varName);
        return var == null ? null : var.value;
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(name);
        out.writeInt(vars.size());
        for (EventVar var : vars) {
            out.writeUTF(var.name);
            out.writeInt(var.value == null ? -1 : var.value.length);
            if (var.value != null) {
                out.write(var.value);
            }
        }
        out.flush();
        return bytes.toByteArray();
    }

    public Intent createIntent() {
        Intent intent = new Intent(name);
        try {
            intent.putExtra(EXTRA_EVENT, toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return intent;
    }
}
