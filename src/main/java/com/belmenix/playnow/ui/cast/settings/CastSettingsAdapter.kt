/*
 * Shows one list in two sections: a subtitles header with its subtitle tracks, then an audio
 * header with its audio tracks. Each section's items live in their own AsyncListDiffer, which
 * diffs new lists on the given background executor. Every row position is derived from the two
 * current list sizes. The selected subtitle and audio are fields compared with itemEquals while
 * binding; selectSubtitle and selectAudio change them and rebind only the rows that lose or gain
 * the selection.
 */
package com.belmenix.playnow.ui.cast.settings

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import app.diff.ItemDiffCallback
import app.text.ContentFormatter
import app.items.HeaderViewHolder
import ui.selection.ItemViewHolder
import app.media2.AudioItem
import app.media2.PlayerTracks
import app.multi.TaggedDelegate
import app.swipe.InflatedViewHolder
import java.util.concurrent.Executor
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil.ItemCallback

/**
 * Displays subtitle and audio track options offered by the Google Cast player.
 */
@Suppress("UNCHECKED_CAST")
internal class CastSettingsAdapter(backgroundExecutor: Executor) : RecyclerView.Adapter<InflatedViewHolder>() {

    /**
     * Read only when a header row is bound; assigning a new value does not refresh a header
     * already on screen.
     */
    var subtitlesHeaderText: CharSequence? = null
    var audiosHeaderText: CharSequence? = null

    /**
     * Compared with itemEquals during binding; assign through selectSubtitle or selectAudio so the
     * affected rows are rebound.
     */
    var selectedSubtitle: PlayerTracks? = null
    var selectedAudio: AudioItem? = null

    /**
     * Each bind wraps the current listener around that row's track, so a listener assigned later
     * reaches only rows bound afterwards; a null listener clears the row's click handler.
     */
    var subtitleClickListener: ((PlayerTracks) -> Unit)? = null
    var audioClickListener: ((AudioItem) -> Unit)? = null

    /**
     * Section index 0 makes the supplier report position 1, where subtitle rows begin after their
     * header.
     */
    internal val subtitlesDiffer = AsyncListDiffer<PlayerTracks>(
        TaggedDelegate(
            this,
            SectionCountSupplier(this, 0)
        ),
        AsyncDifferConfig.Builder(ItemDiffCallback(0) as ItemCallback<PlayerTracks>).setBackgroundThreadExecutor(backgroundExecutor).build()
    )

    /**
     * Section index 1 makes the supplier report 1 + subtitlesSectionSize, the position of the
     * first audio row.
     */
    internal val audiosDiffer = AsyncListDiffer<AudioItem>(
        TaggedDelegate(
            this,
            SectionCountSupplier(this, 1)
        ),
        AsyncDifferConfig.Builder(ItemDiffCallback(0) as ItemCallback<AudioItem>).setBackgroundThreadExecutor(backgroundExecutor).build()
    )

    val subtitlesSectionSize: Int
        get() = 1 + subtitlesDiffer.currentList.size

    /**
     * For 3 subtitles and 2 audios: 4 + 1 + 2 = 7 rows, with the audio header at 4 and audio rows
     * at 5 and 6.
     */
    override fun getItemCount(): Int = subtitlesSectionSize + 1 + audiosDiffer.currentList.size

    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> ItemType.SUBTITLES_HEADER
        position < subtitlesSectionSize && 1 <= position -> ItemType.SUBTITLES
        position == subtitlesSectionSize -> ItemType.AUDIO_HEADER
        else -> ItemType.AUDIOS
    }.ordinal

    /**
     * viewType is an ordinal from getItemViewType, mapped back through entries; subtitle and audio
     * rows share one holder class under separate view types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InflatedViewHolder =
        when (ItemType.entries[viewType]) {
            ItemType.SUBTITLES_HEADER -> HeaderViewHolder(parent, R.layout.item_cast_settings_header)
            ItemType.SUBTITLES -> ItemViewHolder(parent)
            ItemType.AUDIO_HEADER -> HeaderViewHolder(parent, R.layout.item_cast_settings_audio_header)
            ItemType.AUDIOS -> ItemViewHolder(parent)
        }

    override fun onBindViewHolder(holder: InflatedViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ItemType.SUBTITLES_HEADER.ordinal -> {
                holder as HeaderViewHolder
                holder.titleView.text = subtitlesHeaderText
            }
            ItemType.SUBTITLES.ordinal -> {
                holder as ItemViewHolder
                val track = subtitlesDiffer.currentList[position - 1]
                holder.bind(
                    track,
                    ContentFormatter.subtitleTrackLabel(
                        holder.itemView.context,
                        track
                    ),
                    selectedSubtitle?.itemEquals(track) == true
                )
                holder.itemView.setOnClickListener(
                    subtitleClickListener?.let { listener -> View.OnClickListener { listener(track) } }
                )
            }
            ItemType.AUDIO_HEADER.ordinal -> {
                holder as HeaderViewHolder
                holder.titleView.text = audiosHeaderText
            }
            ItemType.AUDIOS.ordinal -> {
                holder as ItemViewHolder
                // Skips the subtitles section and the audio header: with 3 subtitles, position 5
                // reads audio index 0.
                val track = audiosDiffer.currentList[position - (1 + subtitlesSectionSize)]
                holder.bind(
                    track,
                    ContentFormatter.languageName(holder.itemView.context, track),
                    selectedAudio?.itemEquals(track) == true
                )
                holder.itemView.setOnClickListener(
                    audioClickListener?.let { listener -> View.OnClickListener { listener(track) } }
                )
            }
        }
    }

    /**
     * Both indexes are found before selectedAudio is replaced, because the previous one depends on
     * the old value. A null audio clears the selection and rebinds only the old row; an item not
     * in the list is not rebound.
     */
    fun selectAudio(audio: AudioItem?) {

        val previousIndex = audiosDiffer.currentList.indexOfFirst {
            selectedAudio?.itemEquals(it) == true
        }.takeIf {
            it >= 0
        }

        val currentIndex = audiosDiffer.currentList.indexOfFirst {
            audio?.itemEquals(it) == true
        }.takeIf {
            it >= 0
        }

        this.selectedAudio = audio
        if (previousIndex != null) {
            notifyItemChanged(1 + subtitlesSectionSize + previousIndex)
        }
        if (currentIndex != null) {
            notifyItemChanged(1 + subtitlesSectionSize + currentIndex)
        }
    }

    /**
     * Same steps as selectAudio, but the argument is non-null and subtitle rows start right after
     * the header, at position 1.
     */
    fun selectSubtitle(subtitle: PlayerTracks) {
        val previousIndex = subtitlesDiffer.currentList.indexOfFirst {
            selectedSubtitle?.itemEquals(it) == true
        }.takeIf {
            it >= 0
        }

        val currentIndex = subtitlesDiffer.currentList.indexOfFirst {
            subtitle.itemEquals(it)
        }.takeIf {
            it >= 0
        }

        selectedSubtitle = subtitle
        if (previousIndex != null) {
            notifyItemChanged(1 + previousIndex)
        }
        if (currentIndex != null) {
            notifyItemChanged(1 + currentIndex)
        }
    }

    /** The rows of the list, in list order; a row's view type is its ordinal. */
    enum class ItemType { SUBTITLES_HEADER, SUBTITLES, AUDIO_HEADER, AUDIOS }
}
