package app.tv.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.datasource.DataSource
import app.datasource.state.DataSourceStateObserver
import com.belmenix.common.data.source.DataSourceException
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

class StateViewController(
    val contentView: View,
    val errorView: View,
    val animated: Boolean = true
) : DataSourceStateObserver() {

    /** The form with the default-arguments mask that some callers still pass: bit 4 leaves animated at its default. */
    constructor(contentView: View, errorView: View, animated: Boolean, defaultsMask: Int) :
        this(contentView, errorView, if (defaultsMask and 4 != 0) true else animated)

    /**
     * retryView is the same view as errorView, so every visibility change or click listener set on
     * one applies to both.
     */
    val retryView = errorView

    override fun showError(dataSource: DataSource, dataSourceError: DataSourceException) {
        // Clicking the error view retries the data source that failed.
        retryView.setOnClickListener { retry(dataSource) }
        retryView.visibility = View.GONE
        applyState(displayError = true)
    }

    override fun showLoading() {
        applyState(displayError = false)
    }

    override fun showFailure(error: Throwable) {
        retryView.visibility = View.GONE
        // Clearing the listener leaves the failure view inert, unlike the error case.
        retryView.setOnClickListener(null)
        applyState(displayError = true)
    }

    override fun retry(dataSource: DataSource) {
        // Fails unless errorView is attached under a ViewGroup parent.
        val container = (errorView.parent as ViewGroup)
        val transition = AutoTransition().apply {
            this@apply.addTarget(errorView)
            this@apply.addTarget(retryView)
        }
        TransitionManager.beginDelayedTransition(container, transition)

        errorView.visibility = View.GONE
        retryView.visibility = View.GONE
        // onRetry is nullable; with none set, retry only hides the error view.
        onRetry?.invoke(dataSource)
    }

    fun applyState(displayError: Boolean) {
        val container = (errorView.parent as ViewGroup)
        val transition = AutoTransition().apply {
            this@apply.addTarget(errorView)
            this@apply.addTarget(retryView)
            this@apply.addTarget(contentView)
        }
        if (animated) TransitionManager.beginDelayedTransition(container, transition)

        // Without the animated flag the state changes apply at once, with no transition
        errorView.visibility = if (displayError) View.VISIBLE else View.GONE
        retryView.visibility = if (displayError) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE, so the content keeps its layout space while hidden.
        contentView.visibility = if (displayError) View.INVISIBLE else View.VISIBLE
    }

    companion object {
        /** The form the catalogs build it in: the list, the error text and the large-screen flag (animated stays at its default, as every other caller leaves it). */
        operator fun invoke(view: View, errorMessage: View, isPad: Boolean) = StateViewController(view, errorMessage)

        /** The home screen's form: the list, the error text and whether errors show full screen (animated stays at its default). */
        operator fun invoke(recyclerView: RecyclerView, errorView: View, displayFullscreenError: Boolean) =
            StateViewController(recyclerView, errorView)
    }
}
