package app.arch

/** Maps one value to another (androidx.arch's Function, as Transformations take it). */
interface MappingFunction : androidx.arch.core.util.Function<Any?, Any?>
