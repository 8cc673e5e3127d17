/*
 * Builds a DataSource of one Section from the shared section_partitioned source. The caller's
 * first parameter must be the section id as a Long. For example, parametersOf(42L) resolves
 * section_partitioned with SectionParams(42). DataSourceFactory.create then pairs that partitioned
 * source with SectionRequest.default(), and error logging is attached.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.DataSourceFactory
import com.belmenix.common.data.source.PartitionedDataSource
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.api.v2.misc.request.SectionRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object SectionDefinition : (Scope, ParametersHolder) -> DataSource<Section> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataSource<Section> {
        val sectionId: Long = parameters.component1()
        val partitioned = scope.get<PartitionedDataSource<SectionRequest, Section>>(
            qualifier = named("section_partitioned"),
            parameters = SectionParams(sectionId)
        )
        return DataSourceFactory.create(partitioned, SectionRequest.default())
            .attachErrorLogging() as DataSource<Section>
    }
}
