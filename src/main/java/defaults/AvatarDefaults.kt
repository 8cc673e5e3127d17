package defaults

import avatars.AvatarConstants

/** The avatar that fills its view with no margin; see AvatarConstants.FULL_BLEED_AVATAR_ID. */
val PLACEHOLDER_AVATAR_ID: Long
    get() = AvatarConstants.FULL_BLEED_AVATAR_ID
