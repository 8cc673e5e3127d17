package serialization

/** A serializer of enum constants; [values] are the constants in declaration order. */
interface EnumSerializerHolder {
    val values: Array<out Enum<*>>
}
