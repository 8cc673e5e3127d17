/*
 * Builds a horizontal snapping carousel inside a recycler holder and keeps a details panel in sync
 * with the item nearest the snap point. ScrollSnapListener reports the snapped adapter position,
 * and that position is mapped to an adapter item. The item fills the backdrop image, title, genre,
 * watch buttons and an omnibus price label. When scrolling goes idle, the snapped position is
 * handed to KinoSmoothScroller so the list settles on it. Button clicks forward the current item
 * to the title, rent and buy callbacks.
 */
package app.kino

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.catalog.items.ProductDigestWithRentalState
import app.catalog.items.Unavailable
import app.datepicker.DateItemAdapter
import app.holder.BaseRecyclerHolder
import app.livedata.map
import app.push.util.PushUtils
import app.tv.ui.WatchButtonsController
import com.bumptech.glide.Glide
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.getBestHorizontalImage
import com.belmenix.playnow.ui.video.rental.playkino.CrossFader
import crossfade.CrossFadeListener
import app.text.ContentFormatter

class CarouselViewHolder(parent: ViewGroup) : BaseRecyclerHolder(parent, 2131558621) {

    /**
     * These callbacks are set by the owner, and each receives the item currently shown. None is
     * called while no item is snapped.
     */
    var onTitleClick: ((ProductDigestWithRentalState) -> Unit)? = null
    var onRentClick: ((ProductDigestWithRentalState) -> Unit)? = null
    var onBuyClick: ((ProductDigestWithRentalState) -> Unit)? = null

    /**
     * The adapter starts empty. Fill items before any index is snapped, because the mapping below
     * divides by the list size.
     */
    val carouselAdapter = DateItemAdapter(1).apply {
        items = emptyList<Any?>()
        extra = emptyList<Long>()
    }
    val layoutManager: LinearLayoutManager

    val decoration: KinoSmoothScroller

    val items: LiveData<ProductDigestWithRentalState?>
    val watchButtons: WatchButtonsController

    init {
        val resources = parent.context.resources
        val maxSizeLeftPx = resources.getDimensionPixelSize(2131165450)
        val maxSizeRightPx = resources.getDimensionPixelSize(2131166129)
        // One config is shared by the decoration, the snap listener and the scroller. The listener
        // uses its left size as the snap offset.
        val metrics = PlayKinoConfig(maxSizeLeftPx, maxSizeRightPx)
        layoutManager = LinearLayoutManager(PushUtils.getContext(this), RecyclerView.HORIZONTAL, false)
        val scaleDecoration = ScaleItemDecoration(metrics)
        val snapListener = ScrollSnapListener(metrics)
        decoration = KinoSmoothScroller(PushUtils.getContext(this), metrics)
        val activeIndex = snapListener.snappedIndexLive
        val scrollState = snapListener.scrollStateLive
        // Wraps positions past the list end. For example, position 7 over 5 items gives item 2.
        items = activeIndex.map {
                    it?.let { carouselAdapter.items[it % carouselAdapter.items.size] as ProductDigestWithRentalState }
                }

        val watchButtonsView: View = itemView.findViewById(R.id.active_wrapper)
        // colour lookups whose results are not used
        ContextCompat.getColor(watchButtonsView.context, 2131100602)
        ContextCompat.getColor(watchButtonsView.context, 2131099841)
        watchButtons = WatchButtonsController(watchButtonsView)

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = carouselAdapter
        recyclerView.addItemDecoration(scaleDecoration)
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        recyclerView.addOnScrollListener(snapListener)

        // Redraws the panel for each new item. A null item clears the title and genre, shows
        // Unavailable and hides the omnibus label, but the backdrop keeps its last image.
        val onItemChanged: (ProductDigestWithRentalState?) -> Unit = { item ->
            item?.productDigest?.billboards?.getBestHorizontalImage()?.let { imageSource ->
                itemView.findViewById<CrossFader>(R.id.image_fader).apply {
                    (nextView as? ImageView)?.let { imageView ->
                        val listener = CrossFadeListener(this@apply, imageView)

                        // The image loads into the fader's next view, and the CrossFadeListener is
                        // given both the fader and that view.
                        Glide.with(imageView)
                                .load(imageSource.url)
                                .listener(listener)
                                .into(imageView)
                    }
                }
            }
            itemView.findViewById<TextView>(2131363112).text = item?.productDigest?.title

            itemView.findViewById<TextView>(R.id.genre).text = item?.productDigest?.genres?.let { ContentFormatter.firstGenreSequence(it) }

            val mightRent = item?.rentalState

            watchButtons.showState(mightRent ?: Unavailable)
            val scheduleItem = item?.productDigest?.schedules?.selectItemToBeRented()

            itemView.findViewById<TextView>(R.id.omnibus_3).text = ContentFormatter.omnibusContentsLabel
            itemView.findViewById<View>(R.id.omnibus_3).isVisible = scheduleItem?.omnibusPrice != null && scheduleItem.omnibusPrice != scheduleItem.priceWithVat
        }
        // This observer is not tied to a lifecycle, so it stays attached for as long as the
        // LiveData lives.
        items.observeForever(onItemChanged)

        // Reacts only when scrolling stops on a known position. It ignores the null sent during a
        // drag and also skips NO_POSITION.
        val onScrollStateChanged: (Int?) -> Unit = { newIndex ->
            newIndex?.takeIf { it != RecyclerView.NO_POSITION }?.let {
                // The same scroller is reused, so its target must be set before each start.
                decoration.targetPosition = it
                layoutManager.startSmoothScroll(decoration)
            }
        }
        scrollState.observeForever(onScrollStateChanged)

        // Each click reads the item at the moment of the click and does nothing if no item is
        // snapped.
        watchButtons.onWatchClick = { items.value?.let { onTitleClick?.invoke(it) } }
        watchButtons.onPurchaseClick = { items.value?.let { onRentClick?.invoke(it) } }
        watchButtons.onWatchFreeClick = { items.value?.let { onBuyClick?.invoke(it) } }
    }

    companion object
}
