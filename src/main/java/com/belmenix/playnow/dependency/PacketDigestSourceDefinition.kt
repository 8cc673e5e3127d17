/*
 * Builds the packet digest data source. It creates a ProductPacketsClient from two dependencies
 * resolved by type from the scope, wraps it in ProductPacketsDataSource, calls invalidateOnLogout
 * on it, and returns the attachErrorLogging result.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.model.repository.ProductPacketsClient
import com.belmenix.playnow.model.repository.ProductPacketsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Returns [ProductPacketsDataSource], that allows to get packets.
 */
internal class PacketDigestSourceDefinition :
    (Scope, ParametersHolder) -> DataSource<List<PacketDigest>> {
    override fun invoke(scope: Scope, params: ParametersHolder): DataSource<List<PacketDigest>> {
        with(scope) {
            // Both get() calls infer their type from the client's constructor parameters, so
            // matching bindings must exist in the scope.
            val productPacketsDataSource = ProductPacketsDataSource(
                ProductPacketsClient(
                    get(),
                    get()
                )
            )
            // This is called on the source itself before wrapping, so it acts on the instance that
            // is then wrapped and returned.
            productPacketsDataSource.invalidateOnLogout()
            return productPacketsDataSource.attachErrorLogging()
        }
    }
}
