package com.belmenix.playnow.ui.account.account.yourcontent.reminder

import androidx.lifecycle.LiveData
import app.profile.ProfileSelectionViewModel
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.rateapp.RateController
import com.belmenix.playnow.ui.common.purchase.packet.PacketActivationViewModel
import org.koin.core.context.GlobalContext

// The names ReminderAction reads on these classes.

/** The app's API (the one PlayNowApi every view model gets). */
internal val PacketActivationViewModel.api: PlayNowApi get() = GlobalContext.get().get()

/** The subscriber whose profiles the profiles screen shows. */
@Suppress("UNCHECKED_CAST")
internal val ProfileSelectionViewModel.subscriber get() = subscriberLiveData as LiveData<Subscriber?>

/** Where the rate prompt keeps its state. */
internal val RateController.preferences get() = rateStore
