/*
 * Checked exception for a missing packet. It keeps the product id, but its message stays fixed and
 * leaves the id out.
 */
package com.belmenix.playnow.model.domain.exception;

public final class PacketNotFoundException extends Exception {

    private final long productId;

    public PacketNotFoundException(long productId, Throwable cause) {
        super("Packet not found", cause);
        this.productId = productId;
    }
}
