package com.belmenix.playnow.ui.player

import androidx.fragment.app.Fragment
import com.belmenix.playnow.model.playitem.BackwardsEpgAvailabilityCheckingPlayItemTransformer
import com.belmenix.playnow.model.playitem.PlayItemTransformer
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named

/** Lets a past programme of [liveId] play only with the subscriber's backwards-EPG rights. */
fun Fragment.checkBackwardsEpgAvailability(liveId: Long?): PlayItemTransformer =
    BackwardsEpgAvailabilityCheckingPlayItemTransformer(get(named("subscriber_context")), liveId)
