package shared

import app.talvovex.PlaybackRules

object Ratings {
    /** The level the rating step gates on: true for an adults-only age rating. */
    @JvmStatic
    fun toLevel(rating: Int?): Boolean = PlaybackRules.isAdult(rating)
}
