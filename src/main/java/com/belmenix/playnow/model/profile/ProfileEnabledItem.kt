package com.belmenix.playnow.model.profile

import kotlinx.serialization.Serializable

/**
 * Both fields are optional, so a payload omitting either still decodes, leaving it null.
 */
@Serializable
data class ProfileEnabledItem(
    val profilesEnabled: Boolean? = null,
    val childAvatarId: Long? = null
) {
    // Fields missing from the payload stay null; only the no-arg constructor supplies fallback values.
    constructor() : this(false, 2L)
}
