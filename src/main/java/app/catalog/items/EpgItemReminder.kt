/*
 * Couples a reminder with the EPG entry it refers to, if any, for display in a list. Identity
 * comes from the reminder alone, while equality also weighs the entry.
 */
package app.catalog.items

import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.subscriber.dto.Reminder

class EpgItemReminder(
        val reminder: Reminder,
        val epgItem: ComplexEpg?
) : ListItem {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is EpgItemReminder -> false
            reminder != other.reminder -> false
            epgItem != other.epgItem -> false
            else -> true
        }
    }

    override val id: Any? get() = reminder.id
    override fun hashCode(): Int {
        var result = reminder.hashCode()
        // A null epgItem adds 0, so with a reminder hash of 7 the result is 31*7+0 = 217.
        result = 31 * result + (epgItem?.hashCode() ?: 0)
        return result
    }

    /**
     * Matches on reminder id alone, so a changed or missing epgItem still counts as the same item.
     */
    override fun itemEquals(other: ListItem): Boolean = other is EpgItemReminder && reminder.id == other.reminder.id
    override fun toString(): String {
        return "EpgItemReminder(reminder=$reminder, epgItem=$epgItem)"
    }
}
