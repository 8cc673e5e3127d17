package navigation

import com.belmenix.playnow.model.domain.live.ObreVo

/** Opens the list of channels that [filter] selects (all channels when null). */
interface ChannelListNavigator {
    fun openChannelList(filter: ObreVo?)
}
