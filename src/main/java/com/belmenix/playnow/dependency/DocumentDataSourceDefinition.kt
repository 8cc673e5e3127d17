/*
 * Koin factory that creates a document data source from the one dependency the scope resolves,
 * with no error logging or other wrapper added.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v1.document.dto.Document
import com.belmenix.playnow.model.repository.DocumentDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DocumentDataSourceDefinition : (Scope, ParametersHolder) -> DataSource<Document> {

  override fun invoke(scope: Scope, it: ParametersHolder): DataSource<Document> {
    return DocumentDataSource(scope.get())
  }
}
