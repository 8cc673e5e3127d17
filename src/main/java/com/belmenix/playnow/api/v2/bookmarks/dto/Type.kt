/*
 * Serializable enum of bookmark kinds, encoded by constant name.
 */
package com.belmenix.playnow.api.v2.bookmarks.dto

import kotlinx.serialization.Serializable

@Serializable
enum class Type {
    FAVOURITE,
    CUSTOM,
    WATCHED,
    FINISHED;
}
