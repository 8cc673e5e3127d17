package app.tv.ui

import android.view.View
import android.view.ViewGroup
import com.belmenix.common.http.okhttp3.retrofit.RetrofitException
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentLoaderCallback
import com.belmenix.playnow.ui.common.LoaderIndicator.State
import errors.ErrorReporter
import errors.RetryAwareErrorReporter
import androidx.transition.AutoTransition as DefaultTransition
import androidx.transition.Transition as ViewTransition
import androidx.transition.TransitionManager as TransitionRunner
import util.ViewFinder

class LoaderIndicatorController(
    private val progressView: View,
    private val errorHandler: ErrorReporter?,
    private val contentView: View?,
) {
    internal var state: State = State.HAS_DATA

    /**
     * Set by showContent and cleared by showEmpty.
     */
    private var errorsSuppressed = false

    init {
        setOnRetryListener(DocumentLoaderCallback(this, 2))
    }

    fun showContent() {
        errorsSuppressed = true
        applyState(State.HAS_DATA)
    }

    fun showError(cause: Throwable?) {
        // A null cause is ignored and leaves the view unchanged.
        if (cause == null) {
            return
        }
        // While errors are suppressed, applyState leaves state as it was, so the check below sees
        // the previous state.
        applyState(State.ERROR)
        // While suppressed, only Retrofit failures are reported, and only when no data is shown.
        errorHandler?.report(
            if (errorsSuppressed &&
                (state == State.HAS_DATA || ViewFinder.causeChain(cause).none { it is RetrofitException })
            ) null else cause,
        )
    }

    fun showEmpty() {
        errorsSuppressed = false
        applyState(State.NO_DATA)
    }

    fun showLoading() = applyState(State.LOADING)

    /**
     * Shows a data source's status: a [State] as it is, an error as an error, no status (the data
     * came) as content.
     */
    fun notify(status: Any?) {
        when (status) {
            is State -> applyState(status)
            is Throwable -> showError(status)
            null -> showContent()
        }
    }

    fun updateState(status: Any?) = notify(status)

    fun presentState(status: Any?) = notify(status)

    fun hide() = showContent()
    fun show(cause: Throwable?) = showError(cause)
    fun onLoaded() = showContent()
    fun onError(cause: Throwable?) = showError(cause)

    /**
     * Reports [cause] for the screen showing [view]; a retry asked for from the error runs
     * [retryHandler].
     */
    fun showDialogInfo(view: View, cause: Throwable, retryHandler: () -> Unit) {
        setOnRetryListener { retryHandler() }
        showError(cause)
    }

    fun setOnRetryListener(listener: (Any?) -> Unit) {
        (errorHandler as? RetryAwareErrorReporter)?.onRetry = listener
    }

    fun applyState(d: State) {
        // While errors are suppressed, ERROR is shown on screen but not recorded in state.
        if (!errorsSuppressed || d != State.ERROR) {
            state = d
        }
        val loading = d == State.LOADING
        // progressView must have a ViewGroup parent, or this cast throws.
        val group = progressView.parent as ViewGroup
        val transition: ViewTransition = DefaultTransition()
        transition.targets.add(progressView)
        // Started before the visibility changes, so those changes run through this transition on
        // progressView.
        TransitionRunner.beginDelayedTransition(group, transition)
        progressView.visibility = if (loading) View.VISIBLE else View.GONE
        // The content view is visible only in NO_DATA.
        contentView?.visibility = if (d != State.NO_DATA) View.GONE else View.VISIBLE
        // Any non-error state clears a previously reported error.
        if (d != State.ERROR) {
            errorHandler?.report(null)
        }
    }

    companion object {
        /** The form the catalogs build it in: the progress view, the error display and the empty view. */
        operator fun invoke(loadingIndicator: View, displayData: ErrorReporter?, emptyViewMessage: View?) =
            LoaderIndicatorController(loadingIndicator, displayData, emptyViewMessage)

        /** The EPG rows' form: the loading frame and the list's state view. */
        operator fun invoke(frame: android.widget.FrameLayout, viewController: ErrorReporter?, contentView: View?) =
            LoaderIndicatorController(frame, viewController, contentView)
    }
}
