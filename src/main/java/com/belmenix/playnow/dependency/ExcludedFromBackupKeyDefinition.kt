/*
 * Reuses the stored random key while it still decodes to exactly 32 bytes. Otherwise it generates
 * a new key, stores it and returns it.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import android.util.Base64
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.security.SecureRandom

/** koin definition of a random Base64 key of 32 bytes, kept in the "excluded_from_backup" preferences under "random_key_part" */
@Suppress("UNUSED_PARAMETER")
internal object ExcludedFromBackupKeyDefinition : Function2<Scope, ParametersHolder, String> {
    override fun invoke(scope: Scope, params: ParametersHolder): String {
        val pref = scope.get<SharedPreferences>(named("excluded_from_backup"))
        val preferenceKey = "random_key_part"
        val storedKey = pref.getString(preferenceKey, null)

        // A missing value, a string that fails to decode, and a decoded value of any other length
        // all take the else branch.
        return if (storedKey?.run {
                runCatching { Base64.decode(this, Base64.DEFAULT) }.getOrNull()
            }?.size == 32) {
            storedKey
        } else {
            val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
            // Base64.DEFAULT appends a newline, which decode skips, so the stored string passes
            // the 32-byte check on later calls.
            val keyAsString = Base64.encodeToString(key, Base64.DEFAULT)
            // apply writes to disk asynchronously, but the in-memory preferences see the new key
            // at once.
            pref.edit().putString(preferenceKey, keyAsString).apply()
            keyAsString
        }
    }
}
