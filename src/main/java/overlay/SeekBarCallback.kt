package overlay

import android.widget.SeekBar
import functions.ResultCallback
import org.threeten.bp.Instant
import app.time.TimeRange

class SeekBarCallback(
 private val owner: LiveSeekBarController,
 private val kind: Int
) : ResultCallback
{
 // Kind 0 expects a SeekBar and handles the end of a drag. Any other kind expects a TimeRange.
 // Both return Unit.
 override fun invoke(obj: Any?): Any
 {
     return when(kind)
     {
         0 ->
         {
             @Suppress("UNUSED_VARIABLE")
             val bar = obj as SeekBar
             val controller = owner
             controller.onSeekFinished?.invoke()
             // In active mode the end label goes back to the range end once the drag stops.
             if (controller.active)
             {
                 val text = controller.formatInstant(controller.liveRange?.end)
                 controller.endLabel.text = text
             }
             Unit
         }

         else ->
         {
             @Suppress("UNCHECKED_CAST")
             val range = obj as TimeRange<Instant>
             val controller = owner
             controller.updateRange(range)
             Unit
         }
     }
 }
}
