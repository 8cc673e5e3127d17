/*
 * Bundles four unrelated four-argument functions into one QuadFunction, chosen by kind: resolving
 * an instant, a yes/no check on an EPG item, choosing between two durations, and narrowing a
 * channel list by the active filter. Every argument arrives as Any? and is cast to the type its
 * branch expects, so an argument of the wrong type makes the cast throw a ClassCastException.
 */
package app.player

import app.talvovex.AvailabilityChecker
import app.functions.QuadFunction
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.model.domain.live.CategoryFilter
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.model.domain.live.UserFavouriteLivesIdFilter
import com.belmenix.playnow.model.domain.live.UserLivesFilter
import com.belmenix.playnow.player.renderer.PlaybackProgress
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class FiltersController(val kind: Int) : QuadFunction {

  /**
   * kind picks the branch, and any kind other than 0, 1 or 2 falls to the list filter.
   */
  override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?): Any? {
    return when (kind) {
      0 -> {
        val instant = first as Instant?
        val duration = second as Duration?
        val flag = third as Boolean?
        var fallback = fourth as Instant?
        if (flag != true && duration != null) {
          // The instant is shifted by the duration and replaces fourth. Example: 10:00:00 plus 90
          // s gives 10:01:30. A true flag, a null duration or a null instant returns fourth
          // unchanged.
          val shifted = if (instant != null) duration.addTo(instant) as Instant? else null
          if (shifted != null) {
            fallback = shifted
          }
        }
        fallback
      }

      1 -> {
        val digest = first as SpecLiveDigest?
        val item = second as ExtEpgItem?
        val checker = third as AvailabilityChecker?
        val flag = fourth as Boolean?
        if (digest != null && item != null && checker != null) {
          // The clock is read on each call, so the same item turns false once it has ended. A null
          // digest, item or checker gives false.
          val now = Instant.now()
          !item.hasEnded(now) && digest.checkNpvrAvailable(checker) && flag != true
        } else {
          false
        }
      }

      // With flag true it returns second when first is null, otherwise first. With flag false or
      // null it returns second when second is non-null, otherwise first. Example: flag true, first
      // 5 s, second 9 s gives 5 s.
      2 -> {
        val duration = first as Duration?
        val otherDuration = second as Duration?
        val flag = third as Boolean?
        val state = fourth as PlaybackProgress.PlayState?
        if (if (flag == true) duration == null else otherDuration != null) otherDuration else duration
      }

      else -> {
        // CategoryFilter takes the map entry for its category slug, or an empty list when there is
        // none. UserLivesFilter keeps only accessible digests that are neither own nor recommended
        // channels. UserFavouriteLivesIdFilter passes the list through unchanged. Any other
        // filter, including null, yields an empty list.
        var list = first as List<*>?
        val map = second as Map<*, *>?
        val context = third as SubscriberContext?
        val obreVo = fourth as ObreVo?
        if (obreVo is CategoryFilter) {
          list = map?.get(obreVo.category.slug) as List<*>? ?: emptyList<Any?>()
        } else if (obreVo is UserLivesFilter) {
          list = list?.filter {
            // Every element must be a SpecLiveDigest or the cast throws. A null context drops
            // every element.
            val digest = it as SpecLiveDigest
            context != null && context.hasAccessTo(digest) && !digest.isMyChannel &&
              !digest.isRecommendedChannel
          } ?: emptyList<Any?>()
        } else if (obreVo !is UserFavouriteLivesIdFilter) {
          list = emptyList<Any?>()
        }
        list
      }
    }
  }
}
