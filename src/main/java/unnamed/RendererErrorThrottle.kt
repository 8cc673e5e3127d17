package unnamed

import app.errors.throttle.ErrorThrottle

/** Counts the renderer's recent errors; RendererErrorObserver reads it to retry a fatal error once. */
class RendererErrorThrottle(@JvmField val renderer: ExoPlayerRenderer) : ErrorThrottle()
