/*
 * Resolves one of twelve Koin definitions, chosen by strategy, and passes the single argument as
 * that definition's parameters. A String is wrapped by KeywordQueryProvider, a List by
 * TypeArgumentsProvider and a Long by LongValueProvider. Every strategy above 10, and any negative
 * one, resolves the voucher schedules definition.
 */
package com.belmenix.playnow.dependency

import app.datasource.ClearableDataSource
import app.datasource.DataSource
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope
import app.value.StringValue

// strategy selects which definition invoke() resolves
class ApiDefinitions(
    val scope: Scope,
    val strategy: Int
) : (Any?) -> Any {

    /**
     * Each cast of p1 is unchecked until it runs, so an argument of the wrong type, or null where
     * a non-null type is cast, throws before any definition is resolved.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any = when (strategy) {
        0 -> scope.get<DataSource>(
            StringValue("document"), KeywordQueryProvider(p1 as String, 0)
        )

        // Null is accepted here and in strategy 9. TypeArgumentsProvider with strategies 0 to 2
        // returns parametersOf(list), which is why it can be passed as parameters.
        1 -> scope.get<ClearableDataSource>(
            StringValue("tvod_product_sections"), TypeArgumentsProvider(0, p1 as List<*>?) as ParametersDefinition
        )

        // Unlike strategies 1 and 9, this cast is non-null, so a null list throws.
        2 -> scope.get<DataSource>(
            StringValue("recommendations"), TypeArgumentsProvider(1, p1 as List<*>) as ParametersDefinition
        )

        3 -> scope.get<ClearableDataSource>(
            StringValue("futureEpgsSearch"), KeywordQueryProvider(p1 as String, 5)
        )

        4 -> scope.get<ClearableDataSource>(
            StringValue("pastEpgsSearch"), KeywordQueryProvider(p1 as String, 4)
        )

        5 -> scope.get<ClearableDataSource>(
            StringValue("tvodSearch"), KeywordQueryProvider(p1 as String, 2)
        )

        6 -> scope.get<ClearableDataSource>(
            StringValue("vodSearch"), KeywordQueryProvider(p1 as String, 1)
        )

        7 -> scope.get<DataSource>(
            StringValue("searchSuggestions"), KeywordQueryProvider(p1 as String, 3)
        )

        // The id-based definitions differ only in name and the last LongValueProvider argument:
        // 13, 3 or 14.
        8 -> scope.get<DataSource>(
            StringValue("user_tvod_details"), LongValueProvider(p1 as Long, 13) as ParametersDefinition
        )

        9 -> scope.get<ClearableDataSource>(
            StringValue("tvod_partial"), TypeArgumentsProvider(2, p1 as List<*>?) as ParametersDefinition
        )

        10 -> scope.get<DataSource>(
            StringValue("vouchers_promotion_products"), LongValueProvider(p1 as Long, 3) as ParametersDefinition
        )

        else -> scope.get<DataSource>(
            StringValue("voucher_products_schedules"), LongValueProvider(p1 as Long, 14) as ParametersDefinition
        )
    }
}
