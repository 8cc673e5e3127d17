package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.DataSource
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.api.v2.subscriber.dto.SubscriberContext
import com.belmenix.playnow.model.repository.UserLivesDataSource
import com.belmenix.playnow.ui.common.details.product.productdescription.TypedDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object UserLivesSourceFactory : (Scope, ParametersHolder) -> DataSource<List<SpecLiveDigest>> {
    override fun invoke(scope: Scope, it: ParametersHolder): DataSource<List<SpecLiveDigest>> {
        // The "all_lives" qualifier separates the full live list from the user-specific list built
        // here.
        // The program registers both sources untyped (DataModule): they are read through the typed adapter.
        val allLives = TypedDataSource<List<SpecLiveDigest>>(scope.get(named("all_lives")))
        // The user list is built from the subscriber context and all lives. Invalidation on logout
        // stops a new session from seeing the previous user's list.
        return UserLivesDataSource(
            TypedDataSource<SubscriberContext>(scope.get(named("subscriber_context"))),
            allLives
        ).apply { invalidateOnLogout() }.errorLogging() as DataSource<List<SpecLiveDigest>>
    }
}
