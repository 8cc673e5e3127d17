package app.storage

import com.belmenix.playnow.dependency.ChromecastAppIdSetting

/**
 * Forwards reads and writes unchanged to the wrapped setting.
 */
class SetPreferenceAdapter(storage: ChromecastAppIdSetting) : CollectionStorage, Storage {
    val storage: Storage = storage

    override fun read(): Set<String> = storage.read() as Set<String>

    override fun write(value: Any?) = storage.write(value)

    // As the cookie set storages do: writeAll adds the items, writeSet removes them.
    override fun writeAll(iterable: Iterable<*>) = write(read() + iterable)

    override fun writeSet(set: Set<*>) = write(read() - set)
}
