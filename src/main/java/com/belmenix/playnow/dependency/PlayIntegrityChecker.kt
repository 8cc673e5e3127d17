/*
 * Gates Play Integrity checks behind a stored remote-config boolean and hands the work to one
 * IntegrityApi built at construction. checkIntegrity queues the token request on the executor.
 * deviceIsSafe and isPending report the API's state, and each re-reads the flag on every access.
 */
package com.belmenix.playnow.dependency

import android.content.Context
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.integrity.IntegrityApi
import com.belmenix.playnow.api.integrity.IntegrityChecker
import com.belmenix.playnow.api.integrity.IntegrityEnv
import com.belmenix.playnow.api.integrity.dto.AuthTokenRequest
import org.koin.core.scope.Scope
import app.prefs.SharedPrefValueAdapter
import remoteconfig.BooleanRemoteParam
import java.util.concurrent.ScheduledExecutorService

class PlayIntegrityChecker(
    koinScope: Scope,
    applicationContext: Context,
    pendingRequestsString: SharedPrefValueAdapter,
    deviceSafeString: SharedPrefValueAdapter,
    val remoteConfig: BooleanRemoteParam,
    val executor: ScheduledExecutorService,
) : IntegrityChecker {

    /**
     * Koin resolves the context from the given scope when this checker is created, so that scope
     * must already provide it.
     */
    val api = IntegrityApi(
        context = koinScope.get(),
        apiUrl = "https://play-integrity.example/api/v1/",
        googleCloudProjectNumber = 0L,
        packageName = applicationContext.packageName,
        pendingRequestsString = pendingRequestsString,
        deviceSafeString = deviceSafeString,
        env = IntegrityEnv.PROD,
    )

    override fun checkIntegrity(playAuthToken: String, authRequest: AuthTokenRequest) {
        if (remoteConfig.loadStoredValue()) {
            AppLogger.d("n7.IntegrityChecker", "Checking integrity...", null)
            // This returns at once; the Future is not kept, so any result or exception from
            // requestAuthToken stays inside it.
            executor.submit { api.requestAuthToken(playAuthToken, authRequest) }
        } else {
            AppLogger.d("n7.IntegrityChecker", "Integrity disabled by remote config.", null)
        }
    }

    /**
     * With the flag off the device counts as safe without asking the API, and every read logs its
     * result.
     */
    override val deviceIsSafe: Boolean get() =
        (!remoteConfig.loadStoredValue() || api.deviceIsSafe).also {
            AppLogger.d("n7.IntegrityChecker", "Device is safe: $it", null)
        }

    /**
     * With the flag off nothing is reported pending.
     */
    override val isPending
        get() = remoteConfig.loadStoredValue() && api.isPending
}
