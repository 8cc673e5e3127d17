package network

/** The Retrofit callback that hands a call's outcome to a (Result) -> Unit function. */
typealias ResultCallback<T> = app.network.ResultCallback<T>
