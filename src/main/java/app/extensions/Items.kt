package app.extensions

/** The value as a list of one row, or no row when it is null. */
fun <T : Any> T?.toItems(): List<T> = listOfNotNull(this)

/** Opens the digest's details page in the tab. */
fun app.tv.ui.PlaybackTabs.bind(digest: com.belmenix.playnow.api.v2.common.dto.ProductDigest) = openProductDigest(digest)

/** The context of the holder's row. */
val androidx.recyclerview.widget.RecyclerView.ViewHolder.context: android.content.Context get() = itemView.context
