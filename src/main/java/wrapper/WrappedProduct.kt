package wrapper

import com.belmenix.playnow.api.v2.common.dto.Product

/** A product that wraps another one; the tiles show the wrapped product's images. */
interface WrappedProduct {
    fun unwrap(): Product
}
