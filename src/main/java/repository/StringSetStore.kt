package repository

/** A preference-backed store of a string set, with its value as LiveData (the search's recent tags). */
typealias StringSetStore = app.playnow.callbacks.PrefsBackedStore
