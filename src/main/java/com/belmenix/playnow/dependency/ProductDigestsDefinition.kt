/*
 * Koin factory that builds a product-digests data source for one product, whose id arrives as the
 * first injection parameter, and wraps it with error logging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.model.repository.ProductDigestsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProductDigestsDefinition : (Scope, ParametersHolder) -> DataSource<List<ProductDigest>> {

  override fun invoke(scope: Scope, params: ParametersHolder): DataSource<List<ProductDigest>> {
    // The first parameter must be a Long, as in parametersOf(42L); an Int fails the type check.
    val (productId: Long) = params

    return ProductDigestsDataSource(
      api = scope.get(),
      productId = productId,
    ).attachErrorLogging() as DataSource<List<ProductDigest>>
  }
}
