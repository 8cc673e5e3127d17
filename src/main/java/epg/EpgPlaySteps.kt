package epg

import android.content.ComponentCallbacks
import app.playback.EntityPlayItemResolver
import app.playback.PlayItemResolver
import app.playback.SubscriberPlayItemResolver
import com.belmenix.playnow.api.v2.common.dto.Entity
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.ui.player.PlayerViewModel
import org.koin.android.ext.android.get
import org.koin.core.qualifier.named

/*
 * The two play-start steps another MainActivity version took from Koin with parameters, built as
 * that version's definitions build them (the left-out dependency/KoinDefinitions kinds 18 and 19).
 */

/** The availability check of [entity] (EntityPlayItemResolver on the player's PlayerRelatedDataLoader). */
internal fun ComponentCallbacks.getProductViewModel(entity: Entity): PlayItemResolver =
    EntityPlayItemResolver(get(), entity)

/** The step of a past programme [item]: it waits for the subscriber context (SubscriberPlayItemResolver). */
internal fun ComponentCallbacks.getEpgViewModel(item: ExtEpgItem, viewModel: PlayerViewModel): PlayItemResolver =
    SubscriberPlayItemResolver(get(named("subscriber_context")), item, viewModel)
