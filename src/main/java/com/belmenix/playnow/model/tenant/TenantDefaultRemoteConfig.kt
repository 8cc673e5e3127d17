/*
 * Exposes one remote-config entry as a parsed TenantDefaultItem LiveData. defaults() registers a
 * JSON fallback string under START_TENANT_KEY. bindValues ties startTenantStringValue to that key,
 * and startTenant decodes each emitted string, emitting null when the string is null or fails to
 * parse.
 */
package com.belmenix.playnow.model.tenant

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.belmenix.common.lifecycle.map
import com.belmenix.playnow.BaseRemoteConfig
import kotlinx.serialization.json.Json
import org.koin.java.KoinJavaComponent

class TenantDefaultRemoteConfig : BaseRemoteConfig(TenantDefaultRemoteConfig.defaults()) {

    companion object {
        private const val START_TENANT_KEY = "android_start_tenant_default"

        private const val DEFAULT_START_TENANT = """{"title": "WITAJ W STREAMIX!",
"description": "Niestety, ale w Twoim pakiecie nie ma telewizji STREAMIX.\nMożesz jednak skorzystać z bogatej kolekcji filmów z naszej Wypożyczalni.",
"buttonTitle": "Przejdź do Wypożyczalni",
"buttonLink": "streamix://wideo"
}"""

        private fun defaults(): Map<String, Any> {
            return mapOf(START_TENANT_KEY to DEFAULT_START_TENANT)
        }
    }

    /**
     * Json is resolved from Koin on the first decode, not at construction.
     */
    private val json: Json by lazy {
        KoinJavaComponent.get(Json::class.java)
    }
    private val startTenantStringValue = MutableLiveData<String?>().apply {
        // postValue hands the value to the main thread later, so startTenant has no value right
        // after construction.
        if (remoteConfig() != null) postValue(DEFAULT_START_TENANT)
    }

    val startTenant : MediatorLiveData<TenantDefaultItem?> = startTenantStringValue.map { input ->
        input?.let {
            // runCatching turns malformed JSON into null instead of throwing inside the map.
            runCatching {
                json.decodeFromString(TenantDefaultItem.serializer(), it)
            }
        }?.getOrNull()
    }

    override fun bindValues() {
        bindValue(startTenantStringValue, cacheKey = START_TENANT_KEY)
    }
}
