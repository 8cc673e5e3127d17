// Stand-in for the NPAW analytics SDK's com.npaw.analytics.core.data.persistance.CoreStorageContract
// (not served): what the SDK keeps on the device (the project's CoreSharedPreferencesManager
// implements it).
package com.npaw.analytics.core.data.persistance

interface CoreStorageContract {
    fun getDeviceUUID(): String?
    fun saveDeviceUUID(deviceUUID: String)
}
