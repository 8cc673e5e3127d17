package com.belmenix.playnow.api.v2.common.dto

/** An EPG item as the screens show it: placed on a live's STB rank ([ExtEpgItem.of] builds one). */
typealias Epg = ExtEpgItem

/** A live channel on one STB rank. */
typealias LiveItem = SpecLiveDigest
