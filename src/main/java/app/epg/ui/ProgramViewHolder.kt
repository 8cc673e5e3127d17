/*
 * Shared base for programme-guide holders. It inflates the given layout without attaching it to
 * the parent, wires listeners at construction, and in bind sets the play, start-over, reminder,
 * record, recording and recorded icons from the tile's first model. Each icon exists in an adult
 * and a kids variant, and the kids-mode flag decides which of the pair can appear. A pulsing
 * animation runs on the visible recording icon, and subclasses extend bind with their own texts
 * and provide offset and click handling.
 */
package app.epg.ui

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.cache.holder.DeviceConfig
import app.callbacks.ResultCallback
import app.time.span.EpgItemTile
import com.belmenix.playnow.R
import org.threeten.bp.Instant

internal abstract class ProgramViewHolder(parent: ViewGroup, @LayoutRes layoutId: Int) :
    ItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {
    init {
        // Kind 0 sets scrollParent to the nearest NestedScrollView ancestor on attach and clears
        // it on detach.
        itemView.addOnAttachStateChangeListener(ViewAttachListener(0, this))
        // Scroll changes anywhere in the view tree are reported to a ChunkCallback that holds this
        // holder.
        itemView.viewTreeObserver
            .addOnScrollChangedListener(ChunkCallback(this))
    }

    abstract fun setClickHandler(clickHandler: ResultCallback?)

    open fun bind(item: EpgItemTile, timeMaxDurationPixels: Float, viewCenterInstant: Instant)
    {
        val items = item.epgItems

        // Each pair is exclusive: with the flag true and kids mode off only the adult icon shows,
        // and with kids mode on only the kids icon shows.
        playAdultsIcon.visibility =
            if (items.first().isPlayerIconVisible && !DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        playKidsIcon.visibility =
            if (items.first().isPlayerIconVisible && DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        startOverAdultsIcon.visibility =
            if (items.first().isStartOverIconVisible && !DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        startOverKidsIcon.visibility =
            if (items.first().isStartOverIconVisible && DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        reminderAdultsIcon.visibility =
            if (items.first().isReminderIconVisible && !DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        reminderKidsIcon.visibility =
            if (items.first().isReminderIconVisible && DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        recordAdultsIcon.visibility =
            if (items.first().isRecordIconVisible && !DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        recordKidsIcon.visibility =
            if (items.first().isRecordIconVisible && DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        recordingAdultsIcon.visibility =
            if (items.first().isPulsingRecordIconVisible && !DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        recordingKidsIcon.visibility =
            if (items.first().isPulsingRecordIconVisible && DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        recordedAdultsIcon.visibility =
            if (items.first().isPastRecordIconVisible && !DeviceConfig.isKidsMode) View.VISIBLE else View.GONE
        recordedKidsIcon.visibility =
            if (items.first().isPastRecordIconVisible && DeviceConfig.isKidsMode) View.VISIBLE else View.GONE

        // Holders are recycled, so the previous infinite animation is cancelled before a new one
        // may start; otherwise it would keep running on a view that no longer shows recording.
        blinkAnimator?.cancel()
        blinkAnimator = null
        // The kids icon is checked first, but the pair is exclusive, so at most one animator runs.
        if (recordingKidsIcon.visibility == View.VISIBLE) {
            // Alpha goes from 0 to 1 in 500 ms and back, repeating forever, so one full blink
            // takes a second.
            val animator = ObjectAnimator.ofFloat(recordingKidsBlink, View.ALPHA, 0f, 1f)
            animator.repeatCount = ObjectAnimator.INFINITE
            animator.repeatMode = ObjectAnimator.REVERSE
            animator.duration = 500
            blinkAnimator = animator
            animator.start()
        }
        else if (recordingAdultsIcon.visibility == View.VISIBLE) {
            val animator = ObjectAnimator.ofFloat(recordingAdultsBlink, View.ALPHA, 0f, 1f);
            animator.repeatCount = ObjectAnimator.INFINITE;
            animator.repeatMode = ObjectAnimator.REVERSE;
            animator.duration = 500;
            blinkAnimator = animator
            animator.start();
        }



    }

    abstract fun setOffset(offset: Int)

    /**
     * Holds the nearest NestedScrollView ancestor while attached, else null; ViewAttachListener
     * sets it.
     */
    var scrollParent: View? = null

    /**
     * Keeps the animator for the current recording icon so the next bind can cancel it.
     */
    private var blinkAnimator: ObjectAnimator? = null

    val playAdultsIcon: ImageView = itemView.findViewById(R.id.play_adult_icon)
    val playKidsIcon: ImageView = itemView.findViewById(R.id.play_kids_icon)
    val startOverAdultsIcon: ImageView = itemView.findViewById(R.id.startOver_adult_icon)
    val startOverKidsIcon: ImageView = itemView.findViewById(R.id.startOver_kid_icon)
    val reminderAdultsIcon: ImageView = itemView.findViewById(R.id.reminder_adult_icon)
    val reminderKidsIcon: ImageView = itemView.findViewById(R.id.reminder_kids_icon)
    val recordAdultsIcon: ImageView = itemView.findViewById(R.id.record_adult_icon)
    val recordKidsIcon: ImageView = itemView.findViewById(R.id.record_kids_icon)
    val recordingAdultsIcon: FrameLayout = itemView.findViewById(R.id.recording_adult_icon)
    val recordingAdultsBlink: ImageView = itemView.findViewById(R.id.recording_adult_blink)
    val recordingKidsIcon: FrameLayout = itemView.findViewById(R.id.recording_kids_icon)
    val recordingKidsBlink: ImageView = itemView.findViewById(R.id.recording_kids_blink)
    val recordedKidsIcon: ImageView = itemView.findViewById(R.id.recorded_kids_icon)
    val recordedAdultsIcon: ImageView = itemView.findViewById(R.id.recorded_adult_icon)

    companion object {
        @JvmStatic
        fun setTextIfChanged(view: TextView, newText: CharSequence?) {
            if (newText != view.text) {
                view.text = newText
            }
        }
    }
}
