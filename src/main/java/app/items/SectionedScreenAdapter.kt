/*
 * Renders a screen's mixed list of rows in one RecyclerView. The rows are banners, a header, the
 * user's lives, recently watched packets, product sections, a candy banner, characters, an error
 * row and an info card, and the list is diffed off the main thread on the given executor.
 * submitList drops product sections whose layout is unsupported. getItemViewType turns each
 * remaining row into a negative fixed code or its layout's ordinal, and createItemViewHolder turns
 * that code back into a holder with its nested adapter. onBindViewHolder copies the callbacks,
 * flags and ISP type held in this adapter's mutable properties into each holder, so values copied
 * at bind time reach a row on screen only after it is rebound, which the notify methods force.
 */
package app.items

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.banner.BannerViewHolder
import app.cache.holder.DeviceConfig
import app.diff.ItemDiffCallback
import app.holder.CandyMenuViewHolder
import app.holder.CollectionViewHolder
import app.holder.ErrorStateViewHolder
import viewholders.GroupViewHolder
import app.holder.InfoCardViewHolder
import app.holder.ItemListAdapter
import app.holder.ListSectionViewHolder
import app.holder.UserLivesViewHolder
import app.livechannels.LiveChannelsAdapter
import app.talvovex.NdcaStore
import app.product.ProductListAdapter
import app.productlist.ProductSliderAdapter
import app.tv.ui.LoadingIndicator
import app.tv.ui.RemainingItemsScrollListener
import app.util.getHolderContext
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.ui.common.recycler.SavedStateListAdapter
import java.util.concurrent.ScheduledExecutorService
import androidx.recyclerview.widget.AsyncDifferConfig
import com.belmenix.playnow.api.v2.common.dto.Banner
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.model.candy.CandyMenuEntryDto
import functions.DefinitionFunction
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.IconDigest
import app.items.ErrorItem as AnalyticsCompanion
import app.items.UpcPromoItem as ConstantFactory

/**
 * The primary form takes the retry callback as a plain lambda. The executor diffs submitted lists
 * and is also handed to each nested adapter or holder built below that takes one.
 */
class SectionedScreenAdapter(
    private val backgroundExecutor: ScheduledExecutorService,
    private val exUpcContextualInfo: LiveData<*>,
    private val ndcaContextualInfo: NdcaStore,
    private val retryListener: (() -> Unit)?
) : SavedStateListAdapter<ResultItem, ViewHolder>(AsyncDifferConfig.Builder(ItemDiffCallback()).setBackgroundThreadExecutor(backgroundExecutor).build()) {
    init {
        // Stable ids come from getItemKey, so a row's numeric id has to stay the same for that row
        // across submitted lists.
        setHasStableIds(true)
    }

    /**
     * Read only when a vertical-slider holder is created: true makes that row a LoadingIndicator.
     * Changing it later leaves holders already created as they are.
     */
    var verticalSliderFlag: Boolean? = null
    /**
     * Passed to the info card on each bind; after changing it, call a notify method so the card is
     * redrawn.
     */
    var errorMessage: String? = null

    /**
     * Copied into the lives row's title action and container click on each bind; null leaves the
     * container with no click listener.
     */
    var onLiveClick: (() -> Unit)? = null
    var onItemClick: ((PlayNowItem) -> Unit)? = null
    /**
     * The packets row's click lambda reads this when a click happens, so a new value applies
     * without a rebind.
     */
    var onPlayClick: ((Content) -> Unit)? = null
    /**
     * Handed to the banner pager's adapter on every banner bind, including binds with an empty
     * banner list.
     */
    var onBannerClick: ((Banner) -> Unit)? = null
    var onEpgItemClick: ((PlayNowItem) -> Unit)? = null
    var onEpgLiveClick: ((ComplexEpg) -> Unit)? = null
    var onEpgRecordClick: ((PlayNowItem) -> Unit)? = null
    /**
     * Like onPlayClick, read when a product inside a section is clicked, not when the section is
     * bound.
     */
    var onProductSectionClick: ((PlayNowItem) -> Unit)? = null
    /**
     * Given to a section's adapter only when that adapter is a ProductSliderAdapter, as is
     * onSecondaryAction.
     */
    var onPrimaryAction: ((PlayNowItem) -> Unit)? = null
    var onCollectionClick: ((PlayNowItem) -> Unit)? = null
    var onSecondaryAction: ((PlayNowItem) -> Unit)? = null
    var onHeaderClick: (() -> Unit)? = null
    var onMoreClick: (() -> Unit)? = null

    /**
     * Stored as each section holder's placeholder at bind. The scroll listener added in
     * createItemViewHolder calls it with the holder's current section item and the position the
     * listener reports.
     */
    var placeholderFactory: DefinitionFunction? = null
    /**
     * Copied at bind into the lives row's EPG adapter and into LiveChannelsAdapter and
     * ProductListAdapter sections.
     */
    var ispType: IspType? = null

    /**
     * Applied only when a packets row's adapter is an ItemListAdapter.
     */
    var selectionState: Boolean? = null

    /**
     * Copied into a horizontal slider's adapter once, when its holder is created, so later changes
     * don't reach sliders that already exist.
     */
    var sectionItems: List<Long> = emptyList()

    /** The video screen's form: its retry action is a Runnable. */
    constructor(scheduler: ScheduledExecutorService, contextualInfo: LiveData<*>, ndcaStore: NdcaStore, packetsActiveChecker: Runnable) :
        this(scheduler, contextualInfo, ndcaStore, { packetsActiveChecker.run() } as (() -> Unit)?)

    /** The names the video screen sets the callbacks under. */
    var onErrorClick by this::onItemClick
    /**
     * Delegating to a property reference makes reads and writes of this name go straight to the
     * target, so both names always hold the same value.
     */
    var onSectionClick by this::onProductSectionClick
    var onLoadMore by this::onPrimaryAction
    var voucherItems by this::sectionItems
    var onPurchaseClick: ((ProductDigest) -> Unit)? = null
        set(value) {
            field = value
            // Setting this also replaces onSecondaryAction with a wrapper that casts each clicked
            // item to ProductDigest, so a click on an item of another type throws
            // ClassCastException. Null clears onSecondaryAction too, while assigning
            // onSecondaryAction or onRentalClick directly later replaces the wrapper and leaves
            // this field unchanged.
            onSecondaryAction = value?.let { action -> { item -> action(item as ProductDigest) } }
        }

    /** The page callback of the sections' lists (section item, page). */
    var onActionClick: ((Any?, Any?) -> Any?)? = null
        set(value) {
            field = value
            // Adapts the two-argument lambda to DefinitionFunction and stores it as
            // placeholderFactory, so sections bound afterwards page through it. Null clears the
            // factory.
            placeholderFactory = value?.let { action -> object : DefinitionFunction { override fun invoke(p1: Any?, p2: Any?) = action(p1, p2) } }
        }

    /**
     * Rebinds every row, as notifyUpdated and refreshItems do; this is how changed callbacks and
     * flags reach rows already on screen.
     */
    fun notifyChanged() = notifyDataSetChanged()

    /** The home screen's form: its item click takes the clicked view too. */
    constructor(monitor: ScheduledExecutorService, exUpcDataSource: LiveData<*>, ndcaStore: NdcaStore, onItemClick: (PlayNowItem, View?) -> Unit) :
        this(monitor, exUpcDataSource, ndcaStore, null as (() -> Unit)?) {
        // The two-argument click always receives a null view, and the retry callback passed on is
        // null, so this form's error row gets a null retry listener.
        this.onItemClick = { item -> onItemClick(item, null) }
    }

    /** The names the home screen sets the callbacks under. */
    var onRentalClick by this::onSecondaryAction
    var onEpgClick by this::onEpgItemClick
    var onChannelClick by this::onEpgLiveClick
    var onAccountClick: ((IconDigest) -> Unit)? = null
        set(value) {
            field = value
            // Same pattern as onPurchaseClick: onCollectionClick becomes a wrapper that casts each
            // item to IconDigest and throws ClassCastException for any other type.
            onCollectionClick = value?.let { action -> { item -> action(item as IconDigest) } }
        }
    var onVoucherClick: ((IconDigest) -> Unit)? = null
    var onPacketClick: ((Any?, Any?, Any?) -> Unit)? = null
    var onCandyClick: ((Any?) -> Unit)? = null
    var isPointsBilling: Boolean? = null
    /** The document text and the packets' purchase flag that the home's handler (MainScreenHandler kinds 1, 10) keeps here. */
    var documentContent: String? = null
    var purchaseAvailable: Boolean? = null

    /** Whether the EX UPC campaign and the EX UPC rows are shown, as the home screen's sources say. */
    @set:JvmName("setExUpcCampaignVisibleValue")
    var exUpcCampaignVisible = false
    @set:JvmName("setExUpcVisibleValue")
    var exUpcVisible = false

    /**
     * Unlike assigning the property, this form also rebinds all rows.
     */
    fun setExUpcCampaignVisible(visible: Boolean) {
        exUpcCampaignVisible = visible
        notifyDataSetChanged()
    }

    fun setExUpcVisible(visible: Boolean) {
        exUpcVisible = visible
        notifyDataSetChanged()
    }

    fun notifyUpdated() = notifyDataSetChanged()

    fun refreshItems() = notifyDataSetChanged()

    override fun getItemViewType(position: Int): Int {
        // Fixed row kinds get negative codes and product sections get their layout's ordinal,
        // which is never negative, so the two ranges can't collide. For example, a
        // HORIZONTAL_SLIDER section yields that constant's ordinal, which createItemViewHolder
        // looks up again in Section.Layout.values(). With no else branch, this when compiles only
        // while it covers every ResultItem subtype.
        return when (val item = getItem(position)) {
            is BannerListItem -> -1
            is PacketSectionItem -> -4
            is HeaderItem -> -2
            is ProductSectionItem -> item.getSection().layout.ordinal
            is UserLivesItem -> -3
            is CandyBannerItem -> -5
            is CharactersItem -> -6
            is AnalyticsCompanion -> -7
            is ConstantFactory -> -8
        }
    }

    /**
     * The id has to be a Number: UserLivesItem always gives -2L, and an id of any other type
     * throws ClassCastException here.
     */
    override fun getItemKey(item: ResultItem) = (item.id as Number).toLong()


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Each branch needs the holder and the item to be of matching types. A mismatch, such as a
        // LoadingIndicator given a product section, falls to the last branch, which only logs and
        // leaves the holder's earlier content.
        when {
            holder is HeaderViewHolder && item is HeaderItem -> holder.titleView.text = item.headerText
            holder is BannerViewHolder && item is BannerListItem -> {
                val savedState = getSavedState(item)
                val banners = item.banners
                // isInvisible hides the pager and overlay but keeps their space in the layout, so
                // an empty banner list doesn't move the rows below.
                holder.pager.isInvisible = banners.isEmpty()
                holder.overlay.isInvisible = banners.isEmpty()
                holder.overlay.setBackgroundResource(R.drawable.bg_hbo_studio_band_transparent_off_tablet )
                holder.indicator.setCount(banners.size)

                with(holder.adapter) {
                    when {
                        // With no banners, the pager adapter keeps its previous banners and only
                        // the saved pager state is restored.
                        banners.isEmpty() -> holder.restoreState(savedState)
                        else -> {
                            this.banners = banners
                            notifyDataSetChanged()
                            holder.pager.adapter = this
                            // A first bind starts the pager at a multiple of the banner count near
                            // the middle of the Int range. For 3 banners: Int.MAX_VALUE / 2 =
                            // 1073741823, / 3 = 357913941, * 3 = 1073741823. The count can't be
                            // zero here because this branch runs only for a non-empty list.
                            if (savedState == null) holder.pager.currentItem =
                                Int.MAX_VALUE / 2 / banners.size * banners.size
                            else holder.restoreState(savedState)
                        }
                    }

                    clickListener = onBannerClick
                    notifyDataSetChanged()
                }
            }

            holder is UserLivesViewHolder && item is UserLivesItem -> {
                val savedState = getSavedState(item)
                with(holder.epgAdapter) {
                    // Start-over is always turned off in the lives row's EPG adapter.
                    isStartOverEnabled = false
                    notifyDataSetChanged()
                }
                holder.bindItems(item.dallaVanItems, savedState)
                holder.container.isVisible = true
                holder.container.setBackgroundResource(if (DeviceConfig.isTablet) R.drawable.bg_section_card_auto else R.drawable.drawable_dark_box)
                // isLoggedIn returns the item's isFavourite flag, so a favourite-channels item
                // gets R.string.nav_my_lives and any other gets R.string.lives.
                val textResId = if (item.isLoggedIn) R.string.nav_my_lives else R.string.lives
                holder.titleView.text = getHolderContext(holder).getString(textResId)

                holder.onClickAction = onLiveClick
                // A null onLiveClick sets a null listener, clearing one left from an earlier bind
                // of this recycled holder.
                holder.container.setOnClickListener(onLiveClick?.let { action -> View.OnClickListener { action() } })

                holder.epgAdapter.onItemClick = onEpgItemClick
                holder.epgAdapter.notifyDataSetChanged()

                holder.epgAdapter.onLiveClick = onEpgLiveClick
                holder.epgAdapter.notifyDataSetChanged()

                holder.epgAdapter.onRecordClick = onEpgRecordClick
                holder.epgAdapter.notifyDataSetChanged()

                holder.epgAdapter.ispType = ispType
                holder.epgAdapter.notifyDataSetChanged()
            }

            holder is ListSectionViewHolder && item is PacketSectionItem -> {
                val savedState = getSavedState(item)
                holder.adapter.clickListener = { onPlayClick?.invoke(it) }
                holder.adapter.notifyDataSetChanged()
                (holder.adapter as? ItemListAdapter)?.apply {
                    selectionState = this@SectionedScreenAdapter.selectionState
                    notifyDataSetChanged()
                }
                holder.bindItems(item.packets, savedState)
            }

            holder is GroupViewHolder && item is ProductSectionItem -> {
                val savedState = getSavedState(item)

                // holder.state is read when the container is clicked and is set to this item
                // further down, so the click reports the section currently bound to the holder.
                holder.container.setOnClickListener(onItemClick?.let { click -> View.OnClickListener { click(holder.state) } })

                with(holder.adapter) {
                    clickListener = { onProductSectionClick?.invoke(it) }
                    notifyDataSetChanged()
                    (this as? ProductSliderAdapter)?.apply {
                        onPrimaryAction = this@SectionedScreenAdapter.onPrimaryAction
                        notifyDataSetChanged()
                    }
                    (this as? ProductSliderAdapter)?.apply {
                        onSecondaryAction = this@SectionedScreenAdapter.onSecondaryAction
                        notifyDataSetChanged()
                    }
                }

                // The factory is copied here at bind, while the scroll listener reads
                // holder.placeholder and holder.state only when it fires, so each rebind of a
                // recycled holder takes effect.
                holder.placeholder = placeholderFactory
                with(holder.adapter) {
                    when {
                        this is LiveChannelsAdapter -> {
                            this.ispType = this@SectionedScreenAdapter.ispType
                            notifyDataSetChanged()
                        }
                        this is ProductListAdapter -> {
                            this.ispType = this@SectionedScreenAdapter.ispType
                            notifyDataSetChanged()
                        }
                    }
                }
                holder.state = item
                val section: Section = item.getSection() as Section
                // The deep link is matched as text against a fixed substring, and a null link
                // counts as no match.
                val isHBO = section.deepLink?.toString()?.contains("hbo") ?: false
                with(holder.titleView) {
                    // A match shows an icon, tinted by device class, in place of the section name.
                    // The else branch clears that icon because a recycled holder may still carry
                    // it.
                    if(isHBO) {
                        text = null
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.hbo_tv, 0, 0, 0)
                        TextViewCompat.setCompoundDrawableTintList(
                            this,
                            ColorStateList.valueOf(ContextCompat.getColor(context, if(DeviceConfig.isTablet) R.color.tv_8104152 else R.color.tv_8208d0))
                        )
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                        text = section.name
                    }
                }

                holder.container.apply {
                    // A section without a deep link hides its container, and with it the container
                    // click that reports the section.
                    isGone = section.deepLink == null
                    setBackgroundResource(if (DeviceConfig.isTablet) R.drawable.bg_section_card_auto else R.drawable.drawable_dark_box)
                }
                holder.bindItems(item.shownProducts, savedState)
            }

            holder is CandyMenuViewHolder && item is CandyBannerItem -> {
                // Only the first entry of the banner list is used. A null or empty list leaves the
                // title and both buttons with null text, and an entry that isn't a
                // CandyMenuEntryDto throws ClassCastException.
                val banner = item.banner?.firstOrNull() as CandyMenuEntryDto?
                holder.titleView.text = banner?.title
                holder.button1View.text = banner?.button1
                holder.button2View.text = banner?.button2

                val bg = holder.backgroundView
                 // Phones get the candy drawable; tablets keep the existing background and only
                 // tint it.
                 if(!DeviceConfig.isTablet) {
                    bg.setBackgroundResource(R.drawable.bg_candy_banner)
                } else {
                    bg.backgroundTintList = ColorStateList.valueOf(getHolderContext(holder).getColor(R.color.dark_gray))
                }

                holder.onButton1Click = onHeaderClick
                // A null callback sets a null listener, clearing one left on a recycled holder;
                // the same applies to the second button.
                holder.button1View.setOnClickListener(onHeaderClick?.let { action -> View.OnClickListener { action() } })
                holder.onButton2Click = onMoreClick
                holder.button2View.setOnClickListener(onMoreClick?.let { action -> View.OnClickListener { action() } })
            }

            holder is CollectionViewHolder && item is CharactersItem -> {
                val savedState = getSavedState(item)

                with(holder.adapter) {
                    // Copied at bind; when the callback was set through onAccountClick, each
                    // clicked item is cast to IconDigest.
                    listener = onCollectionClick
                    notifyDataSetChanged()
                }
                holder.bindItems(item.characters, savedState)
            }

            holder is InfoCardViewHolder && item is ConstantFactory -> {
                // errorMessage is read at bind time, and null is passed on as it is.
                holder.bindInfo(errorMessage)
            }

            else -> AppLogger.logger.info(TAG, "Cannot bind viewholder $holder with incompatible item $item", null)
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
       // Banners scroll on their own only while attached; detaching stops it.
       if (holder is BannerViewHolder) holder.setAutoScroll(true)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        if (holder is BannerViewHolder) holder.setAutoScroll(false)
    }

    override fun submitList(list: List<ResultItem>?) {
        // A null list passes through as null. Product sections with a layout outside
        // SUPPORTED_LAYOUTS are dropped before diffing, so lists given to these two methods never
        // reach the throwing branch of createItemViewHolder.
        super.submitList(list?.filter { it !is ProductSectionItem || it.getSection().layout in SUPPORTED_LAYOUTS })
    }

    override fun submitList(list: List<ResultItem>?, commitCallback: Runnable?) {
        // Applies the same filter as the one-argument form and passes commitCallback on unchanged.
        super.submitList(
            list?.filter { it !is ProductSectionItem || it.getSection().layout in SUPPORTED_LAYOUTS },
            commitCallback
        )
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The negative codes match getItemViewType one to one. The recently-watched row's title is
        // set once here rather than at bind, and the error row (-7) is the only one handed
        // retryListener.
        return when (viewType) {
            -1 -> BannerViewHolder(parent, backgroundExecutor)
            -2 -> HeaderViewHolder(parent, R.layout.uicomp_shelf_details_header)
            -3 -> UserLivesViewHolder(parent, backgroundExecutor, exUpcContextualInfo, ndcaContextualInfo)
            -4 -> ListSectionViewHolder(parent, ItemListAdapter(backgroundExecutor)).apply { titleView.text = getHolderContext(this).getString(R.string.lbl_recently_watched) }
            -5 -> CandyMenuViewHolder(parent)
            -6 -> CollectionViewHolder(parent, backgroundExecutor)
            -7 -> ErrorStateViewHolder(parent, parent.context.getString(R.string.error_common_action), null, retryListener)
            -8 -> InfoCardViewHolder(parent, parent.context.getString(R.string.error_common_action), 1)
            else -> {
                // Non-negative codes are layout ordinals; a code past the last constant gives null
                // and ends at the throw below.
                val layout = Section.Layout.values().getOrNull(viewType)

                // verticalSliderFlag is compared with true, so null acts as false.
                if(layout == Section.Layout.VERTICAL_SLIDER && verticalSliderFlag == true){
                    LoadingIndicator(parent)
                } else {
                    @Suppress("CascadeIf")
                    val targetAdapter = when {
                        layout == Section.Layout.LOGO -> LiveChannelsAdapter(backgroundExecutor, ndcaContextualInfo)
                        layout == Section.Layout.VERTICAL_SLIDER -> ProductListAdapter(backgroundExecutor, exUpcContextualInfo, ndcaContextualInfo)
                        layout == Section.Layout.HORIZONTAL_SLIDER -> ProductSliderAdapter(backgroundExecutor).apply {
                            // sectionItems is copied once, when the slider is created.
                            items = sectionItems
                        }
                        else -> throw IllegalArgumentException("Unsupported view type: $viewType")
                    }

                    GroupViewHolder(parent, targetAdapter).apply {
                        // Items shown for a section come from placeholder and state as they are
                        // when the listener fires, not when it is added.
                        recyclerView.addOnScrollListener(
                            RemainingItemsScrollListener { position -> placeholder?.invoke(state, position) }
                        )
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "n7.SectionedScreenAdapter"

        /**
         * These are the layouts createItemViewHolder builds a holder for; submitList drops product
         * sections with any other layout.
         */
        val SUPPORTED_LAYOUTS = setOf(
            Section.Layout.LOGO,
            Section.Layout.VERTICAL_SLIDER,
            Section.Layout.HORIZONTAL_SLIDER
        )
    }
}
