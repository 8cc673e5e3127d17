package sections

/** A row of the home list (MainScreenHandler kind 14 submits them): the home's rows. */
typealias SectionItem = app.items.ResultItem

/** A row of entries: the home's banner row (its items). */
typealias ListSectionItem = app.items.BannerListItem

/** A row of one section with its link (a tap opens the section's deep link, as the home's section tap does). */
typealias HighlightSectionItem = app.items.ProductSectionItem
