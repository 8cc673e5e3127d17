/*
 * Wraps one of three request sources as a RetrofitDataSource. The constructor used fixes
 * sourceKind, and createCall casts source back by that kind to build its Retrofit call. Clearing a
 * KeyedCache source posts an empty map as the data; other kinds use the base clear.
 */
package app.playnow.callbacks

import app.network.RetrofitDataSource
import com.belmenix.playnow.api.v2.misc.MiscellaneousController
import com.belmenix.playnow.api.v2.product.ProductController
import retrofit2.Call

/**
 * sourceKind is 0, 1 or 2 through the public constructors and must match the runtime type of
 * source, because createCall and clear cast on it.
 */
class ControllerBackedCache private constructor(val sourceKind: Int, val source: Any) :
    RetrofitDataSource<Any?>(1) {

    constructor(
        cache: KeyedCache
    ): this(0, cache)

    constructor(
        miscellaneousController: MiscellaneousController
    ): this(1, miscellaneousController)

    constructor(
        productController: ProductController
    ) : this(2, productController)

    @Suppress("UNCHECKED_CAST")
    override fun createCall(): Call<Any?> = when (sourceKind) {
        0 -> (source as KeyedCache).getApi()
        1 -> (source as MiscellaneousController).getApiInfo()
        else -> (source as ProductController).searchTags()
    } as Call<Any?>

    override fun clear() {
        when (sourceKind) {
            0 -> {
                // postValue hands the empty map to the main thread later, so it is not yet visible
                // when clear returns.
                _data.postValue(emptyMap<Any?, Any?>())
            }
            else -> super.clear()
        }
    }

    /** The status of the loads (null, or the error of the last one), as the caches read it. */
    val store: androidx.lifecycle.LiveData<*> get() = status
}
