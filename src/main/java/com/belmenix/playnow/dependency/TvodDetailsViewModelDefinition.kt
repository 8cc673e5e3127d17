package com.belmenix.playnow.dependency

import app.datasource.DataSource
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.common.details.product.tvod.TvodViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The TVOD details screen's view model. Only the product id is passed in; the same id keys the
 * user's TVOD details (ApiDefinitions strategy 8), the filmweb info and the product colors.
 */
internal object TvodDetailsViewModelDefinition : (Scope, ParametersHolder) -> TvodViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): TvodViewModel {
        val (productId: Long) = params
        return TvodViewModel(
            productId,
            ApiDefinitions(scope, 8)(productId) as DataSource,
            scope.get(
                qualifier = named("filmweb_info"),
                parameters = FilmwebInfoParametersFactory(productId)
            ),
            TvodColors(scope.get(named("product_colors"), parameters = ProductColorsParametersFactory(productId))),
            scope.get<PlayNowApi>(),
            TvodFavourites(scope.get(named("favourite_bookmark_repo"))),
            scope.get(named("Rental")),
        )
    }
}

/** The "product_colors" store (a FlagRepository, as its definition hands it over) under the name TvodViewModel reads. */
@Suppress("UNCHECKED_CAST")
private class TvodColors(private val colors: app.playnow.callbacks.FlagRepository) : productcolors.ProductColorsRepository {
    override fun getColors() = colors.value as androidx.lifecycle.LiveData<List<app.catalog.items.ProductColors>>
    override fun update(colors: app.catalog.items.ProductColors, onDone: ((Result<*>) -> Unit)?) = this.colors.storeData(colors, onDone)
}

/** The "favourite_bookmark_repo" favourites (bookmarks by product id) as the list of favourites TvodViewModel reads. */
private class TvodFavourites(private val repository: bookmarks.FavouriteBookmarkRepository) : favourites.FavouriteRepository {
    override val favourites = app.livedata.map(repository.bookmarks) { (it as Map<*, *>?)?.values?.filterIsInstance<app.list2.ListItem>().orEmpty() }
    override fun refresh() = repository.init()
}
