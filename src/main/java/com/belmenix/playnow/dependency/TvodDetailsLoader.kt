/*
 * Turns a product id into its TVOD details source by resolving "user_tvod_details" with that id as
 * the parameter, at call time.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.Tvod
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class TvodDetailsLoader(private val scope: Scope) : (Long) -> DataSource<Tvod> {
    override fun invoke(productId: Long): DataSource<Tvod> {
        return scope.get(named("user_tvod_details")) {
            parametersOf(productId)
        }
    }
}
