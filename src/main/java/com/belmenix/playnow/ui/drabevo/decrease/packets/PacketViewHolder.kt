package com.belmenix.playnow.ui.drabevo.decrease.packets

/** The row of a packet to deactivate (item_package), which binds a PacketDigest. */
typealias PacketViewHolder = PacketDigestViewHolder
