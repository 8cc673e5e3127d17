/*
 * Builds the Koin repository for LoginInfo by stacking layers over one SharedPreferences string
 * entry keyed "user". The layers are, in order, the raw string store, the secure() layer, AES
 * encryption and JSON encoding. A write goes from the JSON layer through encryption and the secure
 * layer down to the raw string. A read goes back up the same chain. The change listener is
 * attached to the raw store before any wrapping.
 */
package com.belmenix.playnow.dependency

import android.content.SharedPreferences
import android.security.keystore.KeyProperties
import com.belmenix.common.data.repository.Repository
import com.belmenix.common.data.repository.SharedPreferencesRepository
import com.belmenix.common.data.repository.encrypted
import com.belmenix.common.data.repository.json
import com.belmenix.common.data.repository.secure
import com.belmenix.playnow.model.domain.LoginInfo
import com.belmenix.playnow.utils.registerOnSharedPreferenceChangeListener
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object LoginInfoRepositoryDefinition : (Scope, ParametersHolder) -> Repository<LoginInfo> {
    override fun invoke(scope: Scope, it: ParametersHolder): Repository<LoginInfo> {
        val preferences = scope.get<SharedPreferences>(named("excluded_from_backup"))
        val rawStringRepository =
            SharedPreferencesRepository.SharedPreferencesStringRepository(preferences, "user")
        // The listener wraps the innermost raw store, so it tracks the stored string itself rather
        // than the decoded LoginInfo.
        registerOnSharedPreferenceChangeListener(RepositoryChangeListener(rawStringRepository))

        val secureStringRepository = rawStringRepository.secure()

        // Only the first 32 bytes of the stored key material are used as the AES key
        val encKey = scope.get<ByteArray>(named("secure_storage_key")).take(32).toByteArray()
        // With 32 bytes available this is a 256-bit AES key. A shorter array yields a shorter key,
        // because take stops at the array's end.
        val secretKey: SecretKey = SecretKeySpec(encKey, KeyProperties.KEY_ALGORITHM_AES)

        val secureEncryptedStringRepository = secureStringRepository.encrypted(secretKey)

        // The second argument is resolved from the scope by whatever type json() expects.
        val jsonEncodedRepository =
            secureEncryptedStringRepository.json(
                LoginInfo.serializer(), scope.get()
            )

        return jsonEncodedRepository.errorLogging()
    }
}
