/*
 * Runs an OAuth login inside a WebView and passes the outcome to an optional callback. newInstance
 * writes autoLogin into the arguments through ArgumentDelegate and sets callback as a plain field.
 * onViewCreated ties WebViewOAuthHandler's loading state to the progress views, then posts the
 * LoginViewModel.login call. When login completes, the fragment passes the result on, dismisses
 * itself and, on success, shows a toast with the user name.
 */
package com.belmenix.playnow.ui.account.login.login

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.belmenix.common.util.concurrent.HandlerExecutor
import com.belmenix.playnow.api.auth.WebViewOAuthHandler
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.model.domain.exception.LoginException
import com.belmenix.playnow.ui.common.BaseFragment
import com.belmenix.playnow.ui.common.util.formatUser
import com.play.playnow.R
import measurement.ScreenMeasurable
import org.koin.androidx.viewmodel.ext.android.viewModel

class OAuthLoginFragment : BaseFragment(), ScreenMeasurable {

    var callback: ((Result<Subscriber>) -> Unit)? = null
    /**
     * Backed by the arguments Bundle. Reading it before newInstance has set it throws
     * IllegalStateException.
     */
    private var autoLogin by ArgumentDelegate("autoLogin", Boolean::class)

    private val viewModel by viewModel<LoginViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.progressCircle).visibility = View.VISIBLE
        view.findViewById<View>(R.id.message).visibility = View.VISIBLE

        // The application context is taken here because the success toast is shown after the
        // fragment has been dismissed.
        val appContext = requireContext().applicationContext

        val webViewOAuthHandler =
            WebViewOAuthHandler(view.findViewById(R.id.webView))

        // The progress indicator and message follow the handler's loading state for as long as the
        // view lifecycle lasts.
        webViewOAuthHandler.loading.observe(
            viewLifecycleOwner,
            Observer { isLoading ->
                progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
                view.findViewById<View>(R.id.message).visibility =
                    if (isLoading) View.VISIBLE else View.GONE
            }
        )

        // loginFinished is observed, and used to dismiss, only when the fragment is shown as a
        // dialog.
        if (showsDialog) {
            viewModel.loginFinished.observe(
                viewLifecycleOwner,
                Observer { loginFinished ->
                    if (loginFinished) {
                        dismiss()
                    }
                }
            )
        }

        // Posting defers the login call until after onViewCreated has returned.
        view.post {
            viewModel.login(autoLogin, webViewOAuthHandler) { result ->
                Log.v(TAG, "Login result: $result")
                callback?.invoke(
                    result.fold(
                        { subscriber -> Result.success(subscriber) },
                        {
                            // Failures reach the callback wrapped in a LoginException built from
                            // the original error.
                            Result.failure(LoginException(it))
                        },
                    ),
                )
                // The state-loss variant is used because the result can arrive after the host has
                // saved its state.
                dismissAllowingStateLoss()
                if (result.isSuccess) {
                    showLoginSuccess(appContext, result.getOrNull())
                }
            }
        }

        progressBar.visibility = View.VISIBLE
    }

    companion object {
        const val TAG = "n7.OAuthLoginF"

        fun newInstance(autoLogin: Boolean = true, callback: ((Result<Subscriber>) -> Unit)? = null) =
            OAuthLoginFragment().apply {
                this.autoLogin = autoLogin
                this.callback = callback
            }

        /**
         * No toast is shown when the subscriber or its userName is null. Otherwise the toast is
         * run through the main-thread executor.
         */
        private fun showLoginSuccess(appContext: Context, subscriber: Subscriber?) {
            val message =
                subscriber?.userName?.let { appContext.getString(R.string.successful_login_manual, formatUser(appContext, it)) }
            message?.let {
                HandlerExecutor.getMainThreadExecutor().execute {
                    Toast.makeText(appContext, it, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
