package groups

import androidx.media3.common.Tracks

/** The index of the group's selected track, or null when none of its tracks is selected. */
fun Tracks.Group.selectedTrackIndex(): Int? = (0 until length).firstOrNull { isTrackSelected(it) }
