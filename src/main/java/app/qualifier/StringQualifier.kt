/*
 * Makes Koin's StringQualifier available under this package's name.
 */
package app.qualifier

typealias StringQualifier = org.koin.core.qualifier.StringQualifier
