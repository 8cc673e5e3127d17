/*
 * Wraps a programme guide entry with four flags that decide which record or reminder mark its row
 * shows. The class also supplies list identity and value equality. equals and hashCode cover the
 * entry and all four flags, so the same entry with different flags counts as a different value.
 * The id does not change with the flags.
 */
package com.belmenix.playnow.ui.player.overlay.epg

import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import app.list2.ListItem

/**
 * EpgAdapter shows at most one record mark and gives the current flag priority over past, and past
 * over future. The reminder flag is independent of these three.
 */
class ExtEpgItemWithContext(
    val extEpgItem: ExtEpgItem,
    val isCurrentRecordVisible: Boolean,
    val isPastRecordVisible: Boolean,
    val isFutureRecordVisible: Boolean,
    val isFutureReminderVisible: Boolean
) :
    ListItem {
    /**
     * Identity is the rank product id alone, so a row whose flags change keeps its identity. Because equals
     * compares all fields, the diff still reports changed content and rebinds it.
     */
    override val id: Any
        get() = extEpgItem.rankProdId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects null and any subclass instance, which keeps equals
        // symmetric.
        if (javaClass != other?.javaClass) return false

        other as ExtEpgItemWithContext

        if (extEpgItem != other.extEpgItem) return false
        if (isCurrentRecordVisible != other.isCurrentRecordVisible) return false
        if (isPastRecordVisible != other.isPastRecordVisible) return false
        if (isFutureRecordVisible != other.isFutureRecordVisible) return false
        if (isFutureReminderVisible != other.isFutureReminderVisible) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same five fields that equals compares, with the usual multiplier of 31, so
        // equal wrappers hash alike.
        var result = extEpgItem.hashCode()
        result = 31 * result + isCurrentRecordVisible.hashCode()
        result = 31 * result + isPastRecordVisible.hashCode()
        result = 31 * result + isFutureRecordVisible.hashCode()
        result = 31 * result + isFutureReminderVisible.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExtEpgItemWithContextualInfo(" +
                "extEpgItem=$extEpgItem, " +
                "isCurrentRecordVisible=$isCurrentRecordVisible, " +
                "isPastRecordVisible=$isPastRecordVisible, " +
                "isFutureRecordVisible=$isFutureRecordVisible, " +
                "isFutureReminderVisible=$isFutureReminderVisible" +
                ")"
    }
}
