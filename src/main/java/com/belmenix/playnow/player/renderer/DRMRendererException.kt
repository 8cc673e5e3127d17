/*
 * A renderer error that also carries nullable DRM license URLs keyed by DRM type and a nullable
 * HDCP string, both printed by toString.
 */
package com.belmenix.playnow.player.renderer

import com.belmenix.playnow.api.v2.player.dto.Drm
import okhttp3.HttpUrl

class DRMRendererException(
    drmUrls: HashMap<Drm.Type, HttpUrl>?,
    private val hdcp: String?,
    rendererId: String,
    isFatal: Boolean,
    cause: Throwable?,
) : RendererException(rendererId, isFatal, cause) {
    /**
     * The caller's HashMap reference is kept as is, exposed only as a read-only Map.
     */
    private val drmUrls: Map<Drm.Type, HttpUrl>? = drmUrls

    override fun toString() =
        "DRMRendererException($drmUrls, HDCP: $hdcp, rendererId: $rendererId, isFatal: $isFatal, cause: $cause)"
}
