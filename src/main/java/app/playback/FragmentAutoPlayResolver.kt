/*
 * Chooses where a play item starts, based on the auto-play mode and an optional minimum duration.
 * A missing or zero position is reported unchanged with no further checks. Otherwise the fragment
 * manager must be neither destroyed nor state-saved, or the callback gets a
 * CannotShowDialogException failure. After that, the mode decides whether the position is kept or
 * cleared to null.
 */
package app.playback

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.belmenix.playnow.model.playitem.CannotShowDialogException
import com.belmenix.playnow.player.entity.PlayItem
import com.belmenix.playnow.ui.common.AutoPlay
import org.threeten.bp.Duration

internal class FragmentAutoPlayResolver(
    context: Context,
    private val fragmentManager: FragmentManager,
    productTitle: String,
    private val autoPlay: AutoPlay,
    private val minDuration: Duration?,
) : PlayItemResolver {

    override fun resolve(playItem: PlayItem, callback: (Result<PlayItem>) -> Unit) {
        playItem.position
            ?.takeUnless(Duration::isZero)
            ?.let { actualPosition ->
                when {
                    // These state checks run before the mode is read, so even NORMAL fails when
                    // the manager is destroyed or has saved its state.
                    fragmentManager.isDestroyed -> {
                        callback(
                            Result.failure(CannotShowDialogException(message = "Fragment manager is destroyed")),
                        )
                    }

                    fragmentManager.isStateSaved -> {
                        callback(
                            Result.failure(CannotShowDialogException(message = "Fragment manager's already saved its state")),
                        )
                    }

                    else -> {
                        when (autoPlay) {
                            AutoPlay.NORMAL -> callback(Result.success(playItem))
                            AutoPlay.FROM_START -> callback(Result.success(playItem.copy(position = null)))
                            else -> {
                                // Without minDuration the position is always kept; otherwise only
                                // when minDuration.j(actualPosition) reaches Duration.ofSeconds(3L).
                                when (minDuration == null || minDuration.minus(actualPosition) >= Duration.ofSeconds(3L)) {
                                    // For example, with minDuration 45 min and position 44:58 only
                                    // 2 s remain, so the position is cleared. At position 40 min,
                                    // 5 min remain and the position is kept.
                                    true -> callback(
                                        Result.success(
                                            playItem.copy(
                                                position = actualPosition,
                                            ),
                                        ),
                                    )

                                    else -> callback(Result.success(playItem.copy(position = null)))
                                }
                            }
                        }
                    }
                }
            } ?: callback(Result.success(playItem))
    }

    companion object
}
