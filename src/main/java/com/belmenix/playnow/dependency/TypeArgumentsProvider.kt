package com.belmenix.playnow.dependency

import kotlin.reflect.KType
import org.koin.core.parameter.parametersOf

// strategies 0-2 wrap the list as a parameter, the others return the classifier of the first type
class TypeArgumentsProvider(
    val strategy: Int,
    val types: List<*>?
) : () -> Any? {

    override fun invoke(): Any? = when (strategy) {
        0 -> parametersOf(types)
        1 -> parametersOf(types)
        2 -> parametersOf(types)
        // Strategy 3 and above need a non-null, non-empty list whose first element is a KType, or
        // this throws.
        3 -> (types!![0] as KType).classifier
        4 -> (types!![0] as KType).classifier
        else -> (types!![0] as KType).classifier
    }
}
