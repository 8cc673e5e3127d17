package app.serializers

/** A serializer of stored values (lists among them) of any type. */
typealias ListSerializer = kotlinx.serialization.KSerializer<Any?>
