/*
 * Handles events from the reminder screen for one ReminderFragment, with kind choosing how the
 * single argument is read: a checked state, a reminder to delete, the reminder map, a load error
 * or a deletion result. Kind 1 passes a new kind-4 instance to the repository's delete, so the
 * deletion outcome comes back into the else branch. Every kind returns Unit.
 */
package com.belmenix.playnow.ui.account.account.yourcontent.reminder

import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.R
import fragmentutils.completeResult
import fragmentutils.runOnUiThread
import app.catalog.items.EpgItemReminder

class ReminderCallback(
    val fragment: ReminderFragment,
    val kind: Int,
) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val isChecked = p1 as Boolean

                fragment.adapter.run {
                    expanded = isChecked
                    refresh()
                }

                // The toolbar receives the item count after the adapter has refreshed with the new
                // expanded state.
                fragment.toolbarHelper.setChecked(fragment.adapter.itemCount, isChecked)
            }

            1 -> {
                val reminder = p1 as EpgItemReminder
                val id = reminder.reminder.id

                // Kind 4 matches no listed branch, so the delete result arrives in the else
                // branch.
                fragment.viewModel.reminderRepository.delete(id, ReminderCallback(fragment, 4))
            }

            2 -> {
                // A null map leaves the menu, loader and list untouched.
                val reminders = p1 as Map<*, *>?

                reminders?.let {
                    // An empty map hides the remove-selected item and shows the empty state.
                    // Otherwise, the item is shown along with the content.
                    if (reminders.isEmpty()) {
                        fragment.toolbarHelper.toolbar.menu.findItem(R.id.menu_remove_selected).isVisible =
                            false
                        fragment.loaderIndicator.showEmpty()
                    } else {
                        fragment.toolbarHelper.toolbar.menu.findItem(R.id.menu_remove_selected).isVisible =
                            true
                        fragment.loaderIndicator.showContent()
                    }

                    with(fragment.adapter) {
                        // Only EpgItemReminder values are submitted, so values of any other type
                        // are dropped, and no commit callback is given.
                        differ.submitList(reminders.values.filterIsInstance<EpgItemReminder>(), null)
                        refresh()
                    }
                }
            }

            3 -> {
                val exception = p1 as DataSourceException
                fragment.loaderIndicator.showError(exception)
            }

            else -> {
                val result = p1 as Result<*>
                // A successful result does nothing. A failure is passed to the analytics listener
                // when one is found, and the adapter refresh is posted to the UI thread instead of
                // running directly.
                if (result.isFailure) {
                    val analyticsListener = fragment.findAnalyticsListener()
                    if (analyticsListener != null) {
                        result.completeResult(analyticsListener)
                    }

                    fragment.runOnUiThread { fragment.adapter.refresh() }
                }
            }
        }
        return Unit
    }
}
