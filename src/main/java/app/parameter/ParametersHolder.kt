/*
 * Lets this package name Koin's parameters holder without importing Koin's package.
 */
package app.parameter

typealias ParametersHolder = org.koin.core.parameter.ParametersHolder
