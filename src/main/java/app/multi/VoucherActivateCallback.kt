package app.multi

import app.datasource.DataSource
import app.util2.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit callback. Kinds 15 and 16 map the body of the delegate's response with [transform]
 * (15: a null body stays null; 16: the mapper always runs) and hand it on to [callback] as the
 * answer of [call]. Built for a voucher activation, it runs [onActivated] and refreshes the
 * user's vouchers when the activation succeeds.
 */
@Suppress("UNCHECKED_CAST")
class VoucherActivateCallback private constructor(
    private val kind: Int,
    private val callback: Callback<Any?>?,
    private val call: Call<Any?>?,
    private val transform: ((Any?) -> Any?)?,
    private val repository: Any?,
    private val onActivated: (() -> Unit)?,
) : Callback<Any?> {

    constructor(callback: Callback<Any?>, call: Call<Any?>, transform: (Any?) -> Any?, kind: Int) :
        this(kind, callback, call, transform, null, null)

    constructor(repository: Any, code: String, onActivated: () -> Unit) :
        this(KIND_VOUCHER, null, null, null, repository, onActivated)

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        when (kind) {
            KIND_VOUCHER -> if (response.isSuccessful) {
                (repository as? DataSource)?.refresh()
                onActivated!!.invoke()
            }
            15 -> callback!!.onResponse(this.call!!, CommonUtils.mapNullableResponseBody(response, transform!!) as Response<Any?>)
            else -> callback!!.onResponse(this.call!!, CommonUtils.mapResponseBody(response, transform!!) as Response<Any?>)
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        if (kind != KIND_VOUCHER) callback!!.onFailure(this.call!!, t)
    }

    private companion object {
        const val KIND_VOUCHER = -1
    }
}
