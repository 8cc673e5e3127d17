package app.network

import retrofit2.Call

/** A [CallDataSource] of a list; its call (kind 1 loads with one call) is [createCall], built anew for each load. */
abstract class PagedDataSource<T>(kind: Int) : CallDataSource<T>(kind) {

    abstract fun createCall(): Call<List<T>>

    override fun getCall(): Call<*> = createCall()
}
