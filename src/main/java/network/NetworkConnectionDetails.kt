/*
 * Holds one snapshot of a connection's type, connected flag and IPv4 and IPv6 address strings,
 * with value equality over all four fields, a matching hash and a readable toString.
 */
package network

class NetworkConnectionDetails(
    val connectionType: com.bumptech.glide.d_2,
    val isConnected: Boolean,
    val ipV4AddressString: String?,
    val ipV6AddressString: String?
)
{
    override fun equals(other: Any?): Boolean
    {
        if (this === other)
        {
            return true
        }
        if (other !is NetworkConnectionDetails)
        {
            return false
        }
        // Type equality uses the type object's own equals, so for the subclasses shown, two mobile
        // types match by carrier name and two Wi-Fi types by their WifiInfo.
        if (connectionType != other.connectionType)
        {
            return false
        }
        if (isConnected != other.isConnected)
        {
            return false
        }
        if (ipV4AddressString != other.ipV4AddressString)
        {
            return false
        }
        if (ipV6AddressString != other.ipV6AddressString)
        {
            return false
        }
        return true
    }

    override fun hashCode(): Int
    {
        var result = connectionType.hashCode()
        result = result * 31 + isConnected.hashCode()
        // A missing address hashes as 0, which keeps the hash consistent with equals, where two
        // nulls count as equal.
        result = result * 31 + (ipV4AddressString?.hashCode() ?: 0)
        result = result * 31 + (ipV6AddressString?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String
    {
        return "NetworkConnectionDetails(connectionType=$connectionType, isConnected=$isConnected, ipV4AddressString=$ipV4AddressString, ipV6AddressString=$ipV6AddressString)"
    }
}
