/*
 * Holds the metadata of one played item for analytics. Equality is written by hand over every
 * constructor field plus contentIsLiveNoSeek, hashCode matches it, and toString is readable. The
 * empty companion lets the from factory below be called as NpawTrackData.from(playItem).
 */
package app.analytics.media3

import com.belmenix.playnow.player.renderer.VideoTrackType
import org.threeten.bp.Duration

class NpawTrackData(
  val productId: Long,
  val title: String?,
  val duration: Duration? = null,
  val genre: String? = null,
  val price: Long? = null,
  val season: String? = null,
  val episodeTitle: String? = null,
  val channel: String? = null,
  val videoTrackType: VideoTrackType,
  val boxSerialNumber: String? = null,
  val isLive: Boolean = false
) {
  /**
   * Always null and not taken from the constructor, so it never makes two instances unequal, even
   * though equals and hashCode read it.
   */
  val contentIsLiveNoSeek: Boolean? = null

  /**
   * Compares the same twelve values, in the same order, as hashCode combines them. Two items that
   * differ only in price or boxSerialNumber are therefore unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is NpawTrackData) return false

    if (productId != other.productId) return false
    if (title != other.title) return false
    if (duration != other.duration) return false
    if (genre != other.genre) return false
    if (price != other.price) return false
    if (season != other.season) return false
    if (episodeTitle != other.episodeTitle) return false
    if (channel != other.channel) return false
    if (contentIsLiveNoSeek != other.contentIsLiveNoSeek) return false
    if (videoTrackType != other.videoTrackType) return false
    if (boxSerialNumber != other.boxSerialNumber) return false
    if (isLive != other.isLive) return false

    return true
  }

  /**
   * Each step multiplies by 31 before adding the next field, and a null field adds 0. Equal
   * objects by the equals above therefore always get the same hash.
   */
  override fun hashCode(): Int {
    var result = productId.hashCode()
    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + (duration?.hashCode() ?: 0)
    result = 31 * result + (genre?.hashCode() ?: 0)
    result = 31 * result + (price?.hashCode() ?: 0)
    result = 31 * result + (season?.hashCode() ?: 0)
    result = 31 * result + (episodeTitle?.hashCode() ?: 0)
    result = 31 * result + (channel?.hashCode() ?: 0)
    result = 31 * result + (contentIsLiveNoSeek?.hashCode() ?: 0)
    result = 31 * result + videoTrackType.hashCode()
    result = 31 * result + (boxSerialNumber?.hashCode() ?: 0)
    result = 31 * result + isLive.hashCode()
    return result
  }

  override fun toString(): String =
    "NPAWTrackData(productId=$productId, title=$title, " +
      "duration=$duration, genre=$genre, price=$price, season=$season, " +
      "episodeTitle=$episodeTitle, channel=$channel, " +
      "contentIsLiveNoSeek=$contentIsLiveNoSeek, videoTrackType=$videoTrackType, " +
      "boxSerialNumber=$boxSerialNumber, isLive=$isLive)"

  /**
   * Empty by design. It exists only as the receiver for extension factories such as from.
   */
  companion object
}

/** The track data a play item alone gives (its id, title and type), for an item loaded again. */
fun NpawTrackData.Companion.from(playItem: com.belmenix.playnow.player.entity.PlayItem) = NpawTrackData(
  productId = playItem.productId,
  title = playItem.metadata.title,
  videoTrackType = VideoTrackType.fromVideoType(playItem.videoType),
  isLive = playItem.isLive,
)
