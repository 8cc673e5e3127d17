package com.belmenix.playnow.api.v2.common.dto.typealiases

/** The product id of a live channel. */
typealias LiveId = Long
