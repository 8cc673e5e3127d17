/*
 * Supplies Koin parameters that hold a single text.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

// every strategy passes the text as the single parameter
class KeywordQueryProvider(
    val text: String,
    val strategy: Int
) : ParametersDefinition {

    /**
     * Every branch builds the same parameters, so strategy does not change the result.
     */
    override fun invoke() = when (strategy) {
        0 -> parametersOf(text)
        1 -> parametersOf(text)
        2 -> parametersOf(text)
        3 -> parametersOf(text)
        4 -> parametersOf(text)
        else -> parametersOf(text)
    }
}
