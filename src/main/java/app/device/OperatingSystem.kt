/*
 * Value pairing an OS name, which defaults to Android, with a version string.
 */
package app.device

data class OperatingSystem(val name: String = "Android", val version: String)
