package app.net.cert

import java.security.cert.X509Certificate

/** Finds, among trusted CA certificates, the one that issued and signed a certificate. */
interface HeaderBinding {
    fun findIssuer(certificate: X509Certificate): X509Certificate?
}
