package app.callback

/** A typed one-value function object: a filter or mapper that list adapters keep. */
interface ResultCallback<T, R> : (T) -> R
