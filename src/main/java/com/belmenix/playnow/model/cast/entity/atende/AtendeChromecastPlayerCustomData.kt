package com.belmenix.playnow.model.cast.entity.atende

import com.belmenix.playnow.model.cast.entity.ChromeCastPlayerCustomData

/** The custom data the cast receiver gets with a loaded item (the item itself among it). */
typealias AtendeChromecastPlayerCustomData = ChromeCastPlayerCustomData
