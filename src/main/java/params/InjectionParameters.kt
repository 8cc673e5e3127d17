package params

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/** The values, in order, as the parameters of a Koin definition. */
fun injectionParametersOf(vararg values: Any?): ParametersHolder = parametersOf(*values)
