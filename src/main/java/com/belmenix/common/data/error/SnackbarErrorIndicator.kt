/*
 * Shows errors as Material snackbars on a view and keeps a set of those still on screen so they
 * can be dismissed together. A data-source error gets an indefinite snackbar whose retry action
 * dismisses every tracked snackbar and then notifies the retry listener. Any other error gets a
 * long snackbar with no action. Clearing the error, or the lifecycle reaching ON_DESTROY,
 * dismisses them all.
 */
package com.belmenix.common.data.error

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.material.snackbar.Snackbar
import app.datasource.DataSource
import com.belmenix.common.data.source.DataSourceException

class SnackbarErrorIndicator(
    val view: View,
    val retryButtonText: CharSequence,
    val errorFormatter: ErrorFormatter = DefaultErrorFormatter(),
    val lifecycle: Lifecycle? = null
) : DataSourceErrorIndicator() {
    companion object {
        const val logTag = "n7.SnackbarErrorI"
    }

    /**
     * The activity's content view is the anchor. The lifecycle, and so dismissal on destroy, is
     * only wired up when the activity is a FragmentActivity.
     */
    constructor(
        activity: Activity,
        retryButtonText: CharSequence,
        errorFormatter: ErrorFormatter = DefaultErrorFormatter(),
    ) : this(
        activity.findViewById<View>(android.R.id.content)!!,
        retryButtonText,
        errorFormatter,
        (activity as? FragmentActivity)?.lifecycle
    )

    constructor(
        activity: Activity,
        @StringRes retryButtonTextStr: Int,
        errorFormatter: ErrorFormatter = DefaultErrorFormatter(),
    ) : this(
        activity.findViewById<View>(android.R.id.content)!!,
        retryButtonTextStr,
        errorFormatter,
        (activity as? FragmentActivity)?.lifecycle
    )

    /**
     * requireView throws if the fragment has no view yet, so build this only once its view exists.
     */
    constructor(
        fragment: Fragment,
        retryButtonText: CharSequence,
        errorFormatter: ErrorFormatter = DefaultErrorFormatter(),
    ) : this(
        fragment.requireView(),
        retryButtonText,
        errorFormatter,
        fragment.lifecycle
    )

    constructor(
        fragment: Fragment,
        @StringRes retryButtonTextStr: Int,
        errorFormatter: ErrorFormatter = DefaultErrorFormatter()
    ) : this(
        fragment.requireView(),
        retryButtonTextStr,
        errorFormatter,
        fragment.lifecycle
    )

    /**
     * Resolves the string resource through the view's context before delegating.
     */
    constructor(
        view: View,
        @StringRes retryButtonTextStr: Int,
        errorFormatter: ErrorFormatter = DefaultErrorFormatter(),
        lifecycle: Lifecycle? = null
    ) : this(
        view,
        view.context.getString(retryButtonTextStr),
        errorFormatter,
        lifecycle
    )

    /**
     * Holds snackbars that have been shown and not yet dismissed; their onDismissed callbacks
     * remove them.
     */
    private val snackbars = mutableSetOf<Snackbar>()

    init {
        // Dismiss all shown snackbars once the owner is destroyed
        lifecycle?.addObserver(object : LifecycleObserver {
            @Suppress("unused")
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                dismissSnackbars()
                // Detaches itself so the cleanup runs once.
                this@SnackbarErrorIndicator.lifecycle?.removeObserver(this)
            }
        })
    }

    override fun onDataSourceError(dataSource: DataSource, dataSourceError: DataSourceException) {
        try {
            // Formats the wrapped cause when there is one, otherwise the wrapper itself.
            val msg = errorFormatter.format(dataSourceError.cause ?: dataSourceError)
            val snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction(retryButtonText) { onRetryClicked(dataSource) }
            showSnackbar(snackbar)
        } catch (e: IllegalArgumentException) {
            Log.e(logTag, "Could not show snackbar: $e")
        }
    }

    private fun dismissSnackbars() {
        snackbars.forEach { it.dismiss() }
        // Empties the set at once instead of waiting for each onDismissed callback.
        snackbars.clear()
    }

    private fun onRetryClicked(dataSource: DataSource) {
        // Dismisses every tracked snackbar, not just the one whose action was tapped, before the
        // retry runs.
        dismissSnackbars()
        notifyRetryListener(dataSource)
    }

    private fun showSnackbar(snackbar: Snackbar) {
        snackbars.add(snackbar)
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                snackbars.remove(snackbar)
            }
        })
        snackbar.show()
    }

    override fun onErrorCleared() {
        dismissSnackbars()
    }

    override fun showError(throwable: Throwable) {
        val msg = errorFormatter.format(throwable)
        // This snackbar has no action, so only data-source errors offer a retry. It is still
        // tracked, so clearing or destroy removes it.
        val snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
        showSnackbar(snackbar)
    }
}
