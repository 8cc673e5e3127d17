package app.filter

/** Decides which values a filtered LiveData passes on. */
fun interface FilterFunction : androidx.arch.core.util.Function<Any?, Boolean>
