package favourites

import androidx.lifecycle.LiveData
import app.list2.ListItem

/**
 * The subscriber's favourite products; [refresh] reloads them from the server.
 */
interface FavouriteRepository {
    val favourites: LiveData<List<ListItem>>

    fun refresh()
}
