package unnamed

import com.belmenix.playnow.ui.tv.tv.channels.ChannelListFragment
import display.DisplayMode
import display.NarrowDisplayMode
import display.WideDisplayMode

/**
 * Sets the channel list's column count for the display mode (the branch that was merged into
 * ResultCallback as its kind 2).
 */
class ChannelColumnsCallback(val flag: Boolean, val target: ChannelListFragment) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        val mode = value as DisplayMode?
        val fragment = target as ChannelListFragment
        // Nothing changes when the flag is false or the mode is null.
        if (flag && mode != null) {
            // With the flag set, wide mode gets 8 columns and narrow mode 5.
            val columns = when (mode) {
                is WideDisplayMode -> if (flag) 8 else 5
                is NarrowDisplayMode -> if (!flag) 3 else 5
            }
            fragment.updateSpanCount(columns)
        }
        return Unit
    }
}
