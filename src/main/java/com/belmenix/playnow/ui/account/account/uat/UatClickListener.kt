/*
 * Handles the buttons of a debug screen: each button gets its own listener, and the action number
 * picks the branch in onClick. Actions 0 to 3 apply a preset ApiConfig through the fragment.
 * Action 0 also resets the form fields to defaults, without saving them. Action 4 reads the form
 * and writes a URL config, a Chromecast id, player debug options and a Widevine L3 flag to the
 * fragment's stores. Any other number restarts the host activity. Every branch reads
 * fragment.binding with !!, so clicks must arrive while the view exists.
 */
package com.belmenix.playnow.ui.account.account.uat

import android.view.View
import android.widget.Toast
import com.belmenix.playnow.R
import com.belmenix.playnow.debug.PlayerDebugOptions
import com.belmenix.playnow.dependency.ApiConfig
import com.belmenix.playnow.ui.account.AccountTabFragment
import app.multi.MiscUtils.Companion.parentChain
import okhttp3.HttpUrl.Companion.toHttpUrl
import unnamed.DebugOptions

class UatClickListener(
    private val fragment: UatFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.applyApiConfig(ApiConfig.PLAY_NOW)
                // This only fills the field; the value is stored as the Chromecast id when action
                // 4 runs.
                fragment.binding!!.image.setText("B60CB54A")
                val options = PlayerDebugOptions()
                fragment.binding!!.switchThree.isChecked = false
                // The asynchronous-mode default comes from a fresh PlayerDebugOptions, not from
                // the stored settings.
                fragment.binding!!.switchTwo.isChecked = options.debugOptions.isOperationModeAsynchronous
                fragment.binding!!.switchOne.isChecked = true
                fragment.binding!!.recycler.isChecked = false

                Toast.makeText(fragment.context, R.string.uat_default_config_set, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                fragment.applyApiConfig(ApiConfig.UAT)
                Toast.makeText(fragment.context, R.string.uat_uat_config_set, Toast.LENGTH_SHORT).show()
            }
            2 -> {
                fragment.applyApiConfig(ApiConfig.PREPROD)
                Toast.makeText(fragment.context, R.string.uat_preprod_config_set, Toast.LENGTH_SHORT).show()
            }
            3 -> {
                fragment.applyApiConfig(ApiConfig.DEV)
                Toast.makeText(fragment.context, R.string.uat_dev_config_set, Toast.LENGTH_SHORT).show()
            }
            4 -> {
                // toHttpUrl throws on text that is not an http or https URL, and runCatching turns
                // that into a failed result instead of letting the click crash.
                val result = runCatching {
                    val apiHref = fragment.binding!!.groupTwo.text.toString()

                    val baseUrl = apiHref.toHttpUrl()

                    baseUrl
                }

                // Blank fields become null, so credentials are attached only when both user and
                // password are non-blank; a single filled field is dropped.
                val user = fragment.binding!!.input.text.toString().ifBlank { null }
                val pass = fragment.binding!!.groupThree.text.toString().ifBlank { null }

                if (result.isFailure) {
                    Toast.makeText(fragment.context, R.string.uat_url_must_be_valid, Toast.LENGTH_SHORT).show()
                } else {
                    fragment.apiConfig.write(
                        ApiConfig(
                            result.getOrThrow(),
                            if (user != null && pass != null) {
                                ApiConfig.BasicAuthCredentials(user, pass)
                            } else {
                                null
                            }
                        )
                    )
                    Toast.makeText(fragment.context, R.string.uat_activity_restart_needed, Toast.LENGTH_SHORT).show()
                }

                // This write and the ones below run even when the URL was rejected, so these
                // fields are saved either way.
                fragment.chromecastId.write(fragment.binding!!.image.text.toString())
                fragment.playerDebugOptions.write(
                    PlayerDebugOptions(
                        DebugOptions(fragment.binding!!.switchTwo.isChecked),
                        fragment.binding!!.switchThree.isChecked
                    )
                )
                // Once the flag is saved, the callback makes the first AccountTabFragment from
                // parentChain(fragment), if there is one, re-run hasMore.
                fragment.widevineL3Level.saveValue(fragment.binding!!.switchOne.isChecked) { _ ->
                    parentChain(fragment).filterIsInstance<AccountTabFragment>().firstOrNull()?.hasMore()
                }
            }
            else -> {
                // Finishing the activity and then starting it again with its own intent relaunches
                // it.
                fragment.activity?.finish()
                fragment.activity?.intent?.run {
                    fragment.startActivity(this)
                }
                parentChain(fragment).filterIsInstance<AccountTabFragment>().firstOrNull()?.hasMore()
            }
        }
    }
}
