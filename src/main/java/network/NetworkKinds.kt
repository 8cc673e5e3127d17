package network

/** A wired (Ethernet) connection. */
class EthernetDetails private constructor() : com.bumptech.glide.d_2() {
    override fun toString(): String = "Ethernet"

    companion object {
        @JvmField
        val INSTANCE = EthernetDetails()
    }
}

/** A connection of another kind, or none at all ([NONE]). */
class NetworkDetailsHolder private constructor(private val name: String) : com.bumptech.glide.d_2() {
    override fun toString(): String = name

    companion object {
        /** Connected, through a transport other than Wi-Fi, mobile or Ethernet. */
        @JvmField
        val INSTANCE = NetworkDetailsHolder("Other")

        /** Not connected. */
        @JvmField
        val NONE = NetworkDetailsHolder("None")
    }
}
