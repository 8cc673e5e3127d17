/*
 * Resolves one of three Koin definitions chosen by strategy and forwards the three arguments as
 * that definition's parameters. The details definition gets a Long, a list and a flag. The two
 * catalog sections get a String, an OrderType and a SortType wrapped by SortedListSupplier.
 */
package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType
import app.datasource.ClearableDataSource
import app.datasource.DataSource
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import app.value.StringValue

// strategy selects which definition invoke() resolves
class CatalogProductSectionDefinition(
    val scope: Scope,
    val strategy: Int
) : (Any?, Any?, Any?) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?
    ): Any = when (strategy) {
        0 -> scope.get<DataSource>(
            StringValue("tvod_details"),
            { parametersOf(p1 as Long, p2 as List<String>?, p3 as Boolean?) }
        )
        // Strategy 1 casts all three arguments as nullable. The fallback casts them as non-null,
        // so a null argument throws there.
        1 -> scope.get<ClearableDataSource>(
            StringValue("catalog_vod_product_section"),
            SortedListSupplier(p1 as String?, p2 as OrderType?, p3 as SortType?, 0)
        )
        else -> scope.get<ClearableDataSource>(
            StringValue("catalog_tvod_product_section"),
            SortedListSupplier(p1 as String, p2 as OrderType, p3 as SortType, 1)
        )
    }
}
