/*
 * Applies observed values and the e-mail lookup result to DrabeVoPointsPacketInfoFragment,
 * switching on the mode given at construction. Modes 0 and 1 serve as LiveData observers for the
 * view model's e-mail and regulations document. The remaining mode receives the Result of the
 * resolver chain started in the fragment's onViewCreated. It decides what the e-mail field shows
 * and whether the resolved address is saved.
 */
package com.belmenix.playnow.ui.drabevo.increase.packets

import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.Document

class DrabeVoPointsPacketInfoCallback(
    private val fragment: DrabeVoPointsPacketInfoFragment,
    private val mode: Int
) : (Any?) -> Unit {

    // 0: observed e-mail, 1: observed regulations document, otherwise: e-mail resolution result
    override fun invoke(value: Any?) {
        fragment.run {
            when (mode) {
                0 -> {
                    val mail = value as String?
                    if (mail != null) {
                        // A null e-mail leaves the field unchanged. After the text is set,
                        // updateButtonLabels picks the button text, so an empty string becomes the
                        // edit prompt.
                        binding.textTwo.text = mail
                        updateButtonLabels()
                    }
                }
                1 -> {
                    val document = value as Document?
                    documentUrl = document?.url
                }
                else -> {
                    val result = value as Result<*>
                    if (result.isSuccess) {
                        val resolved = result.getOrNull() as String?
                        val email = resolved.let {
                            // Example: a resolved null or empty string displays the edit-e-mail
                            // prompt and saves nothing, because the save block below needs a
                            // non-empty value.
                            if (it.isNullOrEmpty()) getString(R.string.candy_shop_edit_email) else it
                        }
                        // A non-empty resolved value is stored only while the field still shows the prompt
                        // or the view model has no e-mail. Otherwise the existing one is kept.
                        if (!resolved.isNullOrEmpty()) {
                            if (binding.textTwo.text?.contains(getString(R.string.candy_shop_edit_email)) == true) {
                                viewModel.userEmailRepository.saveValue(email, null)
                            } else if ((viewModel.email.value as String?).isNullOrEmpty()) {
                                viewModel.userEmailRepository.saveValue(email, null)
                            }
                        }
                        binding.textTwo.text = email
                    } else {
                        binding.textTwo.text = getString(R.string.candy_shop_edit_email)
                    }
                    // Clearing hasEmail after either outcome lets a later onViewCreated start the
                    // lookup again, provided emailResolved is still false.
                    viewModel.hasEmail = false
                }
            }
        }
    }
}
