package com.belmenix.playnow.model.tenant

import kotlinx.serialization.Serializable

/**
 * Every field is optional, so an empty JSON object decodes; the no-arg constructor instead fills
 * Polish texts and a custom-scheme link.
 */
@Serializable
data class TenantDefaultItem(
    val title: String? = null,
    val description: String? = null,
    val buttonTitle: String? = null,
    val buttonLink: String? = null
) {
    // Fields missing from the payload stay null; only the no-arg constructor supplies fallback values.
    constructor() : this(
        "WITAJ W STREAMIX!",
        "Niestety, ale w Twoim pakiecie nie ma telewizji STREAMIX.\nMożesz skorzystać z bogatej kolekcji filmów z naszej Wypożyczalni.\nZnajdziesz ją w sekcji Wideo.",
        "Przejdź do Wideo",
        "streamix://wideo"
    )
}
