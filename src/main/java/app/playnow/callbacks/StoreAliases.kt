package app.playnow.callbacks

import com.belmenix.playnow.dependency.ColorsListDataSource

/** A preference store that posts its read failures to [PrefsBackedStore.errors]. */
typealias ErrorAwareSource = PrefsBackedStore

/** One product's colors, picked from the products' colors map by its product id. */
typealias ProductsColorsSource = ColorsListDataSource

val ProductsColorsSource.key: Long get() = productId
