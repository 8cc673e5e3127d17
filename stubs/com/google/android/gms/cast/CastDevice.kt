// Stand-in for com.google.android.gms.cast.CastDevice (play-services-cast, not served):
// a cast receiver device. The cast framework stand-in (CastContext) offers one stand-in device.
package com.google.android.gms.cast

class CastDevice(
    val deviceId: String,
    val friendlyName: String?,
    val modelName: String?
) {
    override fun toString(): String = "CastDevice(id=$deviceId, name=$friendlyName)"
}
