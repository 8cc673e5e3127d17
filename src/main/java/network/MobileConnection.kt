/*
 * Describes a mobile data connection by its carrier name alone: two instances are equal and hash
 * alike exactly when the names match, toString prints "Mobile " before the name, and x returns the
 * bare name.
 */
package network

class MobileConnection(
    private val carrierName: String
) : com.bumptech.glide.d_2()
{
    override fun equals(other: Any?): Boolean
    {
        if (this === other)
        {
            return true
        }
        if (other !is MobileConnection)
        {
            return false
        }
        if (carrierName != other.carrierName)
        {
            return false
        }
        return true
    }

    override fun hashCode(): Int
    {
        return carrierName.hashCode()
    }

    override fun toString(): String
    {
        return "Mobile $carrierName"
    }

    override fun x(): String
    {
        return carrierName
    }
}
