package measurement

/** A screen that reports its measurement parameters (the analytics package's interface). */
typealias ScreenMeasurable = analytics.ScreenMeasurable
