/*
 * Turns a 64dp circular overlay window into a draggable bubble whose position is driven by two
 * Rebound springs, one for the x and one for the y centre coordinate. Touch events feed the
 * springs: while the finger moves, their end values follow it under a stiff drag config, and on
 * release the end point is projected from fling velocity and snapped to a screen edge under the
 * default config. Every spring update rewrites the window's top-left position and reports it
 * through bubbleActionListener, which must have been set beforehand. A separate full-width bottom
 * overlay is faded in during a drag; releasing over it fades it out, and a short tap instead shows
 * or animates the BubbleInfoView text of the listener's ServiceBubble.
 */
package com.belmenix.bubble.views

import com.facebook.rebound.SpringSystem
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringListener
import android.annotation.SuppressLint
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Choreographer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.WindowManager
import animation.AnimationHelper
import animation.BubbleActionListener
import animation.CircularImageView
import animation.ViewRemovingListener
import animation.VisibilityListener
import app.dispatch4.DelayedRunnable
import app.multi.MiscUtils
import com.belmenix.bubble.BubbleInfoView
import com.belmenix.bubble.R
import com.belmenix.bubble.ServiceBubble
import java.util.HashMap
import kotlin.math.sqrt

/**
 * Listens to its own two springs; all sizes are computed once in setup from the display density
 * and screen size.
 */
class DragView(context: Context, attrs: AttributeSet) : CircularImageView(context, attrs, 0), SpringListener {

    /**
     * Bubble window layout: x and y are the top-left corner in screen pixels, rewritten by
     * onSpringUpdate and read by onDraw to offset the drawing near screen edges.
     */
    lateinit var windowParams: WindowManager.LayoutParams
        private set
    var bubbleActionListener: BubbleActionListener? = null
        private set

    private var bottomPanel:View? = null
    private var bottomPanelSize: Int = 0
    /**
     * Largest peak drag distance in pixels, set to 20dp by setup, that still counts as a tap on
     * ACTION_UP.
     */
    private var tapDistanceLimit: Int = 0
    /**
     * Peak drag distance below which ACTION_MOVE is ignored, set to 3dp by setup.
     */
    private var maxTouchSlop: Int = 0
    /**
     * Reused Point that is refilled with the display size by setup and onConfigurationChanged.
     */
    private var screenSize: Point? = null
    /**
     * Refreshed only at the end of onConfigurationChanged, so the side check there still sees the
     * width from before the rotation.
     */
    private var screenWidth: Int = 0
    private var dpRatio: Float = 0.toFloat()

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN; the fling code uses them as one point
     * of the throw line when finding edge crossings.
     */
    private var touchDownX: Float = 0.toFloat()
    private var touchDownY: Float = 0.toFloat()
    /**
     * Largest distance the finger has moved from the touch-down point during the current gesture,
     * never the current distance.
     */
    private var dragDistance: Float = 0f
    /**
     * Offset of the finger from the bubble centre at touch-down, subtracted from the finger
     * position so the bubble keeps its grip point while following.
     */
    private var grabOffsetX: Int = 0
    private var grabOffsetY: Int = 0


    private var velocityTracker: VelocityTracker? = null

    private var windowManager: WindowManager? = null

    /**
     * Both springs hold centre coordinates, not top-left ones; onSpringUpdate subtracts half the
     * view size.
     */
    private var xSpring: Spring? = null
    private var ySpring: Spring? = null
    private var dragConfig: SpringConfig? = null
    private var flingConfig: SpringConfig? = null
    /**
     * Passed to updateLayoutParams on each spring update so the listener can tell finger-driven
     * moves from fling settling.
     */
    private var isDragging = false

    /**
     * Computes density-scaled sizes, creates the bubble layout params, the springs and the bottom
     * panel window; it runs from init, so it replaces the pixel limits set there.
     */
    @SuppressLint("RtlHardcoded", "InflateParams")
    private fun setup(context: Context) {
        val r = context.resources
        dpRatio = r.displayMetrics.density
        // At density 2 this gives a 140px panel, a 40px tap limit and a 6px slop.
        bottomPanelSize = (70 * dpRatio).toInt()
        tapDistanceLimit = (20 * dpRatio).toInt()
        maxTouchSlop = (3 * dpRatio).toInt()

        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        screenSize = Point()
        // Deprecated defaultDisplay.getSize fills the Point with the usable display size in
        // pixels.
        windowManager!!.defaultDisplay.getSize(screenSize)
        screenWidth = screenSize!!.x
        val dragSize = (64 * dpRatio).toInt()
        // An application overlay that never takes focus, so key input stays with the app
        // underneath.
        windowParams = WindowManager.LayoutParams(dragSize, dragSize,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSLUCENT)
        windowParams.apply {
            gravity = Gravity.TOP or Gravity.LEFT
            x = 0
            y = (100 * dpRatio).toInt()
            // FLAG_DIM_BEHIND is set, but with zero dim amount nothing behind the bubble darkens.
            dimAmount = 0f
        }

        val chor = Choreographer.getInstance()
        val springSystem = SpringSystem.create() // rebound's Choreographer-driven spring system

        // Origami tension 140 and friction 7 give the spring used while the finger drags.
        dragConfig = SpringConfig.fromOrigamiTensionAndFriction(140.0, 7.0)
        // The fling end point is reached with Rebound's default spring config instead of the drag
        // one.
        flingConfig = SpringConfig.defaultConfig

        // springs are registered with the spring system under their id

        xSpring = springSystem.createSpring()
        xSpring!!.springConfig = (dragConfig!!)
        // This view receives updates from both springs; onSpringUpdate reads both values whichever
        // one fired.
        xSpring!!.addListener(this)

        ySpring = springSystem.createSpring()
        ySpring!!.springConfig = (dragConfig!!)
        ySpring!!.addListener(this)

        val layoutInflater = LayoutInflater.from(context)
        // The panel is inflated without a parent and lives in its own overlay window, not in the
        // bubble's.
        bottomPanel = layoutInflater.inflate(R.layout.cmg_view_bottom_bin, null)
        val bottomPanelParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                bottomPanelSize,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT)
        bottomPanelParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        bottomPanel!!.layoutParams = bottomPanelParams
        // Starts hidden; ACTION_MOVE fades it in when a drag begins.
        bottomPanel!!.visibility = View.GONE

        // addView throws when the app may not draw overlays; the error is swallowed and only
        // logged when debug logging is on.
        try {
            windowManager!!.addView(bottomPanel, bottomPanelParams)
        }
        catch (t : Throwable) {
            if (MiscUtils.debugLogging)
                Log.v(TAG, "Cannot add bubble view, required permission is missing! Please consult documentation for requesting SYSTEM_ALERT_WINDOW permission.", t)
        }
    }

    /**
     * Called whenever the spring position is updated. This is where the view position is set.
     */
    override fun onSpringUpdate(spring: Spring) {
        val oldX = windowParams.x
        val oldY = windowParams.y
        // Converts the spring centre to the top-left corner, e.g. a centre of 300 with width 128
        // gives x = 236.
        windowParams.x = xSpring!!.currentValue.toInt() - this.width/2
        windowParams.y = ySpring!!.currentValue.toInt() - this.height/2
        // Redraws and reports only when the integer position changed, which skips sub-pixel spring
        // steps.
        if (oldX != windowParams.x || oldY != windowParams.y) {
            invalidate()
            bubbleActionListener?.updateLayoutParams(isDragging)
        }
    }

    // The other spring events need nothing here.
    override fun onSpringAtRest(spring: Spring) {}

    override fun onSpringActivate(spring: Spring) {}

    override fun onSpringEndStateChange(spring: Spring) {}

    /*
        Adjusting floating bubble position on device orientation change
        as well as adjusting BubbleInfoView layout params.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        windowManager!!.defaultDisplay.getSize(screenSize)

        // FLAG_LAYOUT_IN_SCREEN is kept only in landscape, for both the bubble and the info
        // windows.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            windowParams.flags = windowParams.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        } else {
            windowParams.flags = windowParams.flags and WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN.inv()
        }
        // keep view on correct side of the screen
        if (windowParams.x < screenWidth / 4) {
            // Compares against the width from before the rotation, then parks the bubble with its
            // centre 10dp from the left edge.
            windowParams.x = (10 * dpRatio - width/2).toInt()
        } else if (windowParams.x > screenWidth * 0.75f) {
            // Right-side case: e.g. portrait x = 900 of 1080 becomes, after rotating to 1920 wide
            // at density 2, 1920 - 20 - width/2.
            windowParams.x = (screenSize!!.x - 10 * dpRatio - width/2).toInt()
        }
        bubbleActionListener?.let {
            it.updateLayoutParams(false)
        }
        invalidate()

        // Only now is the new width stored for the next rotation and for the touch code.
        screenWidth = screenSize!!.x

        BubbleInfoView.getInstance(context)?.apply {
            val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE

            val rParams = rightParams
            val lParams = leftParams

            if (isLandscape) {
                lParams.flags = lParams.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                rParams.flags = rParams.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            } else {
                lParams.flags = lParams.flags and WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN.inv()
                rParams.flags = rParams.flags and WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN.inv()
            }
            windowManager.defaultDisplay.getSize(screenSize)
            // Both info panels get 80% of the display width, e.g. 1536px on a 1920px wide display.
            lParams.width = (screenSize.x * 0.8f).toInt()
            rParams.width = lParams.width

        }
    }

    /*
        Drawing partially hidden bubble. Together with LayoutParams flag FLAG_LAYOUT_IN_SCREEN
        it allows partial hiding of view trough splitting border line.
     */
    override fun onDraw(canvas: Canvas) {
        // Save and restore keep the translations from leaking into later drawing on the same
        // canvas.
        canvas.save()

        if (windowParams.x < 0) {
            // A negative x, e.g. -20, shifts the image 20px further left inside the window.
            canvas.translate(windowParams.x.toFloat(), 0f)
        } else if (windowParams.x + width > screenSize!!.x) {
            // Past the right edge the image shifts right by the overhang, e.g. x = 1000, width
            // 128, screen 1080 gives 48px.
            canvas.translate((windowParams.x + width - screenSize!!.x).toFloat(), 0f)
        }
        if (windowParams.y < 0) {
            canvas.translate(0f, windowParams.y.toFloat())
        }

        super.onDraw(canvas)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // reset it here, keep max value
                dragDistance = 0f

                isDragging = true
                touchDownX = event.rawX
                touchDownY = event.rawY
                // The finger's distance from the bubble centre, e.g. rawX 260 with x 200 and width
                // 128 gives 260 - 200 - 64 = -4.
                grabOffsetX = (event.rawX - windowParams.x - this.width/2).toInt()
                grabOffsetY = (event.rawY - windowParams.y - this.height/2).toInt()

                // Seeds both springs with the current centre so the first end value set by
                // ACTION_MOVE does not make the bubble jump.
                xSpring!!.setCurrentValue((windowParams.x + this.width/2).toDouble())
                ySpring!!.setCurrentValue((windowParams.y + this.height/2).toDouble())

                // A new tracker is obtained on every ACTION_DOWN and recycled on ACTION_UP or
                // ACTION_CANCEL; ACTION_UP and ACTION_MOVE assume a prior ACTION_DOWN set it.
                velocityTracker = VelocityTracker.obtain()
                velocityTracker!!.clear()
                // The tracker gets raw screen coordinates because the window, and with it the
                // local coordinate origin, moves under the finger.
                event.setLocation(event.rawX, event.rawY)
                velocityTracker!!.addMovement(event)

                true
            }
            MotionEvent.ACTION_UP -> {
                isDragging = false

                event.setLocation(event.rawX, event.rawY)
                velocityTracker!!.addMovement(event)
                // Units of 1000 make the velocities pixels per second.
                velocityTracker!!.computeCurrentVelocity(1000)

                val xVelocity = velocityTracker!!.xVelocity
                val yVelocity = velocityTracker!!.yVelocity
                velocityTracker!!.recycle()

                // Tap case decided by the peak distance, e.g. a gesture that once reached 50px at
                // density 2 is no tap even if released where it began.
                if (dragDistance < tapDistanceLimit) {
                    AnimationHelper.hideBottomPanel(bottomPanel!!)
                    bubbleActionListener?.let {
                        // The listener must be a ServiceBubble, otherwise this cast throws.
                        val bubble = it as ServiceBubble
                        BubbleInfoView.getInstance(bubble)?.apply {
                            val title = bubble.title
                            val body = bubble.text
                            // Already visible info is animated; otherwise the bubble's title and
                            // text are set.
                            val infoIsShown = leftContainer.visibility == View.VISIBLE ||
                                    rightContainer.visibility == View.VISIBLE

                            if (infoIsShown)
                                animateVisible(bubble)
                            else
                                setInfoText(bubble, title, body)
                        }
                    }
                    return true
                }


                // Releasing within the bottom panel's height of the screen's bottom counts as a
                // drop on the panel.
                if (event.rawY > screenSize!!.y - bottomPanelSize) {
                    // fade out the bottom panel and remove it
                    val panel = bottomPanel!!
                    val onRemoved = VisibilityListener(this, 2)
                    val fadeOut = ObjectAnimator.ofFloat(panel, "alpha", 1f, 0f)
                    fadeOut.setDuration(200L)
                    val animatorSet = AnimatorSet()
                    animatorSet.play(fadeOut)
                    animatorSet.addListener(ViewRemovingListener(panel, onRemoved))
                    // Only one delete animation is stored in AnimationHelper at a time; while one
                    // is stored, this new set is not started.
                    if (AnimationHelper.deleteAnimation != null) {
                        if (MiscUtils.debugLogging)
                            Log.w("acme.cmg.AnimationHelper", "BottomPanel animation already running. Scheduling deleteBottomPanel() to run later.")
                    } else {
                        AnimationHelper.deleteAnimation = animatorSet
                        animatorSet.start()
                    }
                } else {
                    if (bottomPanel!!.visibility == View.VISIBLE)
                        AnimationHelper.hideBottomPanel(bottomPanel!!)
                    // Calculate end position for fling animation
                    var finalX = event.rawX - grabOffsetX
                    var finalY = event.rawY - grabOffsetY

                    // Velocity pushes the end point, e.g. 2000 px/s times 0.15 adds 300px.
                    finalX += xVelocity * MAGIC_FORCE
                    finalY += yVelocity * MAGIC_FORCE

                    if (MiscUtils.debugLogging)
                        Log.d(TAG, "Throw velocity: $xVelocity, $yVelocity")
                    if (MiscUtils.debugLogging)
                        Log.d(TAG, "Throw end: $finalX, $finalY")

                    var velocityHorizontalLimiter: Float
                    var velocityVerticalLimiter = finalY
                    // The end point snaps to the half of the screen it lands in, its centre 24dp
                    // from that side edge.
                    if (finalX > screenSize!!.x / 2) {
                        if (finalX > screenSize!!.x) {
                            // Throwing it outside of right of the screen
                            velocityVerticalLimiter = (velocityVerticalLimiter * touchDownX + (touchDownY - velocityVerticalLimiter) * screenSize!!.x - touchDownY * finalX) / (touchDownX - finalX)
                        }
                        velocityHorizontalLimiter = screenSize!!.x - 24 * dpRatio

                    } else {
                        if (finalX < 0) {
                            // Throwing it outside of left of the screen
                            velocityVerticalLimiter = (velocityVerticalLimiter * touchDownX - touchDownY * finalX) / (touchDownX - finalX)
                        }
                        velocityHorizontalLimiter = 24 * dpRatio

                    }
                    // End points within 50dp of the top snap to 24dp below it.
                    if (velocityVerticalLimiter < 50 * dpRatio) {
                        // Throwing it outside of top of the screen
                        if (velocityVerticalLimiter < 0) {
                            // Above the screen, x becomes where the line from the touch-down point
                            // to the already snapped edge point crosses y = 0.
                            velocityHorizontalLimiter = (velocityHorizontalLimiter * touchDownY - touchDownX * velocityVerticalLimiter) / (touchDownY - velocityVerticalLimiter)
                        }
                        velocityVerticalLimiter = 24 * dpRatio

                    }

                    // Keep bubble from going off the bottom edge
                    if (velocityVerticalLimiter > screenSize!!.y - 100 * dpRatio) {
                        // Clamps the centre to at most 100dp above the bottom edge.
                        velocityVerticalLimiter = screenSize!!.y - 100 * dpRatio
                    }
                    finalX = velocityHorizontalLimiter
                    finalY = velocityVerticalLimiter

                    val end = "Throw end after morph: $finalX, $finalY"
                    if (MiscUtils.debugLogging)
                        Log.d("acme.cmg.DragView", end)
                    // Switching configs only here and in ACTION_MOVE means each phase of a gesture
                    // uses its own spring.
                    xSpring!!.springConfig = flingConfig!!
                    ySpring!!.springConfig = flingConfig!!

                    xSpring!!.setEndValue(finalX.toDouble())
                    ySpring!!.setEndValue(finalY.toDouble())

                    AnimationHelper.hideBottomPanel(bottomPanel!!)
                }
                true
            }
            MotionEvent.ACTION_MOVE -> {
                val distX = event.rawX - touchDownX
                val distY = event.rawY - touchDownY
                // sqrt of the squared offsets gives the straight-line distance, kept as a running
                // maximum.
                dragDistance = Math.max(sqrt((distX * distX + distY * distY).toDouble()), dragDistance.toDouble()).toFloat()

                // Small jitter under the slop neither moves the bubble nor reaches the velocity
                // tracker.
                if (dragDistance < maxTouchSlop)
                    return true

                event.setLocation(event.rawX, event.rawY)
                velocityTracker!!.addMovement(event)

                if (bottomPanel!!.visibility != View.VISIBLE){
                    // fade in the bottom panel
                    val panel = bottomPanel!!
                    if (MiscUtils.debugLogging)
                        Log.d("acme.cmg.AnimationHelper", "showBottomPanel")
                    // A new fade-in is built only while no show animation is stored; it cancels
                    // any hide animation, then fades to 0.9 alpha after a 200ms delay over 200ms.
                    if (AnimationHelper.showAnimation == null) {
                        AnimationHelper.hideAnimation?.cancel()
                        AnimationHelper.hideAnimation = null
                        panel.alpha = 0f
                        AnimationHelper.showAnimation = ObjectAnimator.ofFloat(panel, "alpha", 0f, 0.9f)
                        AnimationHelper.showAnimation?.setDuration(200L)
                        AnimationHelper.showAnimation?.addListener(VisibilityListener(panel, 1))
                        AnimationHelper.showAnimation?.startDelay = 200L
                        AnimationHelper.showAnimation?.start()
                        AnimationHelper.showAnimation?.let { animation ->
                            val duration = animation.duration
                            Looper.myLooper()?.let { looper ->
                                Handler(looper).postDelayed(DelayedRunnable(3), duration)
                            }
                        }
                    }
                }

                // Restores the stiff drag config after a fling may have replaced it.
                xSpring!!.springConfig = dragConfig!!
                ySpring!!.springConfig = dragConfig!!

                // The springs chase the finger position, shifted by the grab offset.
                xSpring!!.setEndValue((event.rawX - grabOffsetX).toDouble())
                ySpring!!.setEndValue((event.rawY - grabOffsetY).toDouble())

                true
            }
            MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                // Cancel may arrive without a prior ACTION_DOWN, so the tracker is released
                // null-safely and cleared.
                velocityTracker?.recycle()
                velocityTracker = null
                AnimationHelper.hideBottomPanel(bottomPanel!!)
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    fun setInitialPosition(params: WindowManager.LayoutParams) {
        val density = resources.displayMetrics.density
        // Adds half of the 64dp size to get the centre, e.g. 96px at density 3; only end values
        // change, so the springs animate from their current value.
        xSpring!!.setEndValue((params.x + (64 * density * 0.5).toInt()).toDouble())
        ySpring!!.setEndValue((params.y + (64 * density * 0.5).toInt()).toDouble())
    }

    fun setOnBubbleActionListener(bubbleActionListener: BubbleActionListener?) {
        this.bubbleActionListener = bubbleActionListener
    }

    companion object {
        private val TAG = "acme.cmg.DragView"

        // how much the initial spring velocity should mangle the final resting location.  Lower values mean less mangling.
        private val MAGIC_FORCE = 0.15f
    }
    /**
     * Constructor
     *
     * @param context
     * Context
     */
    init {
        // Paint and clip rectangle for the circular drawing are set up before setup runs.
        clipRect = Rect()
        mPaint = Paint()
        mPaint.apply {
            isAntiAlias = true
            isDither = true
        }
        // Pixel defaults that setup immediately replaces with density-scaled values.
        tapDistanceLimit = 100
        maxTouchSlop = 10
        setup(context)
    }

}
