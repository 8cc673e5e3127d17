/*
 * Builds callbacks of three kinds behind one function type, chosen by type. Kinds 0 and 1 turn a
 * DASH Representation into a one-line video or audio track description and mark the player's
 * current track. Kind 2 takes a page of bookmarks, appends it to a shared list, and then either
 * fetches the next page or reports the whole list. The five fields are reused across kinds, so
 * each branch casts them back to the types its public constructor stored.
 */
package app.callbacks2

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.manifest.Representation
import app.dispatch3.BookmarkDataSource
import app.dispatch3.BookmarksResultHandler
import com.belmenix.playnow.api.v2.bookmarks.dto.Bookmarks
import formatting.Columns
import kotlin.jvm.internal.Ref

/**
 * Types 0 and 1 format a video or audio track line for the debug text;
 * type 2 collects bookmark pages and reports them to the callback.
 */
internal class DebugTextCallback private constructor(
    private val type: Int,
    private val subject: Any,
    private val position: Int,
    private val source: Any,
    private val sink: Any,
) : (Any?) -> Any? {

    /**
     * For types 0 and 1, idWidth is a fixed column width. The bitrate and codecs widths are
     * IntRefs read on each invoke, so values set after construction still apply.
     */
    constructor(
        presenter: PlaybackInfoPresenter,
        idWidth: Int,
        bitrateWidth: Ref.IntRef,
        codecsWidth: Ref.IntRef,
        type: Int,
    ) : this(
        type = type,
        subject = presenter,
        position = idWidth,
        source = bitrateWidth,
        sink = codecsWidth,
    )

    /**
     * Type 2 only. initialItems must be mutable because each page is appended to it in place.
     */
    constructor(
        initialItems: List<Any?>,
        dataSource: BookmarkDataSource,
        startPosition: Int,
        callback: BookmarksResultHandler,
    ) : this(
        type = 2,
        subject = initialItems,
        position = startPosition,
        source = dataSource,
        sink = callback,
    )

    override fun invoke(value: Any?): Any? {
        return when (type) {
            0 -> {
                val item = value as Representation
                val player = (subject as PlaybackInfoPresenter).player
                val selectedId = player.videoFormat?.id
                val format = item.format
                // The row gets "*" when the format id equals the player's current video format id,
                // and a space otherwise. If the player has no video format, no row is marked
                // unless that format id is also null.
                val selectedIndicator = if (selectedId != format.id) " " else "*"
                val id = Columns.padStart(position, format.id)
                val width = Columns.padStart(4, format.width)
                val height = Columns.padEnd(4, format.height)
                val bitrate = Columns.padStart((source as Ref.IntRef).element, format.bitrate)
                val codecs = Columns.padEnd((sink as Ref.IntRef).element, format.codecs)
                "$selectedIndicator[$id][${width}x$height $bitrate b/s cod:$codecs]"
            }
            1 -> {
                val item = value as Representation
                val player = (subject as PlaybackInfoPresenter).player
                val selectedId = player.audioFormat?.id
                val format = item.format
                val selectedIndicator = if (selectedId == format.id) "*" else " "
                val id = Columns.padStart(position, format.id)
                val details = Columns.padStart(6, format.language)
                val bitrate = Columns.padStart((source as Ref.IntRef).element, format.bitrate)
                val codecs = Columns.padEnd((sink as Ref.IntRef).element, format.codecs)
                "$selectedIndicator[$id][$details    $bitrate b/s cod:$codecs]"
            }
            else -> {
                val result = value as Result<Bookmarks?>
                val initialItems = subject as MutableList<Any?>
                val callback = sink as (Any?) -> Any?
                if (result.isSuccess) {
                    val bookmarks = result.getOrNull()
                    val newItems = bookmarks?.items ?: emptyList()
                    initialItems.addAll(newItems)
                    // Paging stops when a page is empty or the list reaches totalCount. For
                    // example, totalCount 250 with 100-item pages fetches at position, +100 and
                    // +200, then reports 250 items. A null result or null totalCount counts as 0,
                    // so the first page is reported at once.
                    if (newItems.isNotEmpty() && initialItems.size < (bookmarks?.totalCount ?: 0)) {
                        // More pages remain: fetch the next one instead of reporting
                        (source as BookmarkDataSource).fetchBookmarks(
                            initialItems,
                            position + 100,
                            sink as BookmarksResultHandler,
                        )
                    } else {
                        callback.invoke(Result.success(initialItems))
                    }
                }
                // A failure reports only the error, so items gathered from earlier pages are not
                // passed on.
                result.onFailure { error ->
                    callback.invoke(Result.failure<List<Any?>>(error))
                }
                Unit
            }
        }
    }
}
