package com.belmenix.playnow.model

import com.belmenix.playnow.api.v2.common.dto.interfaces.IEpgItem
import org.threeten.bp.Instant

/** A programme on air now: a recording of it would still be under way. */
val IEpgItem.isCurrentlyRecording: Boolean
    get() = Instant.now().let { hasStarted(it) && !hasEnded(it) }
