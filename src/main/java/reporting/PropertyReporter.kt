package reporting

import com.belmenix.playnow.AppLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * Device and user properties attached to every error report (android_manufacturer,
 * android_model, android_system_version ...). A later value of the same name replaces the earlier
 * one.
 */
class PropertyReporter {

    private val properties = ConcurrentHashMap<String, String>()

    fun setProperty(name: String, value: String?) {
        if (value == null) {
            properties.remove(name)
        } else {
            properties[name] = value
        }
        AppLogger.v("n7.PropertyReporter", "$name = $value", null)
    }

    /** The properties set so far, for a report being built. */
    fun snapshot(): Map<String, String> = HashMap(properties)
}
