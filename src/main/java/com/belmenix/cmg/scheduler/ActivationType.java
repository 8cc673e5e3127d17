/*
 * Maps the activation type strings carried in responses to constants, with a reverse lookup that
 * falls back to NOW.
 */
package com.belmenix.cmg.scheduler;

import java.util.HashMap;

public enum ActivationType {
    NOW("now"), DATE("date"), QUEUE("queue"), EVENT("event");

    private final String value;

    ActivationType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Filled once by the static block from each constant's string, so fromValue is a single map
     * lookup.
     */
    private static HashMap<String, ActivationType> constants = new HashMap<String, ActivationType>();

    static {
        for (ActivationType c : values()) {
            constants.put(c.value, c);
        }
    }

    public static ActivationType fromValue(String value) {
        ActivationType constant = constants.get(value);
        // Unknown or null strings, e.g. "later", yield NOW instead of failing.
        if (constant == null) {
            return NOW;
        } else {
            return constant;
        }
    }
}
