/*
 * Turns a section id into Koin parameters, so a lookup receives parametersOf(sectionId).
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class SectionParams(private val sectionId: Long) : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(sectionId)
}
