package app.datasource

import androidx.lifecycle.LiveData

/** The source's loading state, as screens name it: its [DataSource.status]. */
val DataSource.state: LiveData<*>
    get() = status
