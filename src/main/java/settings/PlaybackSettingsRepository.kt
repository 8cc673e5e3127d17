package settings

/**
 * One stored setting: [get] reads the value kept now and [set] replaces it. The implementations
 * keep it in SharedPreferences under their own key.
 */
interface PlaybackSettingsRepository<T> {
    fun get(): T

    fun set(value: T)
}
