package rangeutils

import org.threeten.bp.Duration
import org.threeten.bp.Instant

/** The length of this time range, from its start to its end. */
fun ClosedRange<Instant>.toDuration(): Duration = Duration.between(start, endInclusive)
