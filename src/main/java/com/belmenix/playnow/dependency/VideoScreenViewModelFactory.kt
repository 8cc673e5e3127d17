package com.belmenix.playnow.dependency

import com.belmenix.common.data.source.PagedDataSource2
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.ui.video.video.VideoScreenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class VideoScreenViewModelFactory :
    Function2<Scope, ParametersHolder, VideoScreenViewModel> {

    companion object {
        val instance = VideoScreenViewModelFactory()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): VideoScreenViewModel {
        val viewModel = VideoScreenViewModel(
            scope.get(qualifier = named("hbo")),
            { first, max ->
                scope.get(
                    PagedDataSource2::class,
                    qualifier = named("user_movie_product_sections2")
                ) {
                    // Called once per page request, so each window gets its own source resolved
                    // with first and max as parameters.
                    parametersOf(first, max)
                }
            },
            scope.get(
                qualifier = named("user_tvod_product_sections")
            ),
        )


        val playNowApi = scope.get<PlayNowApi>()
        // Refresh the screen whenever the subscriber changes
        playNowApi.subscriberLiveData().observeForever {
            viewModel.refresh()
        }
        return viewModel
    }
}
