/*
 * Checked exception for a missing EPG entry, keeping the optional product id. Its message depends
 * on whether that id is null.
 */
package com.belmenix.playnow.model.domain.exception;

public final class EpgNotFoundException extends Exception {

    private final Long productId;

    public EpgNotFoundException(Long productId, Throwable cause) {
        // With id 7 the message is "Could not find EPG item 7". With a null id it is "CLICKED
        // EMPTY EPG".
        super(
                productId == null ?
                "CLICKED EMPTY EPG" :
                "Could not find EPG item ".concat(String.valueOf(productId)),
                cause);
        this.productId = productId;
    }

    /**
     * Gives a null id and a null cause, so it always yields the "CLICKED EMPTY EPG" message.
     */
    public EpgNotFoundException() {
        this(null, null);
    }
}
