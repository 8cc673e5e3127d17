/*
 * Observer callback that copies a published Boolean into either the tunneling switch or the
 * Widevine switch, chosen by isTunneling.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.exo

class HiddenExoSwitchCallback(private val fragment: HiddenExoMenuFragment, private val isTunneling: Boolean) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // A null value leaves the switch unchecked.
        val checked = value as Boolean?
        when {
            isTunneling -> {
                fragment.binding!!.cardList.tunnelingSwitch.isChecked = checked ?: false
            }

            else -> {
                fragment.binding!!.cardList.widevineL3Switch.isChecked = checked ?: false
            }
        }
    }
}
