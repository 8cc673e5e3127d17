package delegates

import androidx.fragment.app.Fragment
import properties.PropertyHandle

/** A delegate that reads and writes one argument of the fragment its property is declared in. */
interface PropertyDelegate {
    operator fun getValue(thisRef: Any, property: PropertyHandle): Any?

    operator fun setValue(thisRef: Any, property: PropertyHandle, value: Any?)

    /** The typed read a fragment's `by` property uses; the argument must hold a [T]. */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> getValue(thisRef: Fragment, property: PropertyHandle): T = getValue(thisRef as Any, property) as T
}
