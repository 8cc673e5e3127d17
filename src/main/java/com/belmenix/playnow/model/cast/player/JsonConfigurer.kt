/*
 * Configures JSON to skip unknown keys, parse leniently, coerce bad inputs to defaults, encode
 * defaults and pretty-print output.
 */
package com.belmenix.playnow.model.cast.player

import kotlinx.serialization.json.JsonBuilder

internal object JsonConfigurer : (JsonBuilder) -> Unit {

    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.isLenient = true
        builder.coerceInputValues = true
        builder.encodeDefaults = true
        builder.prettyPrint = true
    }
}
