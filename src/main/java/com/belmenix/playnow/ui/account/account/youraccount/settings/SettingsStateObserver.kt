/*
 * Applies observed values to the settings views, with one instance per action code, casting the
 * untyped parameter to what that action expects. The agreements and hidden menu actions toggle
 * visibility, the subscriber action sets the MSISDN label, and the compatibility action syncs the
 * checkbox. Each branch reads fragment.binding with !!, so it must only be invoked while the
 * fragment's view binding exists.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings

import android.view.View
import animation.FadeAnimator
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import app.binding.SettingsContentBinding
import app.text.subscriberMsisdnLabel

class SettingsStateObserver(
    private val fragment: SettingsFragment,
    private val action: Int
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (action) {
            AGREEMENTS_ACTION -> {
                // A non-null Boolean is expected here, so a null value makes the cast throw,
                // unlike the nullable casts in the other branches.
                val agreementsActive = param as Boolean

                val binding = fragment.binding!!.content as SettingsContentBinding
                if (agreementsActive) {
                    binding.agreementsMenu.visibility = View.VISIBLE
                } else {
                    binding.agreementsMenu.visibility = View.GONE
                    AppLogger.info(TAG, "Hide Agreements menu", null)
                }
            }
            SUBSCRIBER_ACTION -> {
                val subscriber = param as Subscriber?

                (fragment.binding!!.content as SettingsContentBinding).subscriberMsisdn.text = fragment.requireContext().subscriberMsisdnLabel(subscriber)
            }
            COMPATIBILITY_ACTION -> {
                // A null value leaves the box unchecked, since only true checks it.
                val enabled = param as Boolean?
                AppLogger.debug(TAG, "Compatibility mode enabled: $enabled", null)
                (fragment.binding!!.content as SettingsContentBinding).compatibilityCheckBox.isChecked = (enabled == true)
            }
            else -> {
                // Any action code other than 0 to 2 lands here. True fades in the menu and its
                // divider over HIDDEN_MENU_ANIMATION_DURATION, while false or null hides both at
                // once with no animation.
                val hiddenExoMenuState = param as Boolean?
                AppLogger.debug(TAG, "Hidden exo menu is visible: $hiddenExoMenuState", null)

                val binding = fragment.binding!!.content as SettingsContentBinding

                if (hiddenExoMenuState == true) {
                    val animator = FadeAnimator()
                    animator.baseAnimator().setDuration(HIDDEN_MENU_ANIMATION_DURATION)
                    animator.target(binding.hiddenExoMenuLayout)
                    animator.fadeIn()
                    animator.target(binding.hiddenMenuDivider)
                    animator.fadeIn()
                    animator.start()
                } else {
                    binding.hiddenExoMenuLayout.visibility = View.GONE
                    binding.hiddenMenuDivider.visibility = View.GONE
                }
            }
        }
    }

    private companion object {
        const val AGREEMENTS_ACTION = 0
        const val SUBSCRIBER_ACTION = 1
        const val COMPATIBILITY_ACTION = 2
        const val TAG = "n7.SettingsFragment"

        const val HIDDEN_MENU_ANIMATION_DURATION = 450L
    }
}
