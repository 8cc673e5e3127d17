/*
 * Registers extra Koin bindings for the LivesDataSourceImpl definition, so one instance answers
 * requests for PartitionedDataSource, LivesDataSource or DataSource.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.playnow.model.repository.LivesDataSource
import com.belmenix.playnow.model.repository.LivesDataSourceImpl
import org.koin.core.definition.BeanDefinition
import org.koin.core.module.dsl.binds

internal object LivesDataSourceBindings : (BeanDefinition<LivesDataSourceImpl>) -> Unit {
    override operator fun invoke(definition: BeanDefinition<LivesDataSourceImpl>): Unit = with(definition) {
        // Without this list, only LivesDataSourceImpl itself could be resolved from this
        // definition.
        binds(listOf(PartitionedDataSource::class, LivesDataSource::class, DataSource::class))
    }
}
