package app.datasource2

import androidx.lifecycle.MutableLiveData

/** Holds the latest list handed out in shuffled order. */
object ShuffledListHolder {
    val liveData = MutableLiveData<List<Any?>?>()
}
