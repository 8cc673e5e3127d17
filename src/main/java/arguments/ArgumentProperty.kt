package arguments

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment argument kept as JSON under the property's name, so it survives the fragment being
 * recreated; [default] gives the value while none is set.
 */
class ArgumentProperty<T>(
    private val json: Json,
    private val serializer: KSerializer<T>,
    private val default: () -> T,
) : ReadWriteProperty<Fragment, T> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.arguments?.getString(property.name)?.let { json.decodeFromString(serializer, it) } ?: default()

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        arguments.putString(property.name, json.encodeToString(serializer, value))
    }
}
