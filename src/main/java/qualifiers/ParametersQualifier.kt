/*
 * Re-exports qualifier.ParametersQualifier, a MultitonInstanceQualifier, under this package.
 */
package qualifiers

typealias ParametersQualifier = qualifier.ParametersQualifier
