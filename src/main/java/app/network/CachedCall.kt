package app.network

/** The call that loads a cache's whole content (a Retrofit call, possibly a transforming one). */
typealias CachedCall = retrofit2.Call<*>
