package retry

import okhttp3.HttpUrl

/** The backend host a connectivity probe tries (ScheduledJobRunner), and how many attempts the caller allows. */
class RetryPolicy(baseUrl: HttpUrl, val attempts: Int) {
    val host: String = baseUrl.host
}
