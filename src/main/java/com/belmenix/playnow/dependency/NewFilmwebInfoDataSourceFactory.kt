/*
 * Makes a Filmweb info source for one product, taking the product id from the parameters given at
 * lookup and the API from the scope.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.misc.dto.NewFilmwebInfo
import com.belmenix.playnow.model.repository.FilmwebInfoRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NewFilmwebInfoDataSourceFactory : (Scope, ParametersHolder) -> DataSource<List<NewFilmwebInfo>> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DataSource<List<NewFilmwebInfo>> {
        // Destructuring reads the first injection parameter as a Long, so callers must pass the
        // product id first, and the repository below is bound to that id.
        val (productId: Long) = params
        return FilmwebInfoRepository(
            filmwebApi = scope.get(),
            productId = productId
        ).attachErrorLogging() as DataSource<List<NewFilmwebInfo>>
    }
}
