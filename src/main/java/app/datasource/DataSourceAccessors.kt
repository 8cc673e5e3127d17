package app.datasource

import androidx.lifecycle.LiveData

/** The cache names of a source's two streams: its data ... */
fun DataSource.getLiveData(): LiveData<*> = data

/** ... and its status. */
fun DataSource.getStore(): LiveData<*> = status
