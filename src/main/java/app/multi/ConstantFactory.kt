package app.multi

import app.value.Qualifier
import kotlin.reflect.KClass

/**
 * What a scoped view model factory needs to ask Koin for a view model: its class, the qualifier,
 * a default value and the producer of the definition's parameters.
 */
class ConstantFactory {
    var clazz: KClass<*>? = null
    var qualifier: Qualifier? = null
    var defaultValue: Any? = null
    var create: (() -> Any?)? = null
}
