package functions

/** A supplier of one value, read by invoke(). */
typealias ValueSupplier<T> = () -> T
