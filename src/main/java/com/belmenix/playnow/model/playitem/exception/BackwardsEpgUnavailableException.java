/*
 * Checked exception that carries only the caller's message and has no cause.
 */
package com.belmenix.playnow.model.playitem.exception;

public final class BackwardsEpgUnavailableException extends Exception {

    public BackwardsEpgUnavailableException(String message) {
        super(message);
    }
}
