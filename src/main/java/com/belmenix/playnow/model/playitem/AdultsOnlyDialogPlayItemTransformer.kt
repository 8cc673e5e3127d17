package com.belmenix.playnow.model.playitem

/** Adults-only playback; [UserNotAdultException] is the failure when the user is not confirmed adult. */
class AdultsOnlyDialogPlayItemTransformer {
    /** The user did not confirm being an adult. */
    class UserNotAdultException : Exception("User is not an adult")
}
