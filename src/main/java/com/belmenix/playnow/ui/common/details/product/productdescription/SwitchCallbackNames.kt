package com.belmenix.playnow.ui.common.details.product.productdescription

import android.net.Uri
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.binding.CardListBinding
import app.binding.EpgGridBinding
import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.IconDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.account.AccountTabFragment
import com.belmenix.playnow.ui.epg.EpgViewModel
import com.belmenix.playnow.ui.main.main.MainScreenFragment
import com.belmenix.playnow.ui.view.EpgTimeView
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime

// The names SwitchCallback's kinds read, pointed at the state the screens and view models keep.

/** Kind 1: the vouchers' product ids are strings of the products' ids. */
internal operator fun List<String>.contains(productId: Long): Boolean = contains(productId.toString())

/** Kind 17. */
internal fun ProductDigest.getType() = type

// Kind 0: the description screen's recommendations card (variant 4: header = the list, list = the section header).
internal val EpgGridBinding.recommendationsSection: CardListBinding get() = cellFour as CardListBinding
internal val CardListBinding.sectionHeader: View get() = list
internal val CardListBinding.recycler: View get() = header

// Kinds 9-11: the EPG grid's selected time and scroll offset.
/** Kind 11 measures the scroll offset from the selected day's start, where the grid's time begins. */
internal val EpgViewModel.timeSource: androidx.lifecycle.LiveData<ZonedDateTime> get() = selectedDateRange.map { it.start }
internal val EpgViewModel.selectedDate: MutableLiveData<ZonedDateTime> get() = selectedTime
internal val EpgViewModel.dateSelection: MutableLiveData<ZonedDateTime> get() = selectedTime
internal val EpgViewModel.scrollOffset: MutableLiveData<Duration> get() = offsetMutable
internal val EpgGridBinding.timeView: EpgTimeView get() = cellFive as EpgTimeView
internal fun EpgTimeView.setCurrentTime(time: LocalDateTime) {
    currentTime = time
}

// Kinds 12-13: the main screen.
internal fun MainScreenFragment.findNavigator(): PlaybackTabs? = findFirstAncestorOfT()
internal fun MainScreenFragment.openDeeplink(uri: Uri, icon: IconDigest) = openCategory(uri, icon)


/** Kind 24: the account tab's own page. */
internal fun AccountTabFragment.openAccount() = showChildFragment(accountPage.value)

/** Kind 10: the grid keeps no queue of loads (its EPG query follows selectedTime), so a new date has none to drop. */
internal val EpgViewModel.pendingLoads: MutableCollection<Any?> get() = mutableListOf()

// Kind 20: the avatar list's items and their selection.
internal var com.belmenix.playnow.ui.profile.edit.avatar.AvatarItem.isSelected: Boolean
    get() = selected
    set(value) {
        selected = value
    }
internal fun com.belmenix.playnow.ui.profile.edit.avatar.AvatarListAdapter.submitAvatars(items: List<com.belmenix.playnow.ui.profile.edit.avatar.AvatarItem>) =
    submitList(items)

// Kind 27: the three sources the rental screen reloads together after a purchase.
internal val com.belmenix.playnow.ui.video.rental.RentalViewModel.rentals: app.datasource.DataSource get() = rentalSource
internal val com.belmenix.playnow.ui.video.rental.RentalViewModel.products: app.datasource.DataSource get() = playKinoSectionSource
internal val com.belmenix.playnow.ui.video.rental.RentalViewModel.vouchers: app.datasource2.SectionsRepository get() = dataSource
