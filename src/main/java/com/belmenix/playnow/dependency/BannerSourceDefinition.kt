/*
 * Builds the banner data source for dependency injection: it takes the banner API client from the
 * Koin scope, wraps it in a BannerRepository and returns the result of attachErrorLogging on it.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.Banner
import com.belmenix.playnow.model.repository.BannerRepository
import com.belmenix.playnow.api.v2.banner.BannerController as BannerApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides [BannerRepository] that allows to retrieve banners.
 */
internal class BannerSourceDefinition : (Scope, ParametersHolder) -> DataSource<List<Banner>> {

    override fun invoke(scope: Scope, params: ParametersHolder): DataSource<List<Banner>> {
        with(scope) {
            val bannerApi = get<BannerApi>()
            // Callers get the attachErrorLogging result rather than the bare repository, and the
            // parameters holder is ignored.
            return BannerRepository(
                bannerApi
            ).attachErrorLogging()
        }
    }
}
