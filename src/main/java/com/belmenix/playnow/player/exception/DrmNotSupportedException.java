/*
 * Checked exception that passes its message and cause unchanged to Exception.
 */
package com.belmenix.playnow.player.exception;

public final class DrmNotSupportedException
extends Exception {
    public DrmNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
