package r0

/** The current network type that TelephonyDisplayInfoListener refines from the display info (5G or not). */
class m_2 {
    @Volatile
    var networkType: Int = 0

    companion object {
        /** Stores [networkType] as the type [observer] reports. */
        @JvmStatic
        fun a(networkType: Int, observer: m_2) {
            observer.networkType = networkType
        }
    }
}
