/*
 * A list row that carries a section title; two such rows are equal when their titles match.
 */
package com.belmenix.playnow.ui.tv.tv.channels

class ChannelHeaderItem(val header: String) :
    ChannelItem() {

    /**
     * Every channel header returns the same id, so the adapter's getItemId gives -2 for each
     * header row.
     */
    override val id: Any
        get() = -2L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelHeaderItem) return false

        if (header != other.header) return false

        return true
    }

    override fun hashCode(): Int {
        return header.hashCode()
    }

    override fun toString(): String = "ChannelHeaderItem(header=$header)"
}
