/*
 * Koin definition that builds a DocumentsRepository over the resolved DocumentApi and returns it,
 * passed through wrapDataSource, as a data source of document lists.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v1.document.dto.Document
import com.belmenix.playnow.model.repository.DocumentsRepository
import documents.DocumentApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DataModuleDefinition36 : Function2<Scope, ParametersHolder, DataSource<List<Document>>> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataSource<List<Document>> =
        wrapDataSource(DocumentsRepository(scope.get<DocumentApi>())) as DataSource<List<Document>>
}
