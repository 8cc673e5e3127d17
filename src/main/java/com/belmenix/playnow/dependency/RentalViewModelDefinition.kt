/*
 * Builds a RentalViewModel whose sections come from a SectionsRepository that combines the
 * subscriber context, a factory for price-strategy sources and the "Rental" source, which is also
 * handed to the model directly.
 */
package com.belmenix.playnow.dependency

import app.datasource.ClearableDataSource
import app.datasource2.SectionsRepository
import com.belmenix.playnow.ui.video.rental.RentalViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object RentalViewModelDefinition : (Scope, ParametersHolder) -> RentalViewModel {
    override fun invoke(scope: Scope, it: ParametersHolder): RentalViewModel = RentalViewModel(
        playKinoSectionDataSource = scope.get(named("play_kino")),
        sectionsDataSource = SectionsRepository(
            scope.get(named("subscriber_context")),
            { priceStrategyIds: List<*>? ->
                scope.get<ClearableDataSource>(named("tvod_partial")) {
                    // Each call of the lambda resolves "tvod_partial" with the given id list,
                    // which may be null, as its parameter.
                    parametersOf(priceStrategyIds)
                }
            },
            scope.get(named("Rental"))
        ),
        rentalDataSource = scope.get(named("Rental"))
    )
}
