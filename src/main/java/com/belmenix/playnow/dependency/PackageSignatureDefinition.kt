/*
 * Resolves the Context, reads this package's own signatures and feeds each one into one digest, so
 * the result covers all of them together.
 */
package com.belmenix.playnow.dependency

import android.content.Context
import android.content.pm.PackageManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import java.security.MessageDigest

/** definition for [ByteArray] of SHA of current package signature.
 *  If get throws Exception - returns empty ByteArray */
@Suppress("UNUSED_PARAMETER")
internal object PackageSignatureDefinition : Function2<Scope, ParametersHolder, ByteArray> {
    override fun invoke(scope: Scope, params: ParametersHolder): ByteArray =
        try {
            val context: Context = scope.get()
            val info = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            // The name "SHA" selects SHA-1, which gives a 20-byte digest.
            val md: MessageDigest = MessageDigest.getInstance("SHA")
            // Signatures are fed in array order, so a different order would give a different
            // digest.
            for (signature in info.signatures) {
                md.update(signature.toByteArray())
            }
            md.digest()
        } catch (e: Exception) {
            byteArrayOf()
        }
}
