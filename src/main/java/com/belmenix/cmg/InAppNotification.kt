/*
 * Shows an in-app notification, described by a CmgResponse passed in the intent extras, as a
 * windowed activity. onCreate checks in turn for the extras, the response, its inAppNotification
 * and its actionType, and finishes before setting any content if one is missing. It then picks one
 * of four layouts by notification type and binds that layout's views into nullable fields. The
 * apply and setup helpers run only against those fields, so a layout that lacks a view just skips
 * its step. Clicks are handled by NotificationClickListener with integer arguments, and by
 * ItemClickListener for the buttons, while CmgProxy receives a status on success or for an unknown
 * type.
 */
package com.belmenix.cmg

import android.app.Activity
import android.content.res.Configuration
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.cmg.CmgProxy
import app.cmg.NotificationClickListener
import app.multi.MiscUtils
import app.push.util.PushUtils
import app.ui.product.ItemClickListener
import com.belmenix.cmg.analytics.Analytics.AnalyticsData
import com.belmenix.cmg.model.CmgResponse
import com.belmenix.cmg.model.InAppButton
import java.util.Locale

class InAppNotification : Activity() {

    /**
     * Set in onCreate from the "cmg.response" extra. A local val of the same name shadows it so
     * the null checks can smart-cast.
     */
    var response: CmgResponse? = null

    /**
     * Each view field stays null when the chosen layout does not bind it. For example, BANNER
     * never binds buttons, which is why every use goes through a safe call.
     */
    private var rootLayout: LinearLayout? = null
    private var titleView: TextView? = null
    private var bodyView: TextView? = null
    private var imageView: ImageView? = null
    private var primaryButton: Button? = null
    private var secondaryButton: Button? = null
    private var closeButton: ImageButton? = null

    companion object {

        private const val TAG = "n7.cmg.InAppNotification"

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // With no extras at all, the activity finishes before any window feature or content view
        // is set.
        val bundle = intent.extras
        if(bundle == null) {
            if (MiscUtils.debugLogging) {
                Log.e(TAG, "Error- no extras in bundle. Finishing.")
            }
            finish()
            return
        }

        // The nullable cast yields null when the key is absent, and that case is checked below. A
        // stored value of another type would throw ClassCastException here.
        response = bundle.getSerializable("cmg.response") as CmgResponse?

        val analyticsData =
            intent.getSerializableExtra("analytics_data") as AnalyticsData?

        val response = this.response
        // The local copy lets the compiler treat response as non-null for the rest of onCreate.
        if(response == null) {
            if (MiscUtils.debugLogging) {
                Log.e(TAG, "Error - no cmg response. Finishing.")
            }
            finish()
            return
        }

        val notification = response.inAppNotification
        if(notification == null) {
            if (MiscUtils.debugLogging) {
                Log.e(TAG, "Error - no in app notification. Finishing.")
            }
            finish()
            return
        }

        // A missing action type also ends the activity. Apart from this presence check, the value
        // is not read again in the code shown.
        val action = response.actionType
        if (action == null) {
            if (MiscUtils.debugLogging) {
                Log.e(TAG, "Error - no action type. Finishing.")
            }
            finish()
            return
        }

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Upper-casing with Locale.ROOT lets "card" or "Card" match regardless of the device
        // locale. A null type falls through to the else branch.
        when (notification.type?.toUpperCase(Locale.ROOT)) {
            "CARD" -> {
                setContentView(R.layout.card_in_app_notification)

                // Makes the window background transparent so that only the layout's own root
                // background is drawn.
                window.setBackgroundDrawableResource(android.R.color.transparent)

                titleView = findViewById(R.id.title_text_view)
                bodyView = findViewById(R.id.body_text_view)
                imageView = findViewById(R.id.image_view)
                primaryButton = findViewById(R.id.primary_btn)
                secondaryButton = findViewById(R.id.secondary_btn)
                rootLayout = findViewById(R.id.root_layout)

                applyTitle(notification)
                applyText(notification)
                applyTextColor(notification)
                applyBackgroundColor(notification)

                val inLandscape =
                    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                // In landscape, landscapeImage replaces the normal image. The Elvis fallback to
                // applyImage fires only when landscapeImage is null: an empty URL or a failed
                // download leaves no image and does not fall back, because the let block still
                // returns Unit.
                if (inLandscape) {
                    notification.landscapeImage?.let { url ->
                        if (url.isNotEmpty()) {
                            PushUtils.downloadBitmap(url)?.also { bitmap ->
                                imageView?.setImageBitmap(bitmap)
                                imageView?.visibility = View.VISIBLE
                                // Clipping to the root's outline keeps the image inside the
                                // background's shape.
                                rootLayout?.clipToOutline = true
                            }
                        }
                    } ?: applyImage(notification)
                } else {
                    applyImage(notification)
                }

                // CARD binds both buttons, so up to two entries from the list can appear.
                setupButtons(notification)
            }
            "MODAL" -> {
                setContentView(R.layout.modal_in_app_notification)

                window.setBackgroundDrawableResource(android.R.color.transparent)

                titleView = findViewById(R.id.title_text_view)
                bodyView = findViewById(R.id.body_text_view)
                imageView = findViewById(R.id.image_view)
                primaryButton = findViewById(R.id.primary_btn)
                closeButton = findViewById(R.id.close_btn)
                rootLayout = findViewById(R.id.root_layout)

                applyTitle(notification)
                applyText(notification)
                applyTextColor(notification)
                applyBackgroundColor(notification)
                applyImage(notification)
                setupButtons(notification)

                // MODAL binds no secondary button, so a second button entry finds a null target
                // and is not shown.
                closeButton?.setOnClickListener(
                    NotificationClickListener(
                        this,
                        0
                    )
                )
            }
            "BANNER" -> {
                setContentView(R.layout.banner_in_app_notification)

                window.setBackgroundDrawableResource(android.R.color.transparent)

                titleView = findViewById(R.id.title_text_view)
                bodyView = findViewById(R.id.body_text_view)
                imageView = findViewById(R.id.image_view)
                rootLayout = findViewById(R.id.root_layout)

                applyTitle(notification)
                applyText(notification)
                applyTextColor(notification)
                applyBackgroundColor(notification)
                applyImage(notification)

                rootLayout?.setOnClickListener(
                    NotificationClickListener(
                        this,
                        1
                    )
                )

                // Sets the window's gravity to the top of the screen, unlike the other layouts.
                window.attributes.gravity = Gravity.TOP
            }
            "IMAGE_ONLY" -> {
                setContentView(R.layout.image_only_in_app_notification)

                window.setBackgroundDrawableResource(android.R.color.transparent)

                // This layout binds no text views, so title, text and colours are never applied,
                // and it binds no buttons either.
                imageView = findViewById(R.id.image_view)
                closeButton = findViewById(R.id.close_btn)
                rootLayout = findViewById(R.id.root_layout)

                applyImage(notification)

                rootLayout?.setOnClickListener(
                    NotificationClickListener(
                        this,
                        1
                    )
                )
                closeButton?.setOnClickListener(
                    NotificationClickListener(
                        this,
                        2
                    )
                )
            }
            else -> {
                // Unknown or null types report a status and finish, so the success report below is
                // skipped.
                CmgProxy.notifyStatusChanged(
                    CMG.ACTION.MESSAGE_ARRIVED, CMG.STATUS.INFO_DIALOG_BUILT_SUCCESSFULLY,
                    "InApp type not found."
                )
                finish()
                return
            }
        }

        // Reached only after one of the four known layouts has been fully built.
        CmgProxy.notifyStatusChanged(
            CMG.ACTION.MESSAGE_ARRIVED,
            CMG.STATUS.INFO_DIALOG_BUILT_SUCCESSFULLY,
            "In app notification has been built succesfully."
        )
    }

    /**
     * Only a non-empty title is set and made visible. Otherwise the view keeps whatever visibility
     * the layout gives it.
     */
    private fun applyTitle(
        notification: com.belmenix.cmg.model.InAppNotification
    ) {
        notification.title?.takeIf { it.isNotEmpty() }?.also {
            titleView?.text = it
            titleView?.visibility = View.VISIBLE
        }
    }

    private fun applyText(
        notification: com.belmenix.cmg.model.InAppNotification
    ) {
        notification.text?.takeIf { it.isNotEmpty() }?.also {
            bodyView?.text = it
            bodyView?.visibility = View.VISIBLE
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on anything else. A bad colour string therefore fails onCreate.
     */
    private fun applyTextColor(
        notification: com.belmenix.cmg.model.InAppNotification
    ) {
        notification.textColor?.takeIf { it.isNotEmpty() }?.also {
            titleView?.setTextColor(Color.parseColor(it))
            bodyView?.setTextColor(Color.parseColor(it))
        }
    }

    private fun applyBackgroundColor(
        notification: com.belmenix.cmg.model.InAppNotification
    ) {
        notification.bgColor?.takeIf { it.isNotEmpty() }?.also {

            // Both branches tint the root's background drawable with SRC_ATOP, which keeps the
            // drawable's shape and replaces its colour. For example, "#FF0000" turns a rounded
            // white background into a rounded red one. Android Q and later use
            // BlendModeColorFilter, while older versions use the deprecated PorterDuff form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                rootLayout?.background?.also { drawable ->
                    drawable.colorFilter =
                        BlendModeColorFilter(Color.parseColor(it), BlendMode.SRC_ATOP)
                }
            } else {
                @Suppress("DEPRECATION")
                rootLayout?.background?.setColorFilter(
                    Color.parseColor(it), PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }


    /**
     * If the URL is empty or the download returns null, the image view keeps its layout visibility
     * and the root is not clipped.
     */
    private fun applyImage(
        notification: com.belmenix.cmg.model.InAppNotification
    ) {
        notification.image?.takeIf { it.isNotEmpty() }?.also { url ->
            PushUtils.downloadBitmap(url)?.also { bitmap ->
                imageView?.setImageBitmap(bitmap)
                imageView?.visibility = View.VISIBLE
                rootLayout?.clipToOutline = true
            }
        }
    }

    /**
     * A null list makes the root clickable instead. An empty list sets up no buttons and leaves
     * the root without a click listener. Only the first two entries are used, and any further ones
     * are ignored.
     */
    private fun setupButtons(
        notification: com.belmenix.cmg.model.InAppNotification
    ) {
        // Without buttons the whole root layout is clickable
        notification.buttons ?: run {
            rootLayout?.setOnClickListener(
                NotificationClickListener(
                    this@InAppNotification, 1
                )
            )
            return
        }

        // card notification may have 1 or 2 buttons
        notification.buttons?.let { buttons ->

            buttons.getOrNull(0)?.also { button ->
                setupButton(button, primaryButton)
            }

            buttons.getOrNull(1)?.also { button ->
                setupButton(button, secondaryButton)
            }
        }
    }

    /**
     * The title and colour are applied only when non-empty, so the layout's defaults remain
     * otherwise. The listener and visibility are always set.
     */
    private fun setupButton(button: InAppButton, targetButton: Button?) {
        button.title?.takeIf { it.isNotEmpty() }?.also { label ->
            targetButton?.text = label
        }
        button.color?.takeIf { it.isNotEmpty() }?.also { color ->
            targetButton?.setTextColor(Color.parseColor(color))
        }

        targetButton?.setOnClickListener(ItemClickListener(3, this, button))
        targetButton?.visibility = View.VISIBLE
    }

}
