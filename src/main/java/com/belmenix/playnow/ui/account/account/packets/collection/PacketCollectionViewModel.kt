package com.belmenix.playnow.ui.account.account.packets.collection

/** The packet collection screen's view model, under the name the Koin definitions use. */
typealias PacketCollectionViewModel = SectionViewModel
