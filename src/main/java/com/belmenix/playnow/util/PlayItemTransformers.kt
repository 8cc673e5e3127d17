package com.belmenix.playnow.util

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.ContentEntity
import com.belmenix.playnow.model.playitem.IdentityPlayItemTransformer
import com.belmenix.playnow.model.playitem.PlayItemTransformer
import com.belmenix.playnow.model.playitem.ProductAvailabilityCheckingPlayItemTransformer
import com.belmenix.playnow.player.entity.PlayItem
import org.koin.android.ext.android.get

/** Lets [entity] play only when the availability resolver allows it. */
fun Fragment.productAvailabilityCheckingPlayItemTransformer(entity: ContentEntity): PlayItemTransformer =
    ProductAvailabilityCheckingPlayItemTransformer(get(), entity)

/** A PlayItem carries no retry state of its own: the item passes as it is. */
@Suppress("UNUSED_PARAMETER")
fun retryPlayItemTransformer(context: Context, fragmentManager: FragmentManager, isCurrentlyRecording: Boolean): PlayItemTransformer =
    IdentityPlayItemTransformer

/** A PlayItem carries no quality choice: the player starts at the stream's best by itself. */
@Suppress("UNUSED_PARAMETER")
fun highestVideoQualityByDefaultPlayItemTransformer(context: Context, fragmentManager: FragmentManager, qualities: List<*>): PlayItemTransformer =
    IdentityPlayItemTransformer

/** Runs a resolved item through the transformers; [onSuccess] gets the result, a failure is logged. */
fun PlayItemTransformer.transform(result: Result<PlayItem>, onSuccess: (PlayItem) -> Unit) {
    result.onFailure { AppLogger.w("n7.PlayItemTransformer", "Not playing", it) }
    result.onSuccess { item ->
        transform(item) { transformed ->
            transformed.onSuccess(onSuccess).onFailure { AppLogger.w("n7.PlayItemTransformer", "Not playing", it) }
        }
    }
}
