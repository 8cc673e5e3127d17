/*
 * Immutable value holding device identity fields; the serial number may be absent.
 */
package app.device

data class Device(
    val agent: String,
    val agentVersion: String,
    val manufacturer: String,
    val model: String,
    val id: String,
    val serialNumber: String?,
)
