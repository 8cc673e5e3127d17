/*
 * Builds one remote-config parameter object per call, for Koin to register as a single. The kind
 * picks the parameter type, and each object is backed by the captured key and the
 * SharedPreferences defined under the qualifier "remote_config". Kinds 2, 3 and 4 wrap the key in
 * a string, long or boolean param. Kind 5 maps each JSON key to its own preference class and
 * default value. Any other kind throws IllegalStateException from error the first time the
 * definition is invoked.
 */
package app.ui.binding

import android.content.SharedPreferences
import app.preference.BandwidthAndCorrectionsPreference
import app.preference.PacketActivationTenantStartItemPreference
import app.preference.ProfileEnabledItemPreference
import app.preference.TenantDefaultItemPreference
import com.belmenix.playnow.bandwidth.BandwidthMeterConf
import com.belmenix.playnow.bandwidth.ExponentialWeightedAverageStatisticConf
import com.belmenix.playnow.bandwidth.ExponentialWeightedAverageTimeToFirstByteEstimatorConf
import com.belmenix.playnow.bandwidth.PercentileTimeToFirstByteEstimatorConf
import com.belmenix.playnow.bandwidth.SampleBandwidthEstimator
import com.belmenix.playnow.bandwidth.SlidingPercentileBandwidthStatisticConf
import com.belmenix.playnow.bandwidth.SlidingWeightedAverageBandwidthStatisticConf
import com.belmenix.playnow.model.repository.remoteconfig.BooleanRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.JsonRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.LongRemoteKey
import com.belmenix.playnow.model.repository.remoteconfig.StringRemoteKey
import com.belmenix.playnow.player.entity.remoteconfig.DashCorrections
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import remoteconfig.BooleanRemoteParam
import remoteconfig.LongRemoteParam
import remoteconfig.StringRemoteParam

/**
 * The Koin definitions of the remote-config params: [captured] is the param's key, p1 the Koin
 * scope.
 */
class RemoteParamDefinition(
    val kind: Int,
    val captured: Any?,
) : (Any?, Any?) -> Any? {
    /**
     * Each branch casts p1 and captured before using them, so a scope or key of the wrong type
     * fails with ClassCastException and no param is built.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The key is read once, but how it is cast depends on the kind, because each kind expects
        // a different key type.
        val self = captured
        // Kinds 0 and 1, and any kind above 5, fall through to the else branch.
        when (kind) {
            2 -> { // Koin single definition
                val scope = p1 as Scope
                val key = self as StringRemoteKey
                // Every kind reads the same preferences by the qualifier "remote_config", and
                // Koin's get throws if the scope has no such definition.
                val preferences = scope.get<SharedPreferences>(named("remote_config"))
                return StringRemoteParam(key, preferences)
            }
            3 -> { // Koin single definition
                val scope = p1 as Scope
                val key = self as LongRemoteKey
                val preferences = scope.get<SharedPreferences>(named("remote_config"))
                return LongRemoteParam(key, preferences)
            }
            4 -> { // Koin single definition
                val scope = p1 as Scope
                val key = self as BooleanRemoteKey
                val preferences = scope.get<SharedPreferences>(named("remote_config"))
                return BooleanRemoteParam(key, preferences)
            }
            // Unlike kinds 2 to 4, which hand any key of their type to one param class, kind 5
            // picks a preference class for each key.
            5 -> { // Koin single definition
                val scope = p1 as Scope
                val key = self as JsonRemoteKey
                val preferences = scope.get<SharedPreferences>(named("remote_config"))
                // This when is returned as an expression, so every JsonRemoteKey needs a branch
                // here.
                return when (key) {
                    // The first three JSON keys take their defaults from the defaultItem of their
                    // own preference class, and all three are built the same way.
                    JsonRemoteKey.PACKET_ACTIVATION_TENANT_START_KEY -> PacketActivationTenantStartItemPreference(
                        JsonRemoteKey.PACKET_ACTIVATION_TENANT_START_KEY,
                        PacketActivationTenantStartItemPreference.defaultItem,
                        preferences
                    )
                    JsonRemoteKey.START_TENANT_KEY -> TenantDefaultItemPreference(
                        JsonRemoteKey.START_TENANT_KEY,
                        TenantDefaultItemPreference.defaultItem,
                        preferences
                    )
                    JsonRemoteKey.PROFILES_FEATURE -> ProfileEnabledItemPreference(
                        JsonRemoteKey.PROFILES_FEATURE,
                        ProfileEnabledItemPreference.defaultItem,
                        preferences
                    )
                    // The default DashCorrections has all four fields null.
                    JsonRemoteKey.DASH_CORRECTIONS -> BandwidthAndCorrectionsPreference(
                        JsonRemoteKey.DASH_CORRECTIONS,
                        DashCorrections(null, null, null, null),
                        preferences,
                        1
                    )
                    // This default is built on each invoke, so each preference created here gets
                    // its own new lists.
                    JsonRemoteKey.BANDWIDTH_METER -> {
                        // Default meter configuration: disabled, SPLIT sample estimator, three
                        // bandwidth statistics and two time-to-first-byte estimators, each with
                        // its default settings.
                        val defaultConf = BandwidthMeterConf(
                            false,
                            SampleBandwidthEstimator.SPLIT,
                            listOf(
                                ExponentialWeightedAverageStatisticConf(),
                                SlidingPercentileBandwidthStatisticConf(),
                                SlidingWeightedAverageBandwidthStatisticConf(),
                            ),
                            listOf(
                                ExponentialWeightedAverageTimeToFirstByteEstimatorConf(),
                                PercentileTimeToFirstByteEstimatorConf(),
                            )
                        )
                        // The same class also serves DASH_CORRECTIONS, which passes 1 as its last
                        // argument, while this key passes 0.
                        BandwidthAndCorrectionsPreference(
                            JsonRemoteKey.BANDWIDTH_METER,
                            defaultConf,
                            preferences,
                            0
                        )
                    }
                }
            }
            else -> error("Unknown remote param kind $kind")
        }
    }
}
