/*
 * Indexes CA certificates by subject name so that the issuer of a certificate can be found in two
 * steps. First it looks up the issuer name, then it checks the signature against each candidate's
 * public key.
 */
package app.net.cert

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal
import okhttp3.internal.tls.TrustRootIndex

class IssuerCertificateStore(vararg caCerts: X509Certificate) : TrustRootIndex {

    /**
     * Stores set of CA certificates for each subject name.
     * Set's members are then possible issuer certificates for that subject name.
     */
    val issuersByPrincipal = mutableMapOf<X500Principal, MutableSet<X509Certificate>>()

    init {
        for (cert in caCerts) {
            val subjectPrincipal = cert.subjectX500Principal
            // Several CAs can share a subject name, for example a re-keyed root, so each name maps
            // to a set of candidates rather than to one certificate.
            val issuerCerts = issuersByPrincipal.getOrPut(subjectPrincipal) { mutableSetOf() }
            issuerCerts.add(cert)
        }
    }

    override fun findByIssuerAndSignature(certificate: X509Certificate): X509Certificate? {
        val issuerPrincipal = certificate.issuerX500Principal
        return issuersByPrincipal[issuerPrincipal]?.find { issuerCa ->
            try {
                // Any exception from verify counts as no match, not only a bad signature, and the
                // search goes on. It returns the first candidate that verifies, or null if none
                // does.
                certificate.verify(issuerCa.publicKey)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun equals(other: Any?) = when {
        other === this -> true
        // Two stores are equal when their name-to-certificate maps are equal.
        other is IssuerCertificateStore -> other.issuersByPrincipal == issuersByPrincipal
        else -> false
    }

    override fun hashCode(): Int = issuersByPrincipal.hashCode()
}
