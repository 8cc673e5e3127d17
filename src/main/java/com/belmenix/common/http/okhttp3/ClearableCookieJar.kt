package com.belmenix.common.http.okhttp3

import okhttp3.CookieJar

/** A [CookieJar] whose cookies can all be dropped, as on logout. */
interface ClearableCookieJar : CookieJar {
    fun clear()
}
