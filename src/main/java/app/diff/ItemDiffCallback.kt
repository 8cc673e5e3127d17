/*
 * Compares list entries for DiffUtil, with kind fixed at construction picking the entry type: 0
 * for ListItem, 1 for TimeSpan and any other value for TutorialItemData. areItemsTheSame decides
 * whether two entries are the same item, and areContentsTheSame decides whether a matched item
 * needs rebinding. Both cast without checking, so entries of a different type than kind expects
 * throw ClassCastException.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil.ItemCallback
import app.list2.ListItem
import app.time.span.EpgItemTile
import app.time.span.TimeSpan
import com.belmenix.playnow.model.candy.TutorialItemData
// kind picks the item type this callback compares
class ItemDiffCallback(private val kind: Int = 0) : ItemCallback<Any>() {

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            0 -> (oldItem as ListItem) == (newItem as ListItem)
            1 -> {
                val old = oldItem as TimeSpan
                val new = newItem as TimeSpan
                // A span that is not an EpgItemTile never has equal contents, not even with
                // itself, so it is always rebound.
                old is EpgItemTile && new is EpgItemTile && old.epgItems == new.epgItems
            }
            else -> (oldItem as TutorialItemData) == (newItem as TutorialItemData)
        }
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            0 -> (oldItem as ListItem).itemEquals(newItem as ListItem)
            1 -> {
                val old = oldItem as TimeSpan
                val new = newItem as TimeSpan
                if (old is EpgItemTile && new is EpgItemTile) {
                    // Identity rests on the first epg item only. Two tiles whose lists are both
                    // empty compare null == null and count as the same item.
                    old.epgItems.firstOrNull() == new.epgItems.firstOrNull()
                } else {
                    false
                }
            }
            else -> {
                val old = oldItem as TutorialItemData
                val new = newItem as TutorialItemData
                // Only title and image are compared; other TutorialItemData fields are ignored
                // here.
                old.title == new.title && old.image == new.image
            }
        }
    }
}
