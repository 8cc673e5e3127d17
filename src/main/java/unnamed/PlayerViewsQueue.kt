package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.belmenix.playnow.TagLog

/** The player views registered with the renderer, in registration order; the last are current. */
class PlayerViewsQueue(val logger: TagLog) {
    val views = MutableLiveData<List<PlayerViews>>(emptyList())

    /** The most recently registered views, or null when none are registered. */
    val currentViews: LiveData<PlayerViews?> = views.map { it.lastOrNull() }.distinctUntilChanged()
}
