package com.belmenix.playnow.ui.tv.tv.channels

/** The channel list's view model under the name the Koin definitions use. */
typealias ChannelsViewModel = ChannelListViewModel
