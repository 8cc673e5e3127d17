/*
 * Koin definition that builds a documents repository for one alias read from the definition
 * parameters, then layers a 60-minute minimum refresh delay and error logging over it.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.common.data.source.util.minrefreshdelay.withMinRefreshDelay
import com.belmenix.playnow.api.v2.common.dto.Document
import com.belmenix.playnow.model.candy.DrabeVoDocumentsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.threeten.bp.Duration

object DrabeVoDocumentsDefinition : (Scope, ParametersHolder) -> DataSource<Document> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataSource<Document> {
        // The document alias is the first definition parameter
        val (alias: String) = parameters
        // The refresh delay wraps the repository first, so error logging ends up as the outermost
        // layer.
        return DrabeVoDocumentsRepository(
            documentsApi = scope.get(),
            alias = alias
        ).withMinRefreshDelay(Duration.ofMinutes(60L))
            .withErrorLogging() as DataSource<Document>
    }
}
