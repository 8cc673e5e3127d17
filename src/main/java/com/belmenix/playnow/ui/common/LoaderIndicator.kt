package com.belmenix.playnow.ui.common

import android.view.View
import app.tv.ui.LoaderIndicatorController
import errors.ErrorReporter

/**
 * Shows a screen's loading state: the progress view while loading, [contentView] when there is no
 * data, and errors through [errorReporter]. The view work is done by LoaderIndicatorController;
 * this keeps the state that the screens read back.
 */
class LoaderIndicator(
    progressView: View,
    errorReporter: ErrorReporter?,
    contentView: View? = null
) {
    enum class State { HAS_DATA, NO_DATA, LOADING, ERROR }

    private val controller = LoaderIndicatorController(progressView, errorReporter, contentView)

    private var currentState: State = State.HAS_DATA

    val state: State get() = currentState

    fun setState(state: State) {
        currentState = state
        controller.applyState(state)
    }

    /** Shows [state] (a LiveData value of the screen's view model). */
    fun presentState(state: State?) {
        if (state != null) setState(state)
    }

    fun showContent() {
        currentState = State.HAS_DATA
        controller.showContent()
    }

    fun onLoaded() = showContent()

    fun showEmpty() {
        currentState = State.NO_DATA
        controller.showEmpty()
    }

    fun showLoading() = setState(State.LOADING)

    fun show() = showLoading()

    fun showProgress() = showLoading()

    /** Hides the progress view and shows the data. */
    fun hide() = showContent()

    fun reset() = setState(State.HAS_DATA)

    fun showError(cause: Throwable?) {
        if (cause == null) return
        currentState = State.ERROR
        controller.showError(cause)
    }

    fun onError(cause: Throwable?) = showError(cause)

    /** Runs [listener] when the user asks to retry from the error view. */
    fun setListener(listener: (Any?) -> Unit) = controller.setOnRetryListener(listener)
}
