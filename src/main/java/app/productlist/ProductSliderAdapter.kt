package app.productlist

/** The horizontal slider of a section's products: the product list with its primary/secondary actions and ribbon ids. */
typealias ProductSliderAdapter = productlist.ProductListAdapter
