package unnamed

import androidx.media3.exoplayer.C_2
import o0.K_2
import o0.O_2

class RendererTrackSelector(val renderer: ExoPlayerRenderer, c_2: C_2) : X0.d_2(3, c_2) {

    /**
     * Answers the same for every i: true only once the renderer is initialized.
     */
    override fun c0(i: Int): Boolean = renderer.isInitialized

    override fun C(): K_2 {
        if (renderer.isInitialized) {
            // Throws if the player returns null.
            return (c as O_2).C()!!
        }
        // Before initialization, returns K_2.c without touching the player.
        return K_2.c
    }

}
