package presets

/** The shared default preset. */
class Presets private constructor() {
    companion object {
        @JvmField
        val DEFAULT = Presets()
    }
}
