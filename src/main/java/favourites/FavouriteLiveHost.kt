package favourites

import com.belmenix.playnow.ui.tv.tv.TvNavigationCallback
import com.belmenix.playnow.ui.tv.tv.favouritelive.FavouriteLiveFragmentType

/**
 * Opens the favourite lives screens (create or edit the list) over the current screen. [callback]
 * runs when the user finishes there.
 */
interface FavouriteLiveHost {
    fun openFavouriteLive(favouriteLiveSubFragment: FavouriteLiveFragmentType, callback: TvNavigationCallback?)
}
