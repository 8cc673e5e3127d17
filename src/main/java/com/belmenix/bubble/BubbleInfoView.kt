package com.belmenix.bubble

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.compat.BubbleClickListener
import app.compat.BubbleProvider

/**
 * The information panel of a CMG bubble: the title, text and image of the message, drawn over
 * other apps next to the bubble, on its right while the bubble is in the left half of the screen
 * and on its left otherwise. ServiceBubble adds both panels to the window and moves them with the
 * bubble ([updatePosition]); a tap on a panel opens the message ([listener], the ServiceBubble).
 * One instance is shared ([instance], created by BubbleProvider).
 */
class BubbleInfoView(context: Context) {

    val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** The display size as last read; DragView reads it again when the orientation changes. */
    val screenSize = Point()

    val leftImage = ImageView(context)
    val rightImage = ImageView(context)
    private val leftText = TextView(context)
    private val rightText = TextView(context)

    val leftContainer = panel(context, leftImage, leftText)
    val rightContainer = panel(context, rightImage, rightText)

    val leftParams = panelParams(context)
    val rightParams = panelParams(context)

    /** The service that owns the bubble; taps on a panel go to it. */
    var listener: Any? = null

    private var showOnRight = true

    init {
        leftContainer.setOnClickListener(BubbleClickListener(this, 0))
        rightContainer.setOnClickListener(BubbleClickListener(this, 1))
    }

    private fun panel(context: Context, image: ImageView, text: TextView): LinearLayout =
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            visibility = View.GONE
            setBackgroundColor(PANEL_COLOR)
            val padding = (12 * context.resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            image.adjustViewBounds = true
            text.setTextColor(Color.WHITE)
            addView(image)
            addView(text)
        }

    private fun panelParams(context: Context): WindowManager.LayoutParams {
        val size = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getSize(size)
        return WindowManager.LayoutParams(
            (size.x * 0.8f).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT,
        ).apply { gravity = Gravity.TOP or Gravity.START }
    }

    /** Places the panels beside the bubble whose window parameters are [bubbleParams]. */
    fun updatePosition(bubbleParams: WindowManager.LayoutParams) {
        val size = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getSize(size)
        showOnRight = bubbleParams.x < size.x / 2
        val bubbleWidth = if (bubbleParams.width > 0) bubbleParams.width else 0
        rightParams.x = bubbleParams.x + bubbleWidth
        rightParams.y = bubbleParams.y
        leftParams.x = (bubbleParams.x - leftParams.width).coerceAtLeast(0)
        leftParams.y = bubbleParams.y
        updateLayout(leftContainer, leftParams)
        updateLayout(rightContainer, rightParams)
    }

    private fun updateLayout(view: View, params: WindowManager.LayoutParams) {
        if (view.parent != null) {
            try {
                windowManager.updateViewLayout(view, params)
            } catch (e: IllegalArgumentException) {
                // the panel was removed from the window meanwhile
            }
        }
    }

    /** Shows the message's title and text in the panel on the bubble's free side. */
    fun setInfoText(context: Context, title: String?, text: String?) {
        val content = listOfNotNull(title, text).joinToString("\n")
        val (shown, hidden) = if (showOnRight) rightContainer to leftContainer else leftContainer to rightContainer
        (if (showOnRight) rightText else leftText).text = content
        hidden.visibility = View.GONE
        shown.alpha = 0f
        shown.visibility = View.VISIBLE
        shown.animate().alpha(1f).setDuration(ANIMATION_MS).start()
    }

    /** Shows the message's image ([bitmap], encoded) with its title and text. */
    fun addImageBubble(bitmap: ByteArray, context: Context, title: String?, text: String?) {
        val decoded = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.size)
        leftImage.setImageBitmap(decoded)
        rightImage.setImageBitmap(decoded)
        setInfoText(context, title, text)
    }

    /** Hides whichever panel is shown, fading it out. */
    fun animateVisible(context: Context) {
        for (container in listOf(leftContainer, rightContainer)) {
            if (container.visibility == View.VISIBLE) {
                container.animate().alpha(0f).setDuration(ANIMATION_MS)
                    .withEndAction { container.visibility = View.GONE }
                    .start()
            }
        }
    }

    companion object {
        private const val ANIMATION_MS = 200L
        private const val PANEL_COLOR = 0xE6202020.toInt()

        @JvmStatic
        var instance: BubbleInfoView? = null

        @JvmStatic
        fun getInstance(context: Context): BubbleInfoView? = BubbleProvider.getInstance(context)
    }
}
