package app.properties

/** A delegate that reads and writes a property of any owner (Kotlin's ReadWriteProperty). */
typealias ReadWriteDelegate = kotlin.properties.ReadWriteProperty<Any?, Any?>
