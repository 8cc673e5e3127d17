package app.qualifier

import app.parameter.ParametersHolder
import app.value.Qualifier

/**
 * Computes the default of multiton instance qualifier:
 * - with non-null `base` it should be `Qualifier(base.value + '_' + parameters.values.joinToString())`
 * - with null `base` it should be `Qualifier(parameters.values.joinToString())`
 */
class MultitonInstanceQualifier(
    private val base: Qualifier?,
    private val definitionParameters: ParametersHolder
) : Qualifier {
    /**
     * value is built once at construction. For example, base "b" with parameters 1 and 2 gives
     * "b_1, 2", because joinToString separates items with ", ".
     */
    override val value = buildString {
        base?.let { append(it.value).append('_') }
        append(definitionParameters.values.joinToString())
    }

    /**
     * Equality uses base and the parameters, not the derived value string, and hashCode mixes the
     * same two fields.
     */
    override fun equals(other: Any?) = this === other ||
            other is MultitonInstanceQualifier &&
            base == other.base &&
            definitionParameters == other.definitionParameters

    override fun hashCode(): Int = 31 * (base?.hashCode() ?: 0) + definitionParameters.hashCode()

    override fun toString(): String = "MultitonInstanceQualifier(base=${base?.value}, " +
            "parameters={${definitionParameters.values.joinToString()}}, value=${value})"
}
