package calls

import callutils.MappedCall
import retrofit2.Call

/** This call with its body passed through [transform]. */
fun <T, R> Call<T>.map(transform: (T) -> R): Call<R> = MappedCall(this, transform)
