package unnamed

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.common.Player
import androidx.media3.common.ForwardingPlayer

class RendererTrackSelector(val renderer: ExoPlayerRenderer, player: ExoPlayer) : ForwardingPlayer(player) {

    /**
     * True only once the renderer is initialized and the wrapped player has the command available.
     */
    override fun isCommandAvailable(command: Int): Boolean = renderer.initialized && wrappedPlayer.isCommandAvailable(command)

    override fun getAvailableCommands(): Player.Commands {
        if (renderer.initialized) {
            // Throws if the player returns null.
            return wrappedPlayer.availableCommands
        }
        // Before initialization, returns Player.Commands.EMPTY without touching the player.
        return Player.Commands.EMPTY
    }

}
