package errors

import com.belmenix.playnow.ui.MainActivityDelegate

/**
 * MainActivity's error handler: every error it gets is shown through the activity's [delegate].
 * A null error is ignored.
 */
class ErrorPresenter(private val delegate: MainActivityDelegate) : ErrorHandler {
    override fun handleError(error: Throwable?) {
        if (error != null) {
            delegate.showError(error)
        }
    }
}
