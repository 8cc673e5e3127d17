/*
 * Reacts to player state values by queuing EPG work on Jobs, chosen by kind. It loads EPG data for
 * a newly set item, reloads when a live channel's current EPG entry is not on at the given time,
 * schedules the following load and updates npawHelper when the current EPG entry changes, and
 * extracts the rankLiveId of a live item. Every task targets helper.epgSources, and kinds 0 to 2
 * return Unit because they run only for their side effects.
 */
package app.player

import android.util.Log
import app.concurrency.Jobs
import app.functions.ResultCallback
import com.belmenix.playnow.api.v2.common.dto.ExtEpgItem
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.complexIds.RankLiveId
import com.belmenix.playnow.player.PlayerStateHelper
import com.belmenix.playnow.player.entity.PlayItem
import org.threeten.bp.Instant

class PlayerStateObserver(val helper: PlayerStateHelper, val kind: Int) : (Any?) -> Any? {

  /**
   * Any kind above 2 takes the last branch.
   */
  override fun invoke(value: Any?): Any? {
    return when (kind) {
      0 -> {
        val item = value as PlayItem?
        when (item?.videoType) {
          Video.Type.EPG_ITEM -> {
            // item!! cannot fail here, because a null item has a null videoType and goes to the
            // else branch.
            Jobs.execute(EpgItemLoadTask(helper.epgSources, item!!.productId))
          }
          Video.Type.LIVE -> {
            // A missing rankLiveId becomes RankLiveId.WRONG so a load is still queued. Instant.now()
            // stands in when currentTime has no value.
            val channel = item!!.rankLiveId ?: RankLiveId.WRONG
            val instant = helper.currentTime.value as Instant? ?: Instant.now()
            Jobs.execute(EpgLoadTask(helper.epgSources, channel, instant, 0))
          }
          else -> {
            // Any other type, including a null item, queues EpgClearTask with kinds 0 and 1.
            Jobs.execute(EpgClearTask(helper.epgSources, 0))
            Jobs.execute(EpgClearTask(helper.epgSources, 1))
          }
        }
        Unit
      }

      1 -> {
        // Nothing is queued unless the item, the EPG entry, the start instant and the entry's
        // liveId are all non-null.
        val triple = value as Triple<*, *, *>?
        if (triple != null) {
          val item = triple.first as PlayItem?
          if (item != null) {
            val currentEpg = triple.second as ExtEpgItem?
            if (currentEpg != null) {
              val start = triple.third as Instant?
              if (start != null) {
                val liveId = currentEpg.liveId
                if (liveId != null) {
                  val isLiveItem = item.videoType == Video.Type.LIVE
                  val isCurrent  = liveId == item.productId
                  val isAiring   = currentEpg.isOn(start)

                  // A reload is queued only for a LIVE item whose productId equals the entry's
                  // liveId, and only when isOn(start) is false.
                  if (isLiveItem && isCurrent && !isAiring) {
                    Jobs.execute(EpgLoadTask(helper.epgSources, currentEpg.rankLiveId, start, 0))
                  }
                }
              }
            }
          }
        }
        Unit
      }

      2 -> {
        val item = value as ExtEpgItem?
        if (item != null) {
          val till  = item.till.toInstant()
          // The next load, of kind 1, starts one minute after the entry ends. Example: till
          // 21:00:00 gives 21:01:00.
          val until = till.plusSeconds(60L)

          Jobs.execute(EpgLoadTask(helper.epgSources, item.rankLiveId, until, 1))

          val title = item.epgItem.title
          val id    = item.epgItem.id

          // The load above is queued for every non-null entry. The program title and content id
          // are set only while the player holds a LIVE or EPG_ITEM item.
          val current = helper.playerState
          if ((current.value as PlayItem?)?.videoType != Video.Type.LIVE &&
            (current.value as PlayItem?)?.videoType != Video.Type.EPG_ITEM)
            return Unit

          Log.d("acme.PlayerStateHelper",
            "Current EPG item changed. Setting NPAW program: $title, id: $id")

          helper.npawHelper.setProgram(title)
          helper.npawHelper.setContentId(id.toString())
        }
        Unit
      }

      else -> {
        // Null for a null value and for any item that is not LIVE.
        val item = value as PlayItem?
        item?.takeIf { it.videoType == Video.Type.LIVE }?.rankLiveId
      }
    }
  }

}
