/*
 * Declares a checked exception that always carries the same fixed message key.
 */
package com.belmenix.playnow.utils.bEpg;

public final class BEpgUnavailableException extends Exception {

    public BEpgUnavailableException() {
        super("backwards.epg.unavailable");
    }

}
