package bandwidth

/**
 * A request listener of [BandwidthEventListener]: [callback] gets the time to the first body byte
 * of each call to a host ending in [hostSuffix] whose URL contains every one of [urlParts].
 */
class ControllerInfo(
    val hostSuffix: String,
    val urlParts: List<String>,
    val callback: (Long) -> Unit
)
