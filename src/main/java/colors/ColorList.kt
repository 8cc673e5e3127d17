package colors

/** The colours taken from a product's images (its highlight and shade swatches). */
typealias ColorList = app.catalog.items.ProductColors
