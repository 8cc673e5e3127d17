/*
 * Exposes a string preferences repository as a no-argument action that calls its read method.
 */
package com.belmenix.playnow.dependency

import com.belmenix.common.data.repository.SharedPreferencesRepository

internal class ReadPreferenceAction(
    private val repository: SharedPreferencesRepository.SharedPreferencesStringRepository
) : () -> Unit {
    override fun invoke() {
        repository.read()
    }
}
