package unnamed

/** The renderer's debug options (serial name "ExoPlayerRenderer.DebugOptions"), shared by both renderers. */
typealias DebugOptions = com.belmenix.playnow.player.renderer.exoplayer.ExoPlayerRenderer.DebugOptions
