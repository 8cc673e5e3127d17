package bookmarks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController
import com.belmenix.playnow.api.v2.bookmarks.dto.BookmarksType
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

/** The subscriber's favourites of one [bookmarkType] (products or lives). */
interface FavouriteBookmarkRepository {
    /** The API that adds and deletes the bookmarks. */
    val api: BookmarksController

    val bookmarkType: BookmarksType

    /** The bookmarks by their id. */
    val bookmarks: MutableLiveData<*>

    /** The ids of the favourite products, in the bookmarks' order. */
    val favourites: LiveData<Any?>

    /** Loads the bookmarks again. */
    fun init()

    /** Saves [selectedLives] as the favourite lives, in their order; [callback] gets the outcome. */
    fun saveFavouriteLives(selectedLives: ArrayList<SpecLiveDigest>, callback: (Result<*>) -> Unit)

    /** Replaces the favourite lives with [lives], in their order; [callback] gets the outcome. */
    fun updateFavouriteLives(lives: List<SpecLiveDigest>, callback: (Result<*>) -> Unit)
}
