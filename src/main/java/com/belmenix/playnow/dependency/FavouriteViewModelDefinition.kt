package com.belmenix.playnow.dependency

import com.belmenix.playnow.ui.account.account.yourcontent.favourite.FavouriteViewModel
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

/**
 * Needs both "favourite_bookmark_repo" and "favourite_products"; AccountViewModel receives only the latter.
 */
internal val FavouriteViewModelDefinition: Definition<FavouriteViewModel> = {
    FavouriteViewModel(
        get(named("favourite_bookmark_repo")),
        get(named("favourite_products"))
    )
}
