package parameters

/** The parameters of a Koin definition, in order. */
typealias InjectionParameters = org.koin.core.parameter.ParametersHolder
