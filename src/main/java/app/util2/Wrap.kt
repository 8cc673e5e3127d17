package app.util2

/** A one-item list of this value. */
fun <T> T.wrap(): List<T> = listOf(this)

/** This call, with its body mapped by [transform] when the call runs (a null body stays null). */
@Suppress("UNCHECKED_CAST")
fun <T, R> retrofit2.Call<T>.wrap(transform: T.() -> R): retrofit2.Call<R> =
    CommonUtils.wrapCall(this) { (it as T).transform() } as retrofit2.Call<R>
