/*
 * Checked exception whose message names the missing video format when one is given.
 */
package com.belmenix.playnow.player.exception;

import com.belmenix.playnow.api.v2.common.dto.Video;

public final class NoSourcesException
extends Exception {
    public NoSourcesException() {
        this(0);
    }

    public NoSourcesException(int flags) {
        super("No sources at all");
    }

    public NoSourcesException(Video.Format format) {
        // A null format gives "No sources at all"; otherwise the format's toString is appended.
        super(format != null ? "No sources for " + format : "No sources at all");
    }
}
