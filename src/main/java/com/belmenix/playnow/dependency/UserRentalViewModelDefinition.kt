/*
 * Builds a UserRentalViewModel from two bindings in constructor order: "Rental", which
 * AccountViewModel also receives, and "watched_bookmarks".
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.account.yourcontent.rental.UserRentalViewModel
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

val UserRentalViewModelDefinition: Definition<UserRentalViewModel> = {
    UserRentalViewModel(
        get(named("Rental")),
        get(named("watched_bookmarks")),
    )
}
