/*
 * Supplies the Koin parameters holding the single key regulamin_pkt_dodatkowe, which
 * DocumentsDefinition uses.
 */
package com.belmenix.playnow.dependency

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

object RegulaminParams : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf("regulamin_pkt_dodatkowe")
}
