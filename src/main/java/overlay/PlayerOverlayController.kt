/*
 * Binds the player's overlay controls. At construction it looks up the bars, buttons, labels and
 * gesture hint views by id, sets up the cast button, and sends each overlay touch to a touch
 * handler before normal dispatch. The owner fills the callback fields. The hide and show runnables
 * read hideTarget, showTarget and animationDuration from this class to fade the gesture hint
 * views. showOverlay makes the seek controls and both bars visible again, and subclasses may
 * override it.
 */
package overlay

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import app.core.ButtonBinding
import app.obrevo.SwitchFunction
import app.util2.CommonUtils
import com.google.android.gms.cast.framework.CastButtonFactory
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.util.TouchReportingRelativeLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.threeten.bp.Duration
import functions.Action

abstract class PlayerOverlayController(
 val playerOverlay: TouchReportingRelativeLayout
)
{
 var onEnterCast: Action? = null
 var onExitCast: Action? = null
 var onPlayCallback: Action? = null
 var onPauseCallback: Action? = null
 var onSeekCallback: Action? = null
 var onDismissAnimation: Action? = null
 var onShowAnimation: Action? = null
 var onHideCallback: Action? = null
 var onTapCallback: Action? = null
 /**
  * Every lookup runs in the constructor, so the overlay layout must already contain each id;
  * findViewById gives null for a missing one.
  */
 val controlsContainer = playerOverlay.findViewById<ViewGroup>(R.id.layout_controls_container)
 val topBar = playerOverlay.findViewById<View>(R.id.view_top_bar)
 val bottomBar = playerOverlay.findViewById<View>(R.id.view_bottom_bar)
 private val castButton = playerOverlay.findViewById<MediaRouteButton>(R.id.cast_button)
 val currentTimeLabel = playerOverlay.findViewById<TextView>(R.id.view_current_time)
 val durationLabel = playerOverlay.findViewById<TextView>(R.id.view_duration_label)
 val castButtonContainer = playerOverlay.findViewById<View>(R.id.view_cast_container)
 val liveIndicatorContainer = playerOverlay.findViewById<View>(R.id.view_live_container)
 val previousButton = playerOverlay.findViewById<ImageView>(R.id.button_prev)
 val nextButton = playerOverlay.findViewById<ImageView>(R.id.button_next)
 val rewindButton = playerOverlay.findViewById<View>(R.id.button_rewind)
 val forwardButton = playerOverlay.findViewById<View>(R.id.button_forward)
 val playPauseButton = playerOverlay.findViewById<ImageView>(R.id.button_playpause)
 val seekControls = playerOverlay.findViewById<LinearLayout>(R.id.seek_controls)
 val gestureHandler: ButtonBinding
 val hideTarget = playerOverlay.findViewById<View>(R.id.view_gesture_hide_here)
 val showTarget = playerOverlay.findViewById<View>(R.id.view_gesture_show_here)
 /**
  * Each runnable is created once, so callers can post and cancel the same instance; when it runs,
  * each removes its own pending copy from controlsContainer.
  */
 val hideRunnable = HideControlsRunnable(this,0)
 val showRunnable = HideControlsRunnable(this,1)
 val autoHideDelay = Duration.ofSeconds(3)
 /**
  * Fade length in milliseconds, which HideControlsRunnable uses both for the fade and for the
  * delay before hiding.
  */
 val animationDuration = 200L
 init
 {
  val context = playerOverlay.context
  val view16 = playerOverlay.findViewById<ImageView>(R.id.view_gesture_hide_down)
  val drawable = CommonUtils.loadDrawable(context, R.drawable.scale_up)
  val drawable1 = CommonUtils.loadDrawable(context, R.drawable.scale_down)
  gestureHandler = ButtonBinding(view16, drawable, drawable1)
  try
  {
   // If cast setup fails with IllegalArgumentException, the error is logged and sent to
   // Crashlytics but not rethrown, so the overlay is still built without cast.
   CastButtonFactory.setUpMediaRouteButton(playerOverlay.context, castButton)
  }
  catch(e: IllegalArgumentException)
  {
   AppLogger.logger.v("n7.CastHelper", "Catching and ignoring exception during cast initialization", e)
   FirebaseCrashlytics.getInstance().recordException(e)
  }
  val touchDispatch = SwitchFunction(23, this)
  // The tap is reported, then dispatched to the controls as usual (as the guide's listener does); the listener's
  // result alone would keep every touch from the overlay's buttons.
  playerOverlay.onTouchEventDispatchingListener = { event -> touchDispatch(event); playerOverlay.superDispatchTouchEvent(event) }
 }

 /** Shows the controls (seek controls, bottom and top bar), fading them in. */
 open fun showOverlay()
 {
  for (view in listOf(seekControls, bottomBar, topBar))
  {
   // Visibility is set before the fade, since a view left GONE would not show it. Alpha is not
   // reset first, so a view that is already opaque appears at once.
   view.visibility = View.VISIBLE
   view.animate()?.alpha(1f)?.setDuration(animationDuration)
  }
 }

 companion object
}
