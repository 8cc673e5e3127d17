package app.account

import androidx.lifecycle.LiveData
import com.belmenix.playnow.api.PlayNowApi

/** The account facts the rate module needs, read from the API client. */
class ApiCallAdapter(private val api: PlayNowApi) {
    /** True while a subscriber is logged in. */
    val signedIn: LiveData<Boolean>
        get() = api.isLoggedIn
}
