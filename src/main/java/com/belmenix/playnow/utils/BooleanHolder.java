/*
 * Wraps a Boolean fixed at construction beside a mutable dirty flag starting false.
 */
package com.belmenix.playnow.utils;

public final class BooleanHolder {
    public final Object value;
    public boolean dirty;

    public BooleanHolder(Boolean value) {
        this.value = value;
    }

}
