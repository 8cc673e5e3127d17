package app.reflect

/** The property a delegate is asked about (Kotlin's KProperty). */
typealias PropertyReference = kotlin.reflect.KProperty<*>

/** A class reference (Kotlin's KClass). */
typealias KClassRef = kotlin.reflect.KClass<*>
