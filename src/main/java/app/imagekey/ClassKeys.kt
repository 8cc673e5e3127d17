package app.imagekey

import kotlin.reflect.KClass

object ClassKeys {
    /** The class's full (binary) name, as instance keys use it. */
    @JvmStatic
    fun nameOf(cls: KClass<*>): String = cls.java.name
}
