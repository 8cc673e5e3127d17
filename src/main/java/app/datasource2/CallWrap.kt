package app.datasource2

import com.belmenix.common.http.okhttp3.retrofit.mapCall
import retrofit2.Call

/** This call with its body turned into [transform]'s result (the body is the receiver). */
internal fun <T, R> Call<T>.wrap(transform: T.() -> R): Call<R> = mapCall { it.transform() }
