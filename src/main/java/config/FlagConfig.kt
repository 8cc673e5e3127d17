/*
 * Holds a set of flag names and a mutable, insertion-ordered copy of string entries.
 */
package config

class FlagConfig(
    val flags: Set<String>,
    value: Map<String, String>,
) {
    val entries: MutableMap<String, String> = LinkedHashMap(value)

    companion object {
        val defaults = FlagConfig(emptySet(), emptyMap())
    }
}
