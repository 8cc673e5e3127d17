/*
 * Names Koin's ParametersHolder, the arguments a definition receives when an instance is resolved.
 */
package app.core

typealias InjectionParams = org.koin.core.parameter.ParametersHolder
