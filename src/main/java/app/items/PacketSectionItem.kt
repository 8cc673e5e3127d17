/*
 * Row item holding a section's user packets, with constant id -3.
 */
package app.items

import app.catalog.items.UserPacket

data class PacketSectionItem(val packets: List<UserPacket>) : ResultItem() {
    override val id: Any
        get() = -3L
}
