package com.belmenix.playnow.ui.account.account.yourcontent.reminder

import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivatePacketBinding
import app.playnow.callbacks.BookmarkRepository
import app.swipe.DirectionalSwipeCallback
import app.catalog.items.EpgItemReminder
import functions.ResultCallback
import com.belmenix.playnow.ui.account.account.updateEditMode
import com.google.android.gms.internal.measurement.H1_2

/** The reminders screen's error and empty views, under the names it reads them by. */
val ActivatePacketBinding.errorView get() = errorLayout
val ActivatePacketBinding.retryView get() = emptyLayout

/** Which rows may be swiped (DirectionalSwipeCallback.canSwipe). */
var DirectionalSwipeCallback.swipeFilter: ((RecyclerView.ViewHolder) -> Boolean)?
    get() = canSwipe
    set(value) { canSwipe = value }

/** Deletes the reminder [id]; [onDone] runs once the repository answered. */
fun BookmarkRepository.remove(id: Long, onDone: () -> Unit) = delete(id) { onDone() }

/** A row action of the reminders list as the panel adapter holds it (the row's item is its reminder). */
fun reminderSection(action: (EpgItemReminder) -> Unit): ResultCallback = object : ResultCallback {
    override fun invoke(item: Any?): Any? = action(item as EpgItemReminder)
}

/** The reminders' edit mode on their toolbar (H1_2.updateEditMode). */
fun H1_2.setChecked(itemCount: Int, checked: Boolean) = updateEditMode(itemCount, checked)
