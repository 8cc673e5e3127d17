package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersDefinition
import util.ActivityRestarter

// every strategy passes the text as the single parameter
class KeywordQueryProvider(
    val text: String,
    val strategy: Int
) : ParametersDefinition {

    /**
     * Every branch is identical, so any strategy value, including unlisted ones, yields
     * parametersOf(text).
     */
    override fun invoke() = when (strategy) {
        0 -> ActivityRestarter.parametersOf(text)
        1 -> ActivityRestarter.parametersOf(text)
        2 -> ActivityRestarter.parametersOf(text)
        3 -> ActivityRestarter.parametersOf(text)
        4 -> ActivityRestarter.parametersOf(text)
        else -> ActivityRestarter.parametersOf(text)
    }
}
