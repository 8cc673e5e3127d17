/*
 * Declares a checked exception whose only constructor sets a fixed message key.
 */
package com.belmenix.playnow.utils.bEpg;

public final class BEpgIncorrectRangeException extends Exception {

    public BEpgIncorrectRangeException() {
        super("backwards.epg.incorrect.range");
    }

}
