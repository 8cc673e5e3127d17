package app.network

import retrofit2.Call

/**
 * A [CallDataSource] loaded with the one call of [createRequest]; [pageSize] is the number of
 * pages it is loaded in, one for all its users.
 */
abstract class PagedRetrofitBase(val pageSize: Int) : CallDataSource<Any>(1) {
    abstract fun createRequest(): Call<*>

    override fun getCall(): Call<*> = createRequest()
}
