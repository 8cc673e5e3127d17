/*
 * Supplies extra Koin type bindings for the LiveRepository definition, so that one instance is
 * also resolved as a PagedDataSource or PartitionedDataSource.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.playnow.model.repository.LiveRepository
import org.koin.core.definition.BeanDefinition
import org.koin.core.module.dsl.binds

internal object LiveRepositoryBindings : (BeanDefinition<LiveRepository>) -> Unit {
    override operator fun invoke(definition: BeanDefinition<LiveRepository>): Unit = with(definition) {
        // Each class listed here becomes another key for this definition.
        binds(listOf(PagedDataSource::class, PartitionedDataSource::class))
    }
}
