/*
 * Exposes a remote-config JSON string as LiveData of a decoded PacketActivationTenantStartItem.
 * The raw string sits in a private MutableLiveData, seeded with a built-in default, and refresh
 * passes that LiveData and its key to updateFromRemote. A mapped LiveData decodes each string with
 * a Json instance taken from Koin. The same default JSON also reaches the base class through
 * defaults().
 */
package com.belmenix.playnow.model.packet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.lifecycle.map
import com.belmenix.playnow.BaseRemoteConfig
import kotlinx.serialization.json.Json
import org.koin.java.KoinJavaComponent

class PacketActivationTenantStartRemoteConfig : BaseRemoteConfig(defaults()) {

    /**
     * Resolved from Koin on first use, which is the first decode.
     */
    private val json by lazy { KoinJavaComponent.get<Json>(Json::class.java) }

    // Seeded with the built-in default when a remote config is available
    private val packetActivationTenantStartStringValue = MutableLiveData<String>().apply {
        if (remoteConfig != null) {
            // postValue can be called from any thread, but the value arrives asynchronously rather
            // than being readable right after construction.
            postValue(DEFAULT_PACKET_ACTIVATION_TENANT_START)
        }
    }

    val packetActivationTenantStart: LiveData<PacketActivationTenantStartItem?> =
        packetActivationTenantStartStringValue.map {
            // A null string or malformed JSON gives null instead of throwing, so observers must
            // handle a missing item.
            it?.let { runCatching { json.decodeFromString(PacketActivationTenantStartItem.serializer(), it) }.getOrNull() }
        }

    override fun refresh() {
        updateFromRemote(
            liveData = packetActivationTenantStartStringValue,
            remoteConfigKey = PACKET_ACTIVATION_TENANT_START_KEY
        )
    }

    companion object {
        private const val PACKET_ACTIVATION_TENANT_START_KEY = "android_packet_activation_tenant_start"
        private const val DEFAULT_PACKET_ACTIVATION_TENANT_START = "{\"header\": \"Chcesz oglądać więcej kanałów?\",\n" +
                "\"description\": \"W obecnym pakiecie niektóre materiały są niedostępne. Rozszerz swoją ofertę, żeby oglądać więcej kanałów.\",\n" +
                "\"frameHeader\": \"Co musisz zrobić:\",\n" +
                "\"firstPointHeader\": \"1. Przygotuj numer umowy\",\n" +
                "\"firstPointMessage\": \"(znajdziesz go na pierwszej stronie umowy z nami)\",\n" +
                "\"secondPointHeader\": \"2. Zadzwoń pod numer: 555 000 555\",\n" +
                "\"descriptionBelowFrame\": \"Możesz też zostawić swój numer - nasz konsultant zadzwoni do Ciebie.\",\n" +
                "\"buttonOrderCallText\": \"Zamów rozmowę\",\n" +
                "\"successfulApplicationText\": \"Przyjęliśmy zlecenie kontaktu\",\n" +
                "\"buttonOrderCallVisible\": false\n" +
                "}"

        /**
         * Handed to the base constructor, so the key maps to the same JSON used to seed the
         * LiveData.
         */
        private fun defaults(): Map<String, Any> =
            mapOf(PACKET_ACTIVATION_TENANT_START_KEY to DEFAULT_PACKET_ACTIVATION_TENANT_START)
    }
}
