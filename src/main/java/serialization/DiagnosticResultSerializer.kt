/*
 * Writes a DiagnosticResult as one multi-line text value rather than a structured object, which is
 * why the descriptor is a STRING primitive. The serial number, private IP, app version and user ID
 * lines are left out when their values are null. Every other field is always written, and through
 * the string template a null value appears as the text null. The header and OSVersion lines end
 * with a single line feed, while the other lines end with a line feed followed by a carriage
 * return.
 */
package serialization

import com.belmenix.playnow.api.v2.contact.dto.DiagnosticResult
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DiagnosticResultSerializer: KSerializer<DiagnosticResult> {
    /**
     * The STRING kind tells formats to expect a single string, matching the one encodeString call
     * below.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DiagnosticResultForBackendSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): DiagnosticResult {
        TODO("Not yet implemented")
    }

    override fun serialize(encoder: Encoder, value: DiagnosticResult) {
        val text = buildString {
            append("DiagnosticResult: \n")
            value.serialNumber?.let { sn ->
                append("- SN = $sn\n\r")
            }
            // The line is skipped both when privateIP is null and when its hostAddress is null.
            value.privateIP?.hostAddress?.let { ip ->
                append("- privateIP = $ip\n\r")
            }
            append("- OSVersion = ${value.osVersion}\n")
            value.appVersion?.let { appV ->
                append("- APPVersion = $appV\n\r")
            }

            append("- isLogged = ${value.isLogged}\n\r")
            value.userID?.let { uid ->
                append("- userID = $uid\n\r")
            }

            append("- networkType = ${value.networkType}\n\r")
            append("- RCStatus = ${value.rcStatus}\n\r")
            append("- speedTestResult = ${value.speedTestResult}\n\r")
            append("- clearVodTestResult = ${value.clearVodTestResult}\n\r")
            append("- encryptedVodTestResult = ${value.encryptedVodTestResult}\n\r")
            append("- redirTestResult = ${value.redirTestResult}\n\r")
            append("- nodeTestResult = ${value.nodeTestResult}\n\r")
            append("- redirTestRedirectLocation = ${value.redirTestRedirectLocation}\n\r")
            append("- redirTestDownloadResult = ${value.redirTestDownloadResult}\n\r")
            append("- pingTestResult = ${value.pingTestResult}\n\r")
            append("- sotaTestResult = ${value.sotaTestResult}\n\r")
            append("- apiTestResult = ${value.apiTestResult}\n\r")
            append("- noAuthApiTestResult = ${value.noAuthApiTestResult}\n\r")
            append("- authApiTestResult = ${value.authApiTestResult}\n\r")
            append("- dvbScanResult = ${value.dvbScanResult}\n\r")
        }
        // In JSON, the whole text ends up as one escaped string value.
        encoder.encodeString(text)
    }
}
