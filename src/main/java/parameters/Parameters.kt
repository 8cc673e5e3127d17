package parameters

import org.koin.core.parameter.ParametersHolder

/** The values, in order, as the parameters of a Koin definition (a view model's arguments). */
fun Array<out Any?>.toParameters(): ParametersHolder = ParametersHolder(toMutableList())
