package scroll

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Scrolls the player overlay's channel list smoothly to the channel set as target position.
 */
class LiveSmoothScroller(context: Context) : LinearSmoothScroller(context)
