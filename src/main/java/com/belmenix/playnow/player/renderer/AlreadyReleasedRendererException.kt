/*
 * A renderer error that is always fatal, with its own toString naming this subclass.
 */
package com.belmenix.playnow.player.renderer

class AlreadyReleasedRendererException(rendererId: String) : RendererException(rendererId, true) {

    override fun toString() = "AlreadyReleasedRendererException(rendererId: $rendererId, isFatal: $isFatal)"
}
