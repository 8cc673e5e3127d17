/*
 * Turns a document alias into a data source by resolving the definition named candy_shop_documents
 * from the held scope, with the alias passed as its only parameter.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.Document
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class DrabeVoDocumentsFactory(private val thisSingle: Scope) : (String) -> DataSource<Document> {
    override operator fun invoke(alias: String): DataSource<Document> =
        thisSingle.get(qualifier = named(name = "candy_shop_documents"),
                       parameters = AliasParametersFactory(alias))
}
