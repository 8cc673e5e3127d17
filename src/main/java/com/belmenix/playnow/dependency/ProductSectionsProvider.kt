/*
 * Resolves product-section data sources from a Koin scope, choosing the qualifier by index and
 * handing the two invoke arguments on as lookup parameters.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.EntityType
import app.datasource.ClearableDataSource
import app.datasource.DataSource
import functions.DefinitionFunction
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope
import app.value.StringValue

class ProductSectionsProvider(
    private val scope: Scope,
    private val index: Int,
) : DefinitionFunction {
    override fun invoke(first: Any?, second: Any?): Any? = when (index) {
        0 -> {
            // Index 0 expects an EntityType and a Long; arguments of any other type make these
            // casts throw.
            val type = first as EntityType
            val productId = second as Long
            scope.get(DataSource::class, StringValue("product_details"), EntityParamsSupplier(type, productId, 0)) as DataSource
        }

        // Indexes 1 and higher take two nullable Ints and pass them to PairValueProvider, with 0
        // here and 1 in the fallback branch.
        1 -> scope.get(ClearableDataSource::class, StringValue("user_main_product_sections"), PairValueProvider(first as Int?, second as Int?, 0) as ParametersDefinition) as ClearableDataSource

        else -> scope.get(ClearableDataSource::class, StringValue("user_movie_product_sections2"), PairValueProvider(first as Int?, second as Int?, 1) as ParametersDefinition) as ClearableDataSource
    }
}
