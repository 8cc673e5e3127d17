/*
 * Derives a byte key by XORing the decoded random_guid string, byte by byte, with the
 * certificate_hash bytes, both resolved from koin by name.
 */
package com.belmenix.playnow.dependency

import android.util.Base64
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.experimental.xor

/** koin definition of hash of certificate ^ random_guid with key of 32 bytes for [ByteArray]*/
@Suppress("UNUSED_PARAMETER")
internal object CertificateKeyDefinition : Function2<Scope, ParametersHolder, ByteArray> {
    override fun invoke(scope: Scope, params: ParametersHolder): ByteArray {
        // Used both as padding after the hash and as the key when decoding fails.
        val fallbackResult = ByteArray(32) { 0 }

        val certificateHash: ByteArray = scope.get(named("certificate_hash"))

        val randomPart = scope.get<String>(named("random_guid"))
        val randomPartKey = runCatching {
            Base64.decode(randomPart, Base64.DEFAULT)
        }.getOrNull() ?: fallbackResult
        // zip stops at the shorter list, so a 20-byte hash plus 32 padding bytes gives 52, and a
        // 32-byte key then yields 32 bytes.
        return (randomPartKey zip (certificateHash + fallbackResult)).map { (a, b) -> a xor b }
            .toByteArray()
    }
}
