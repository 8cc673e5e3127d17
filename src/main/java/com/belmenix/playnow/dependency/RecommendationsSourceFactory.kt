/*
 * Turns a list of Long ids into a DataSource of product lists keyed by Long. The source is
 * resolved from the scope under "recommendations", and the ids are passed as parameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.Product
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class RecommendationsSourceFactory(
    private val scope: Scope
) : (List<Long>) -> DataSource<Map<Long, List<Product>>> {
    /**
     * Each call runs a new resolution with the given ids.
     */
    override fun invoke(it: List<Long>) = scope.get<DataSource<Map<Long, List<Product>>>>(
        named("recommendations"),
        RecommendationsParameters(it)
    )
}
