/*
 * Runs a started service that shows a draggable overlay bubble with two side info views for a push
 * response, and falls back to a plain notification when the overlay cannot be shown.
 * onStartCommand reads the response from the intent and may go foreground with the shared
 * pendingNotification. It then rebuilds the bubble and info views through removeViews, places them
 * with b_setPosition, starts image loading and builds a click PendingIntent. finishService and
 * updateLayoutParams are the listener methods registered on the bubble view. finishService posts
 * the pending notification unless cancelled, tears the views down and stops the service.
 */
package com.belmenix.bubble

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Insets
import android.graphics.PixelFormat
import android.graphics.Point
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowManager.LayoutParams

import cmg.core.internal.CmgActions

import animation.BubbleActionListener

import app.cmg.CmgProxy
import app.compat.ImageLoadTask
import app.multi.MiscUtils

import com.belmenix.bubble.views.DragView
import com.belmenix.cmg.CMG
import com.belmenix.cmg.analytics.Analytics
import com.belmenix.cmg.analytics.BroadcastReceiverAnalytics
import com.belmenix.cmg.model.CmgResponse

import androidx.core.app.NotificationManagerCompat
import response.ResponseClassNames


internal class ServiceBubble : Service(), BubbleActionListener, app.compat.BubbleActionListener {

  /**
   * Inflated anew on each bubble start and nulled by removeViews, so every use goes through a null
   * check or let.
   */
  var bubbleView: DragView? = null

  /**
   * Assigned only on the bubble path of onStartCommand; until then, updateLayoutParams and
   * b_setPosition skip their window updates.
   */
  var windowManager: WindowManager? = null

  /**
   * Also assigned only on the bubble path; while it is null, finishService posts no notification.
   */
  var notificationManager: NotificationManager? = null

  /**
   * Bubble title and text from the response, stored before the image threads start and passed
   * straight to the info view when there is no big image.
   */
  var title: String? = null

  var text: String? = null

  /**
   * Set only when some activity resolves the action intent, and it wraps a broadcast to
   * BroadcastReceiverAnalytics rather than the activity intent itself.
   */
  var pendingIntent: PendingIntent? = null

  /**
   * When not cancelled, posts the shared pendingNotification under id 0 if notifications are
   * enabled, or otherwise reports the missing permission through CmgProxy. In either case
   * pendingNotification is then cleared, but it is kept when cancelled or when notificationManager
   * is null. stopSelf leads to onDestroy, which runs removeViews a second time.
   */
  override fun finishService(isCancelled: Boolean) {
    // Passing true drops the foreground state and removes its notification before the pending one
    // may be posted.
    stopForeground(true)
    val nm = notificationManager
    val notification = pendingNotification
    if (!isCancelled && nm != null && notification != null) {
      if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
        if (MiscUtils.debugLogging) {
          Log.w("n7.cmg.ServiceBubble", "Cannot show notification - permission POST_NOTIFICATION not granted. Either you didn't asked for it in a runtime, or user disabled it via system settings.")
        }
        CmgProxy.notifyStatusChanged(CMG.ACTION.NOTIFICATION, CMG.STATUS.ERROR_MISSING_PERMISSION, "Missing POST_NOTIFICATION permission.")
      } else {
        nm.notify(0, notification)
        CmgProxy.notifyStatusChanged(CMG.ACTION.NOTIFICATION, CMG.STATUS.INFO_DISPLAYED, "Notification has been displayed.")
      }
      pendingNotification = null
    }
    removeViews()
    stopSelf()
  }

  /**
   * Pushes the bubble's current windowParams to the window and moves the info views to match; a
   * true visible also triggers the info view's animateVisible.
   */
  override fun updateLayoutParams(visible: Boolean) {
    bubbleView?.let { bubble ->
      val params = bubble.windowParams
      // updateViewLayout needs the view to be attached to the window manager, so for a detached
      // bubble only the info view is updated.
      if (bubble.parent != null) {
        windowManager?.updateViewLayout(bubble, params)
      }
      BubbleInfoView.getInstance(this)?.updatePosition(params)
      if (visible)
        BubbleInfoView.getInstance(this)?.animateVisible(this)
    }
  }

  /**
   * Places the bubble at one of the Position slots by editing its windowParams in pixels, then
   * applies them to the window, the drag view and the info view. Left slots change only y and keep
   * the current x, and LEFT_TOP falls into the empty else branch and changes nothing.
   */
  fun b_setPosition(pos: Position) {
    bubbleView?.let { bubble ->
      val params = bubble.windowParams
      // On API 30+ the usable size is the window bounds minus, per side, the larger of the
      // navigation bar inset and the cutout safe inset. For example, bounds of 1080x2400 with a 48
      // px bottom bar and an 80 px top cutout give insets of (0,80,0,48) and a size of 1080x2272.
      val size = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val wm = windowManager
        if (wm != null) {
          val windowInsets = wm.currentWindowMetrics.windowInsets
          var insets = windowInsets.getInsets(
            WindowInsets.Type.navigationBars()
          )
          val displayCutout = windowInsets.displayCutout
          if (displayCutout != null) {
            insets = Insets.max(
              insets, Insets.of(
                displayCutout.safeInsetLeft,
                displayCutout.safeInsetTop,
                displayCutout.safeInsetRight,
                displayCutout.safeInsetBottom
              )
            )
          }
          val insetsWidth = insets.right + insets.left
          val insetsHeight = insets.top + insets.bottom
          Point(
            wm.currentWindowMetrics.bounds.width() - insetsWidth,
            wm.currentWindowMetrics.bounds.height() - insetsHeight
          )
        } else {
          // Without a window manager the size stays 0x0, so the right and down slots below get
          // negative offsets.
          Point()
        }
      } else {
        val size = Point()
        // The pre-R fallback reads the full display size and subtracts no insets.
        windowManager?.defaultDisplay?.getSize(size)
        size
      }
      // Offsets are dp scaled to pixels: at density 2.75 the right slots put x at 1080 - 176 =
      // 904, and the down slots put y at size.y - 495.
      val density = resources.displayMetrics.density

      when (pos) {
        Position.LEFT_MIDDLE -> {
          params.y = (size.y / 2)
        }
        Position.LEFT_DOWN -> {
          params.y = (size.y - (180 * density)).toInt()
        }
        Position.RIGHT_TOP -> {
          params.x = (size.x - (64 * density)).toInt()
        }
        Position.RIGHT_MIDDLE -> {
          params.x = (size.x - (64 * density)).toInt()
          params.y = (size.y / 2)
        }
        Position.RIGHT_DOWN -> {
          params.x = (size.x - (64 * density)).toInt()
          params.y = (size.y - (180 * density)).toInt()
        }
        else -> { }
      }
      if (bubble.parent != null) {
        windowManager?.updateViewLayout(bubble, params)
      }
      // The drag view receives the same params as its starting position.
      bubble.setInitialPosition(params)
      BubbleInfoView.getInstance(this)?.updatePosition(params)
    }
  }

  /**
   * onStartCommand picks these slots from the response's bubble position strings, such as leftTop
   * or rightDown.
   */
  enum class Position {
    LEFT_TOP, LEFT_MIDDLE, LEFT_DOWN,
    RIGHT_TOP, RIGHT_MIDDLE, RIGHT_DOWN
  }

  /**
   * Returning null makes the service start-only, so it cannot be bound.
   */
  override fun onBind(intent: Intent): IBinder? {
    return null
  }

  /**
   * Detaches the bubble and both info containers from the window, unhooks the listeners and resets
   * BubbleInfoView.instance to null. Each removeView sits in a catch that swallows failures, so
   * views that are not attached or already removed are tolerated. This is why onStartCommand,
   * finishService and onDestroy can all call it.
   */
  fun removeViews() {
    try {
      if (bubbleView != null && windowManager != null) {
        windowManager!!.removeView(bubbleView)
      }
    } catch (e: Exception) {
    }

    BubbleInfoView.getInstance(this)?.let { instance ->
      instance.animateVisible(this)
    }
    BubbleInfoView.getInstance(this)?.let { instance ->
      val rightImageView = instance.rightContainer
      val leftImageView = instance.leftContainer

      try {
        // The containers are removed only while attached, and through the info view's own window
        // manager rather than this service's.
        if (leftImageView.parent != null) {
          instance.windowManager!!.removeView(leftImageView)
        }
        if (rightImageView.parent != null) {
          instance.windowManager!!.removeView(rightImageView)
        }
      } catch (e: Exception) {
      }
    }

    // The listener is cleared only if it still points at this service, which leaves one set by
    // another owner alone.
    BubbleInfoView.getInstance(this)?.let { instance ->
      if (instance.listener != null && instance.listener == this) {
        instance.listener = null
      }
    }
    BubbleInfoView.getInstance(this)?.let { instance ->
      try {
        instance.leftContainer.removeView(instance.leftImage)
        instance.rightContainer.removeView(instance.rightImage)
      } catch (e: Exception) {
      }
      BubbleInfoView.instance = null
    }
    // Detaching the listener keeps a removed bubble from calling back into this service.
    if (bubbleView != null) bubbleView!!.setOnBubbleActionListener(null)
    bubbleView = null
  }

  /**
   * Clearing the shared pendingNotification here stops a later start from reusing a notification
   * from this run.
   */
  override fun onDestroy() {
    super.onDestroy()
    removeViews()
    pendingNotification = null
  }

  /**
   * The bubble path returns 1, the same value as START_STICKY. It also returns from this method
   * early, so finishService(false) runs only when the info views or the bubble could not be added.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // A null intent skips all the work, and the method returns START_STICKY.
    intent?.let {
      val response = intent.getSerializableExtra("ARG_MESSAGE") as CmgResponse?
      val analyticsData = intent.getSerializableExtra("ARG_ANALYTICS_DATA") as Analytics.AnalyticsData?
      val notif = pendingNotification
      // ARG_BUBBLE defaults to true, so intents without it take the bubble path; with false, the
      // service only goes foreground with the pending notification, or stops itself if there is
      // none.
      val showBubble = intent.getBooleanExtra("ARG_BUBBLE", true)
      if (showBubble) {

        if (response != null) {
          notif?.let {
            if (response.pushNotification?.bubble?.type != null) {
              response.pushNotification?.bubble?.type.equals("NO_NOTIFICATION")
            }
          }
          // The notification id comes from the time truncated to Int. Foreground starts only when
          // a response and a notification are present.
          if (notif != null) {
            startForeground(System.currentTimeMillis().toInt(), notif)
            CmgProxy.notifyStatusChanged(CMG.ACTION.NOTIFICATION, CMG.STATUS.INFO_DISPLAYED, "Notification and bubble has been displayed.")
          }
        }

        val context = this.applicationContext
        // Any bubble from an earlier start is torn down before a new one is inflated, so repeated
        // starts do not stack overlays.
        removeViews()
        this.windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        this.notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        bubbleView = LayoutInflater.from(this).inflate(R.layout.view_drag, null) as DragView
        bubbleView!!.setOnBubbleActionListener(this)

        // If getInstance gives null, this block is skipped and finishService(false) below runs as
        // well.
        BubbleInfoView.getInstance(this)?.let { bubbleInfoView ->
          try {
            // If the right add throws after the left one succeeded, the removeViews inside
            // finishService detaches the left container again.
            bubbleInfoView.windowManager!!.addView(bubbleInfoView.leftContainer, bubbleInfoView.leftParams)
            bubbleInfoView.windowManager!!.addView(bubbleInfoView.rightContainer, bubbleInfoView.rightParams)
          } catch (e: Exception) {
            if (MiscUtils.debugLogging) {
              Log.w("n7.cmg.BubbleInfo", "Exception occured during adding to window", e)
            }
            return@let
          }

          try {
            // Adding the overlay needs SYSTEM_ALERT_WINDOW. On failure, control falls through to
            // finishService(false), which posts the notification instead.
            windowManager?.addView(bubbleView, bubbleView?.windowParams)
          } catch (t: Throwable) {
            if (MiscUtils.debugLogging) {
              Log.v("n7.cmg.ServiceBubble", "Cannot add bubble view, required permission is missing! Please consult documentation for requesting SYSTEM_ALERT_WINDOW permission.", t)
            }
            return@let
          }

          val clickOverlay = View(this)
          val clickOverlayParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
            LayoutParams.TYPE_APPLICATION_OVERLAY,
            LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT
          )
          clickOverlayParams.gravity = Gravity.BOTTOM or Gravity.CENTER
          clickOverlay.layoutParams = clickOverlayParams
          clickOverlay.visibility = View.GONE

          // Without a response, the views stay up with no position, text, image or click intent,
          // and the method returns 1.
          response?.let {resp ->
            (resp.pushNotification?.bubble?.position)?.let { position ->
              when (position) {
                "leftTop" -> b_setPosition(Position.LEFT_TOP)
                "leftMiddle" -> b_setPosition(Position.LEFT_MIDDLE)
                "leftDown" -> b_setPosition(Position.LEFT_DOWN)
                "rightTop" -> b_setPosition(Position.RIGHT_TOP)
                "rightMiddle" -> b_setPosition(Position.RIGHT_MIDDLE)
                "rightDown" -> b_setPosition(Position.RIGHT_DOWN)
              }
            }
            title = resp.pushNotification?.bubble?.title
            text = resp.pushNotification?.bubble?.text

            BubbleInfoView.getInstance(this)?.let { instance ->
              instance.listener = this
            }

            val bigImage = resp.pushNotification?.bubble?.bigImage
            // With a big image, the text is not set here and the loading thread gets this service
            // instead; without one, the title and text go straight to the info view.
            if (bigImage != null) {
              Thread(ImageLoadTask(bigImage, this, 1), "BigImageThread").start()
            } else {
              BubbleInfoView.getInstance(this)?.let { instance ->
                instance.setInfoText(this, this.title, this.text)
              }
            }

            val image = resp.pushNotification?.bubble?.image
            if (image != null) {
              Thread(ImageLoadTask(image, this, 0), "ImageThread").start()
            }

            // A null intent returns with the bubble already shown, so the bubble then has no new
            // click PendingIntent.
            val notifyIntent = CmgActions.buildActionIntent(context, resp)

            if (notifyIntent == null) {
              if (MiscUtils.debugLogging) {
                Log.e("n7.cmg.ServiceBubble", "Intent not initialized, aborting.")
              }
              return 1
            }

            notifyIntent.putExtra(ResponseClassNames.responseClassName(context), resp)
            // The PendingIntent is built only if at least one activity matches with
            // MATCH_DEFAULT_ONLY; otherwise pendingIntent keeps its previous value.
            val en = context.packageManager.queryIntentActivities(notifyIntent, PackageManager.MATCH_DEFAULT_ONLY)

            if (en.isNotEmpty()) {
              notifyIntent.putExtra("response", resp)
              // Clicks go to BroadcastReceiverAnalytics with action activity, and the activity
              // intent travels inside as the intent extra.
              val intentAnalytics = Intent(
                context,
                BroadcastReceiverAnalytics::class.java
              )
              intentAnalytics.action = "activity"
              intentAnalytics.putExtra("intent", notifyIntent)
              analyticsData?.let {
                intentAnalytics.putExtra("analytics_data", analyticsData)
              }
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 and later need an explicit mutability flag, and the time-based
                // request code gives each start a distinct PendingIntent instead of matching an
                // earlier one.
                pendingIntent = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), intentAnalytics, PendingIntent.FLAG_MUTABLE)
              } else {
                pendingIntent = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), intentAnalytics, 0)
              }
            }

            // The sound string is parsed as a URI; getRingtone may return null, in which case
            // nothing plays.
            resp.pushNotification?.bubble?.sound?.let { sound ->
              RingtoneManager.getRingtone(context, Uri.parse(sound))?.let { it.play() }
            }

          }
          return 1
        }
        finishService(false)
      } else {
        notif?.let {
          startForeground(System.currentTimeMillis().toInt(), notif)
          CmgProxy.notifyStatusChanged(CMG.ACTION.NOTIFICATION, CMG.STATUS.INFO_DISPLAYED, "Notification has been displayed.")
        } ?: stopSelf()
      }
    }
    return START_STICKY
  }

  companion object {
    /**
     * Shared across all starts of the service: it is read when going foreground and in
     * finishService, and set to null after posting and in onDestroy.
     */
    var pendingNotification: Notification? = null
  }
}
