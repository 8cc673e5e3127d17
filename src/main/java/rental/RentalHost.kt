package rental

/** A screen above a product page that offers the rental of the serial the page belongs to. */
interface RentalHost {
    fun setSeries(series: Any?)
}
