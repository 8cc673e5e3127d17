/*
 * Checked exception for a missing live item. It stores the product id, and TextBuilders.join
 * builds its message from that id and a fixed prefix.
 */
package com.belmenix.playnow.model.domain.exception;

import text.TextBuilders;

public final class LiveNotFoundException extends Exception {

    private final long productId;

    public LiveNotFoundException(long productId, Throwable cause) {
        super(TextBuilders.join(
                productId,
                "Could not find LIVE item "),
                cause);
        this.productId = productId;
    }
}
