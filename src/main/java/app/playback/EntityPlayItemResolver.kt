/*
 * Decides whether a play item may start by asking the access loader about the one entity given at
 * construction. The entity's type picks an EPG-style or VOD-style source, and the loader's answer
 * goes through PlayItemResultHandler, which reports either the item or a failure to the callback.
 * Entities of any other type skip the check and are reported unchanged.
 */
package app.playback

import com.belmenix.playnow.api.v2.common.dto.Entity
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.player.EpgRelatedSource
import com.belmenix.playnow.ui.player.PlayerRelatedDataLoader
import com.belmenix.playnow.ui.player.VodOrSeriesSource

internal class EntityPlayItemResolver(
    private val availabilityResolver: PlayerRelatedDataLoader,
    private val entity: Entity,
) : PlayItemResolver {

    override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
        val epgLike = listOf(
            EntityType.EPG_ITEM,
            EntityType.EPG_ITEM_INGEST,
            EntityType.LIVE,
            EntityType.LIVE_INGEST,
        )
        val vodLike = listOf(
            EntityType.VOD,
            EntityType.VOD_INGEST,
            EntityType.VOD_SERIAL,
            EntityType.VOD_EPISODE,
        )
        val source = when {
            // A null type never matches these lists, so the !! below cannot throw. liveId is null
            // unless the entity is a LiveProduct.
            entity.type in epgLike -> {
                EpgRelatedSource(
                    liveId = (entity as? LiveProduct)?.liveId,
                    type = entity.type!!,
                )
            }

            // A VOD type whose entity is not a ProductDigest gets no source and skips the check.
            entity.type in vodLike && entity is ProductDigest -> {
                VodOrSeriesSource(
                    productDigest = entity,
                )
            }

            else -> null
        }
        if (source != null) {
            val handler = PlayItemResultHandler(
                callback = callback,
                playItem = playItem,
            )
            // False and null answers both become false, so either one ends in an
            // UnavailableMaterialException failure.
            availabilityResolver.checkAccess(source) { result -> handler(result.map { it == true }) }
        } else {
            callback(Result.success(playItem))
        }
    }

    companion object
}
