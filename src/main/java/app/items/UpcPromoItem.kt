package app.items

/** The UPC promotion card, shown to UPC subscribers (outside the START tenant) with no packets. */
class UpcPromoItem : ResultItem() {
    override val id: Any
        get() = -8L
}
