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
 * Two play-start steps, built from Koin definitions with parameters.
 */

/** The availability check of [entity] (EntityPlayItemResolver on the player's PlayerRelatedDataLoader). */
internal fun ComponentCallbacks.availabilityStep(entity: Entity): PlayItemResolver =
    EntityPlayItemResolver(get(), entity)

/** The step of a past programme [item]: it waits for the subscriber context (SubscriberPlayItemResolver). */
internal fun ComponentCallbacks.pastProgrammeStep(item: ExtEpgItem, viewModel: PlayerViewModel): PlayItemResolver =
    SubscriberPlayItemResolver(get(named("subscriber_context")), item, viewModel)
