package properties

/** The delegated property a delegate is asked about. */
typealias PropertyHandle = kotlin.reflect.KProperty<*>
