/*
 * Pairs a required prerequisite identifier with a name that may be absent.
 */
package app.multi

class Prerequisite(
    val name: String?,
    val prerequisiteId: String
)
