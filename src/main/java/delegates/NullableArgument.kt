package delegates

import arguments.ArgumentProperty
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

/** A nullable fragment argument kept as JSON; [default] gives the value while none is set. */
fun <T : Any> nullableArgument(default: () -> T?, serializer: KSerializer<T>): ArgumentProperty<T?> =
    ArgumentProperty(Json, serializer.nullable, default)
