package app.common

import app.time.ReferenceInstants
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/** Milliseconds from [ReferenceInstants.REFERENCE_INSTANT] to [instant]; negative before it. */
fun coreDataEpochMilli(instant: Instant): Long = Duration.between(ReferenceInstants.REFERENCE_INSTANT, instant).toMillis()
