/*
 * Builds a fixed nine-row account screen in a RecyclerView. Each position's row kind is worked out
 * again from the adapter's mutable fields every time getItemViewType runs. Callers set the
 * subscriber, profile, packet lists, errors, flags, text fields and click lambdas on the adapter.
 * onCreateViewHolder turns an ItemType ordinal into a holder class, and onBindViewHolder copies
 * the current field values and lambdas into that holder. Rows that do not apply at a position
 * become EMPTY_SECTION, so the count stays at nine. The internal packets row also switches the
 * shared SwipeRefreshLayout on and off while its inner list is dragged.
 */
package com.belmenix.playnow.ui.account.account

import android.annotation.SuppressLint
import com.belmenix.playnow.ui.account.account.`AccountAdapter$ItemType` as ItemType
import android.graphics.Color
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import coil.load

import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.subscriber.dto.ProfileDto
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber

import com.belmenix.playnow.ui.profile.edit.AvatarImageListener

import java.util.concurrent.Executor

import kotlin.math.abs

import app.ui.holder.PurchasePacketViewHolder
import app.util2.dpToPx
import joinus.JoinUsViewHolder
import app.tv.ui.LoadingIndicator
import app.holder.ErrorStateViewHolder
import app.holder.InfoCardViewHolder
import app.holder.ItemListAdapter
import app.holder.PrimaryViewHolder
import app.holder.SecondaryViewHolder
import app.holder.TitleViewHolder
import views.context
import app.storage.AppUtils
import youraccount.YourAccountViewHolder
import yourcontent.YourContentViewHolder

/**
 * The executor goes to every nested ItemListAdapter made for a packet row. swipeToRefreshLayout is
 * enabled and disabled by the internal packets list's touch handler.
 */
class AccountAdapter(
    private val backgroundExecutor: Executor,
    internal val swipeToRefreshLayout: SwipeRefreshLayout,
    val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Click lambdas are read only when a row binds, so a new value reaches the views after that
     * row is bound again. A null lambda gives the matching view a null click listener.
     */
    var joinUsLoginAction: (() -> Unit)? = null
    var yourContentFirstAction: (() -> Unit)? = null
    var yourContentSecondAction: (() -> Unit)? = null
    var yourContentThirdAction: (() -> Unit)? = null
    var yourContentFourthAction: (() -> Unit)? = null
    /**
     * Receives the item from a packet list's click listener, for both the internal and the
     * external packet rows.
     */
    var accountActionWithValue: ((Any?) -> Unit)? = null
    var yourAccountPrimaryAction: (() -> Unit)? = null
    var joinUsSecondaryAction: (() -> Unit)? = null
    var tenantStartInfoAction: (() -> Unit)? = null
    var joinUsTertiaryAction: (() -> Unit)? = null
    var yourContentViewAction: (() -> Unit)? = null
    var yourContentEditAction: (() -> Unit)? = null
    var yourAccountSecondaryAction: (() -> Unit)? = null
    var drabeVoFirstAction: (() -> Unit)? = null
    var drabeVoSecondAction: (() -> Unit)? = null
    var drabeVoThirdAction: (() -> Unit)? = null
    /**
     * Controls only the visibility of the clickHere view in the YOUR_CONTENT row.
     */
    var isContentButtonVisible: Boolean = false
    var tenantUpcInfo: String? = null
    var yourContentAction: (() -> Unit)? = null
    var drabeVoAction: (() -> Unit)? = null
    /**
     * Despite the name, this drives the YOUR_CONTENT divider's visibility and no packet row.
     */
    var isPacketsVisible: Boolean = false
    var isYourContentVisible: Boolean = false

    /**
     * Only true shows the candy shop footer and next views; both false and null hide them.
     */
    var packetsExpanded: Boolean? = false
    var isAccountVisible: Boolean = false
    /**
     * Null and empty mean different things here. A null list hides its packet row and keeps
     * position 8 empty. An empty list also hides its packet row, but lets position 8 show an info
     * or empty-state row when the other list is empty too.
     */
    var internalPackets: List<Any>? = null
    var externalPackets: List<Any>? = null
    /**
     * Which of these two errors are set picks among the both-error, internal-error and
     * external-error rows at positions 3, 5 and 7.
     */
    var internalError: DataSourceException? = null
    var externalError: DataSourceException? = null
    /**
     * Only an exact false hides the candy shop separator; null counts as shown.
     */
    var optInFlag: Boolean? = false
    var promoFlag: Boolean? = false

    /**
     * When null, position 0 becomes JOIN_US and most other positions go empty. Positions 5 and 7
     * don't require it, because a null subscriber passes their UPC and START checks.
     */
    var subscriber: Subscriber? = null
    var profile: ProfileDto? = null
    /**
     * Only true shows the CANDY_SHOP row and turns on packet list selection; null acts like false.
     */
    var drabeVoEnabled: Boolean? = null
    /** True when the subscriber pays with points: the same member as [drabeVoEnabled]. */
    var isPointsBilling: Boolean?
        get() = drabeVoEnabled
        set(value) { drabeVoEnabled = value }

    /**
     * These strings are shown in the CANDY_SHOP row, most through format strings, and null becomes
     * an empty string.
     */
    var drabeVoName: String? = null
    var drabeVoDescription: String? = null
    var drabeVoPoolPoints: String? = null
    var drabeVoSubscriptionPoints: String? = null
    var drabeVoBonusExpiration: String? = null
    var drabeVoAdditionalCyclicPoints: String? = null
    var drabeVoBonusPoints: String? = null

    /**
     * The count is always nine whatever the state, so RecyclerView never sees rows added or
     * removed, only rows whose type changes.
     */
    override fun getItemCount(): Int = 9
    /**
     * Each position checks its own condition and returns the enum's ordinal. Example: with a
     * subscriber whose tenant is "START", two empty packet lists and no errors, positions 4 and 6
     * are empty and position 8 returns TENANT_START_INFO.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> if (subscriber != null) ItemType.YOUR_ACCOUNT else ItemType.JOIN_US
        1 -> if (subscriber != null) ItemType.YOUR_CONTENT else ItemType.EMPTY_SECTION
        2 -> if (subscriber != null && drabeVoEnabled == true) ItemType.CANDY_SHOP else ItemType.EMPTY_SECTION
        // Needs a subscriber, both errors set, a billing type other than UPC and a tenant other
        // than "START".
        3 -> if (subscriber != null && internalError != null && externalError != null && subscriber?.playBillingType != Subscriber.PlayBillingType.UPC && subscriber?.tenant != "START") ItemType.PACKETS_BOTH_ERROR else ItemType.EMPTY_SECTION
        // Needs a subscriber and a non-empty internal list; errors are not checked here.
        4 -> if (subscriber != null && internalPackets != null && internalPackets!!.isNotEmpty()) ItemType.PACKETS_INTERNAL else ItemType.EMPTY_SECTION
        // Shown when externalError is set and internalError is null, as long as the subscriber is
        // not UPC-billed or on the "START" tenant.
        5 -> if (externalError != null && internalError == null && subscriber?.playBillingType != Subscriber.PlayBillingType.UPC && subscriber?.tenant != "START") ItemType.PACKETS_INTERNAL_ERROR else ItemType.EMPTY_SECTION
        6 -> if (subscriber != null && externalPackets != null && externalPackets!!.isNotEmpty()) ItemType.PACKETS_EXTERNAL else ItemType.EMPTY_SECTION
        // Shown when internalError is set and externalError is null, with the same UPC and "START"
        // exclusions.
        7 -> if (internalError != null && externalError == null && subscriber?.playBillingType != Subscriber.PlayBillingType.UPC && subscriber?.tenant != "START") ItemType.PACKETS_EXTERNAL_ERROR else ItemType.EMPTY_SECTION
        else -> if (subscriber == null) {
            ItemType.EMPTY_SECTION
        } else {
            // Both lists must be non-null and empty; one null list is enough to leave this
            // position empty.
            if (internalPackets != null && internalPackets!!.isEmpty() && externalPackets != null && externalPackets!!.isEmpty()) {
                when {
                    // The tenant check comes first, so a "START" subscriber with UPC billing gets
                    // TENANT_START_INFO.
                    subscriber?.tenant == "START" -> ItemType.TENANT_START_INFO
                    subscriber?.playBillingType == Subscriber.PlayBillingType.UPC -> ItemType.TENANT_UPC_INFO
                    // The empty-state row appears only when neither load reported an error.
                    internalError == null && externalError == null -> ItemType.PACKETS_EMPTY
                    else -> ItemType.EMPTY_SECTION
                }
            } else {
                ItemType.EMPTY_SECTION
            }
        }

    }.ordinal

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (ItemType.entries[viewType]) {
        ItemType.YOUR_ACCOUNT -> YourAccountViewHolder(
            parent,
        )

        ItemType.YOUR_CONTENT -> YourContentViewHolder(
            parent,
        )

        ItemType.CANDY_SHOP -> PurchasePacketViewHolder(
            parent,
        )

        ItemType.JOIN_US -> JoinUsViewHolder(
            parent,
        )

        ItemType.TENANT_START_INFO -> TitleViewHolder(
            parent,
        )

        ItemType.TENANT_UPC_INFO -> InfoCardViewHolder(
            parent,
            title = parent.context.getString(R.string.account_info_upc),
            0,
        )

        // The empty-state row reuses LoadingIndicator with the pseudo loading bar layout, while
        // EMPTY_SECTION uses its default layout.
        ItemType.PACKETS_EMPTY -> LoadingIndicator(
            parent,
            layoutRes = R.layout.item_pseudo_loading_bar
        )

        ItemType.EMPTY_SECTION -> LoadingIndicator(
            parent,
        )

        // Each new internal packets holder gets its own ItemListAdapter. Its header is styled once
        // here, so binding doesn't style it again.
        ItemType.PACKETS_INTERNAL -> PrimaryViewHolder(
            parent,
            ItemListAdapter(
                backgroundExecutor,
            ),
        ).apply {
            // Header styled as plain, non-capitalised section title
            val title = context.getString(R.string.account_internal_packets_header)
            titleView.text = title
            titleView.setAllCaps(false)
            titleView.textSize = 20.0f
            titleView.setTypeface(null, Typeface.NORMAL)
        }

        // Retry runs yourContentAction, reading the field when tapped, so later changes to that
        // lambda still apply.
        ItemType.PACKETS_INTERNAL_ERROR -> ErrorStateViewHolder(
            parent,
            description = parent.context.getString(R.string.account_internal_packets_header),
            refreshBtnAction = { yourContentAction?.invoke() },
        )

        ItemType.PACKETS_EXTERNAL -> SecondaryViewHolder(
            parent,
            ItemListAdapter(
                backgroundExecutor,
            ),
        ).apply {
            val title = context.getString(R.string.account_external_packets_header)
            titleView.text = title
            titleView.setAllCaps(false)
            titleView.textSize = 20.0f
            titleView.setTypeface(null, Typeface.NORMAL)
        }

        // Retry here runs drabeVoAction, read at tap time.
        ItemType.PACKETS_EXTERNAL_ERROR -> ErrorStateViewHolder(
            parent,
            description = parent.context.getString(R.string.account_external_packets_header),
            refreshBtnAction = { drabeVoAction?.invoke() },
        )

        // Retry runs yourContentAction first and then drabeVoAction, skipping either one that is
        // null.
        ItemType.PACKETS_BOTH_ERROR -> ErrorStateViewHolder(
            parent,
            title = parent.context.getString(R.string.account_my_data_error_title),
            refreshBtnAction = {
                yourContentAction?.invoke()
                drabeVoAction?.invoke()
            },
        )

    }

    /**
     * Touch listeners are attached without performClick handling, hence the lint suppression. The
     * holder casts below assume the fields still give the view type this holder was created for.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ItemType.YOUR_ACCOUNT.ordinal -> {
                with(holder as YourAccountViewHolder) {
                    val profileDto = profile
                    // When visible but profile is null, the container is shown and the name and
                    // avatar views keep whatever state they had before.
                    if (isAccountVisible) {
                        avatarContainer.isVisible = true
                        if (profileDto != null) {
                            nameTextView.isVisible = true
                            nameTextView.text = profileDto.name
                            profileDto.avatar.let { avatarDto ->
                                if (avatarDto != null) {
                                    avatarInitials.isVisible = false
                                    avatarImage.isVisible = true
                                    // Padding is 12dp converted to pixels when the avatar id
                                    // differs from AppUtils.version, and 0 when they match.
                                    val padding = if (avatarDto.id != AppUtils.version) {
                                        context.resources.dpToPx(12.0f).toInt()
                                    } else {
                                        0
                                    }
                                    avatarImage.setPadding(padding, padding, padding, padding)
                                    avatarImage.load(avatarDto.url) {
                                        listener(AvatarImageListener(3))
                                    }
                                } else {
                                    avatarImage.isVisible = false
                                    avatarInitials.isVisible = true
                                    // Uses the name's first character; first() throws on an empty
                                    // name.
                                    avatarInitials.text = profileDto.name.first().toString()
                                    // A null color leaves the previous text color.
                                    // Color.parseColor throws IllegalArgumentException for a
                                    // string it can't parse.
                                    profileDto.color?.let { avatarInitials.setTextColor(Color.parseColor(it.hex)) }
                                }
                            }
                        }
                    } else {
                        avatarContainer.isVisible = false
                        nameTextView.isVisible = false
                    }

                    // The action is stored on the holder and then wrapped, so a null action clears
                    // the button's listener.
                    primaryAction = yourAccountPrimaryAction
                    subscriptionSettingsButton.setOnClickListener(
                        primaryAction?.let { action -> View.OnClickListener { action() } }
                    )

                    secondaryAction = yourAccountSecondaryAction
                    subscribeNewButton.setOnClickListener(
                        secondaryAction?.let { action -> View.OnClickListener { action() } }
                    )
                }
            }

            ItemType.YOUR_CONTENT.ordinal -> {
                with(holder as YourContentViewHolder) {
                    val yourContentVisibility = isYourContentVisible
                    val drabeVoVisibility = isPacketsVisible
                    // The header follows isYourContentVisible and the divider follows
                    // isPacketsVisible, each set to GONE and not INVISIBLE when hidden.
                    headerView.visibility = if (yourContentVisibility) View.VISIBLE else View.GONE
                    dividerView.visibility = if (drabeVoVisibility) View.VISIBLE else View.GONE

                    firstAction = yourContentFirstAction
                    tpLinkFromYourContent.setOnClickListener(
                        firstAction?.let { action -> View.OnClickListener { action() } }
                    )

                    thirdAction = yourContentThirdAction
                    thirdLinkFromYourContent.setOnClickListener(
                        thirdAction?.let { action -> View.OnClickListener { action() } }
                    )

                    secondAction = yourContentSecondAction
                    hboLinkFromYourContent.setOnClickListener(
                        secondAction?.let { action -> View.OnClickListener { action() } }
                    )

                    fourthAction = yourContentFourthAction
                    linearYourContentClick.setOnClickListener(
                        fourthAction?.let { action -> View.OnClickListener { action() } }
                    )

                    viewAction = yourContentViewAction
                    dividerView.setOnClickListener(
                        viewAction?.let { action -> View.OnClickListener { action() } }
                    )

                    editAction = yourContentEditAction
                    clickHere.setOnClickListener(
                        editAction?.let { action -> View.OnClickListener { action() } }
                    )
                    // The clickHere listener is set above even while the view is hidden.
                    if (isContentButtonVisible) {
                        clickHere.visibility = View.VISIBLE
                    } else {
                        clickHere.visibility = View.GONE
                    }
                    // A new touch listener is attached each time this row binds.
                    titleTextViewHeaderYourContent.setOnTouchListener(
                        com.google.android.material.textfield.g(1, this@AccountAdapter)
                    )
                }
            }

            ItemType.CANDY_SHOP.ordinal -> {
                with(holder as PurchasePacketViewHolder) {
                    val title = drabeVoName
                    val subtitle = drabeVoDescription
                    val price = drabeVoPoolPoints
                    val oldPrice = drabeVoSubscriptionPoints
                    val badge = drabeVoBonusExpiration
                    // The discount percent comes from drabeVoBonusPoints, and the date comes from
                    // drabeVoAdditionalCyclicPoints.
                    val percent = drabeVoBonusPoints
                    val discountDate = drabeVoAdditionalCyclicPoints

                    titleView.text = title.orEmpty()
                    subtitleView.text = subtitle.orEmpty()
                    // Each value is put into a formatted resource string, so a null field still
                    // shows the format's fixed text.
                    priceView.text = context.getString(R.string.candy_shop_purchase_packet_price, price.orEmpty())
                    originalPriceView.text =
                        context.getString(R.string.candy_shop_purchase_packet_old_price, oldPrice.orEmpty())
                    badgeView.text =
                        context.getString(R.string.candy_shop_purchase_packet_badge, badge.orEmpty())
                    discountView.text =
                        context.getString(R.string.candy_shop_purchase_packet_discount, percent.orEmpty())
                    dateView.text = context.getString(R.string.candy_shop_purchase_packet_date, discountDate.orEmpty())
                    infoView.text = context.getString(R.string.candy_shop_purchase_packet_info)

                    firstPresenter = drabeVoFirstAction
                    separatorView.setOnClickListener(
                        firstPresenter?.let { action -> View.OnClickListener { action() } }
                    )

                    secondPresenter = drabeVoSecondAction
                    footerView.setOnClickListener(
                        secondPresenter?.let { action -> View.OnClickListener { action() } }
                    )
                    thirdPresenter = drabeVoThirdAction
                    ctaView.setOnClickListener(
                        thirdPresenter?.let { action -> View.OnClickListener { action() } }
                    )

                    // Views are looked up by id on every bind. The footer and next views use the
                    // same rule, so both show or both hide. Example: packetsExpanded null hides
                    // both, while optInFlag null keeps the separator visible.
                    itemView.apply {
                        findViewById<View>(R.id.purchase_packet_separator).visibility =
                            if (optInFlag == false) View.GONE else View.VISIBLE
                        findViewById<View>(R.id.purchase_packet_footer).visibility =
                            if (packetsExpanded == true) View.VISIBLE else View.GONE
                        findViewById<View>(R.id.purchase_packet_next).visibility =
                            if (packetsExpanded != true) View.GONE else View.VISIBLE
                    }
                }
            }

            ItemType.JOIN_US.ordinal -> {
                with(holder as JoinUsViewHolder) {
                    actionClick = joinUsLoginAction
                    reminderButton.setOnClickListener(
                        actionClick?.let { action -> View.OnClickListener { action() } }
                    )

                    actionRegister = joinUsSecondaryAction
                    registerButton.setOnClickListener(
                        actionRegister?.let { action -> View.OnClickListener { action() } }
                    )

                    actionActivate = joinUsTertiaryAction
                    activateButton.setOnClickListener(
                        actionActivate?.let { action -> View.OnClickListener { action() } }
                    )
                }
            }

            ItemType.TENANT_START_INFO.ordinal -> {
                with(holder as TitleViewHolder) {
                    action = tenantStartInfoAction
                    titleView.setOnClickListener(
                        action?.let { startInfoAction -> View.OnClickListener { startInfoAction() } }
                    )
                }
            }

            ItemType.PACKETS_EXTERNAL.ordinal -> {
                with(holder as SecondaryViewHolder) {
                    // Clicks on a packet go to accountActionWithValue with the clicked item.
                    adapter.clickListener = { accountActionWithValue?.invoke(it) }
                    adapter.refresh()
                    // drabeVoEnabled == true turns null into false before it becomes the list's
                    // selection state.
                    val isDrabeVoEnabled = drabeVoEnabled == true
                    (adapter as? ItemListAdapter)?.let {
                        it.selectionState = isDrabeVoEnabled
                        it.refresh()
                    }
                    externalPackets?.let { bindItems(it, null) }
                }
            }

            // Binds the same way as the external row, plus touch handling that lets horizontal
            // drags on the inner list pass without pull-to-refresh.
            ItemType.PACKETS_INTERNAL.ordinal -> {
                with(holder as PrimaryViewHolder) {
                    adapter.clickListener = { accountActionWithValue?.invoke(it) }
                    adapter.refresh()
                    val isDrabeVoEnabled = drabeVoEnabled == true
                    (adapter as? ItemListAdapter)?.let {
                        it.selectionState = isDrabeVoEnabled
                        it.refresh()
                    }

                    internalPackets?.let { bindItems(it, null) }

                    // The touch start point lives in this bind's closure. The listener set below
                    // replaces any earlier one, so each bind starts fresh.
                    var touchStartX = 0f
                    var touchStartY = 0f

                    itemView.findViewById<RecyclerView>(R.id.list).setOnTouchListener { _, event ->
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                touchStartX = event.x
                                touchStartY = event.y
                            }

                            // Example: a move of dx 30 and dy 10 disables refresh, while dx 10 and
                            // dy 40 keeps it enabled. Equal distances also disable it, because the
                            // test is strictly greater.
                            MotionEvent.ACTION_MOVE -> {
                                // Horizontal drags scroll the packets instead of starting pull-to-refresh
                                swipeToRefreshLayout.isEnabled =
                                    abs(event.y - touchStartY) > abs(event.x - touchStartX)
                            }

                            // Refresh is turned back on when the gesture ends or is cancelled, so
                            // a drag can't leave it disabled.
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                swipeToRefreshLayout.isEnabled = true
                            }
                        }
                        // Returning false does not consume the event, so the inner RecyclerView
                        // still gets it and scrolls.
                        false
                    }
                }
            }

            ItemType.TENANT_UPC_INFO.ordinal -> {
                with(holder as InfoCardViewHolder) {
                    // tenantUpcInfo is passed through as it is and may be null.
                    bindInfo(tenantUpcInfo)
                }
            }
        }
    }
}
