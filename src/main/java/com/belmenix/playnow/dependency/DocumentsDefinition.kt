/*
 * Builds the Koin definition for the document source. The candy_shop_documents dependency,
 * resolved with the RegulaminParams key, feeds a DocumentsDataSource. That source is wrapped with
 * a 60-minute duration through the minrefreshdelay helper and then given error logging.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.util.minrefreshdelay.wrap
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.model.candy.DocumentsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.threeten.bp.Duration

object DocumentsDefinition : (Scope, ParametersHolder) -> DataSource<Document> {
    override fun invoke(scope: Scope, it: ParametersHolder): DataSource<Document> {
        return DocumentsDataSource(scope.get(named("candy_shop_documents"), RegulaminParams))
            .wrap(Duration.ofMinutes(60L))
            .attachErrorLogging() as DataSource<Document>
    }
}
