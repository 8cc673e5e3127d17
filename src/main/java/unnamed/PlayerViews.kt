/*
 * Holds the video surface, the subtitle view and an optional debug text view, plus a
 * SubtitleListener built from this instance that puts player cues into textOutput. Equality and
 * hashing cover the three views and leave out cueListener.
 */
package unnamed

import android.view.SurfaceView
import android.widget.TextView
import androidx.media3.ui.SubtitleView

class PlayerViews(
    val surfaceView: SurfaceView,
    val textOutput: SubtitleView,
    val debugTextView: TextView?,
) {
    val cueListener: SubtitleListener = SubtitleListener(this)


    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is PlayerViews) {
            return false
        }
        if (surfaceView != obj.surfaceView) {
            return false
        }
        if (textOutput != obj.textOutput) {
            return false
        }
        if (debugTextView != obj.debugTextView) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val i: Int = surfaceView.hashCode() * 31
        val i1: Int = (textOutput.hashCode() + i) * 31
        // A null debugTextView contributes 0 to the hash.
        return (i1 + (debugTextView?.hashCode() ?: 0)) * 29791
    }

    override fun toString(): String {
        // The text also names securityTextView and two listener fields, which this class doesn't
        // have and which are always printed as null.
        return "PlayerViews(surfaceView=$surfaceView, textOutput=$textOutput, debugTextView=$debugTextView, securityTextView=null, exoDebugTextListener=null, diagnosticsDebugTextListener=null)"
    }
}
