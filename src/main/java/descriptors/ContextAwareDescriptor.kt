package descriptors

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlin.reflect.KClass

/** A descriptor together with the class it describes in context (a polymorphic serializer's base class). */
class ContextAwareDescriptor(private val original: SerialDescriptor, val context: KClass<*>) : SerialDescriptor by original
