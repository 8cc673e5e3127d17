package live

/**
 * A live channel's product id together with its rank (its channel number on the set-top box).
 */
data class LiveId(
    val id: Long,
    val rank: Long,
)
