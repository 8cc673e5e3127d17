package app.livedata

/** One observed value, kept as it came (null included). */
class ValueWrapper(val value: Any?)
