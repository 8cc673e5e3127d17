package mapping

import com.belmenix.playnow.ui.update.LocalBuildConfig
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/** The moment the update prompt may be shown again: the day of the last ask plus the pause. */
object InstantMapper {
    @JvmStatic
    fun map(askDate: Instant): Instant = askDate.plus(LocalBuildConfig.DAYS_BETWEEN_ASKS, ChronoUnit.DAYS)
}
