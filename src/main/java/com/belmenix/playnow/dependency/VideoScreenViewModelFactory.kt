/*
 * Builds the VideoScreenViewModel for Koin and ties its HBO and rental section sources to the
 * subscriber LiveData of PlayNowApi, refreshing both on each emission. The observer is registered
 * with observeForever and removed through addCloseable when the view model is cleared, so this
 * factory must run on the main thread.
 */
package com.belmenix.playnow.dependency

import androidx.lifecycle.Observer
import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.video.video.VideoScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import qualifier.remoteKeyQualifier

internal class VideoScreenViewModelFactory :
    Function2<Scope, ParametersHolder, VideoScreenViewModel> {

    companion object {
        val instance = VideoScreenViewModelFactory()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): VideoScreenViewModel {
        // Resolved once so the same api instance feeds the constructor and the subscription below.
        val playNowApi = scope.get<PlayNowApi>()
        val viewModel = VideoScreenViewModel(
            playNowApi,
            scope.get(qualifier = named("hbo")),
            // The promo sections are paged from "user_movie_product_sections2", one source per
            // window (first, max).
            ProductSectionsProvider(scope, 2),
            scope.get(
                qualifier = named("user_tvod_product_sections")
            ),
            scope.get(remoteKeyQualifier(BooleanRemoteKey.SECTION_HBO_VISIBILITY)),
        )

        // Refresh the screen whenever the subscriber changes, until the view model is cleared
        val observer = Observer<Any?> {
            viewModel.hboProductSectionsDataSource.refresh()
            viewModel.rentalProductSectionsDataSource.refresh()
        }
        // If the LiveData already holds a value, observeForever delivers it at once, causing an
        // immediate refresh.
        playNowApi.subscriberLiveData().observeForever(observer)
        viewModel.addCloseable { playNowApi.subscriberLiveData().removeObserver(observer) }
        return viewModel
    }
}
