package app.storage

import com.belmenix.playnow.dependency.ChromecastAppIdSetting

/**
 * Forwards reads and writes unchanged to the wrapped setting.
 */
class SetPreferenceAdapter(storage: ChromecastAppIdSetting) : CollectionStorage<Set<String>>, Storage<Set<String>> {
    val storage: Storage<Set<String>> = storage

    override fun read(): Set<String> = storage.read()

    override fun write(value: Set<String>) = storage.write(value)
}
