/*
 * Wires a favourite-products source for Koin from two sources looked up by the qualifiers products
 * and favourites, calls invalidateOnLogout on it, then passes it to attachErrorLogging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.GenericProduct
import com.belmenix.playnow.model.repository.FavouriteProductsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object FavouriteProductsDataSourceFactory :
    (Scope, ParametersHolder) -> DataSource<List<GenericProduct>> {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): DataSource<List<GenericProduct>> =
        with(scope) {
            // apply returns the same source, so invalidateOnLogout is called on it before
            // attachErrorLogging receives it.
            FavouriteProductsDataSource(
                productsDataSource = get(named("products")),
                favouritesDataSource = get(named("favourites"))
            )
                .apply { invalidateOnLogout() }
                .attachErrorLogging() as DataSource<List<GenericProduct>>
        }
}
