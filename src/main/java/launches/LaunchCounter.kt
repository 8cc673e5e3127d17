package launches

import androidx.lifecycle.LiveData

/** How many times the app's main screen has been resumed, kept across launches. */
interface LaunchCounter {
    val launchCount: LiveData<Int>
}
