package app.datasource

import androidx.lifecycle.LiveData

/** The EPG of the lives, by live id ([live], the same as [data]), and the lives it covers ([liveDigests]). */
interface EpgDataSource : DataSource {
    val live: LiveData<*> get() = data

    val liveDigests: LiveData<*>
}
