package actions

import com.belmenix.playnow.ui.player.PlayerViewModel

/**
 * Player steps run after another action's outcome; [kind] selects the step. Kind 23 follows a
 * purchase made because the item needed one: the bought item is played again.
 */
class PlayerActions(private val kind: Int, private val viewModel: PlayerViewModel) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            23 -> viewModel.refreshPlayback()
        }
    }
}
