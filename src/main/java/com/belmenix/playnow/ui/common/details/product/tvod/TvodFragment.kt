package com.belmenix.playnow.ui.common.details.product.tvod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import app.dispatch4.BubbleHideTask
import app.multi.MiscUtils.Companion.parentChain
import app.tv.ui.TvodActionButtons
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.ui.cast.CastControllerCustomDialog
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.details.product.productdescription.SwitchCallback
import com.belmenix.playnow.ui.player.PlayerViewModel
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import com.belmenix.playnow.ui.UiMarker
import playback.play
import app.productdetails.ProductDetailsCompactHeader
import databinding.FragmentTvodBinding
import errors.ErrorReporter
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Details of a rentable (TVOD) product: header with poster, title, price and rental buttons,
 * rating and favourite toggle. The product id and auto-play mode are set before the fragment is
 * shown and kept in its arguments.
 */
class TvodFragment : Fragment() {

    var productId: Long
        get() = arguments?.getLong(ARG_PRODUCT_ID) ?: 0L
        set(value) = args().putLong(ARG_PRODUCT_ID, value)

    var autoPlay: AutoPlay
        get() = arguments?.getString(ARG_AUTO_PLAY)?.let { AutoPlay.valueOf(it) } ?: AutoPlay.NONE
        set(value) = args().putString(ARG_AUTO_PLAY, value.name)

    private fun args(): Bundle = arguments ?: Bundle().also { arguments = it }

    private var _binding: FragmentTvodBinding? = null

    /** Only valid between onCreateView and onDestroyView. */
    val binding: FragmentTvodBinding
        get() = _binding!!

    lateinit var tvodHeaderHelper: TvodHeader

    val viewModel: TvodViewModel by viewModel { parametersOf(productId) }
    val playerViewModel: PlayerViewModel by sharedViewModel()
    private val voucherViewModel: VoucherViewModel by sharedViewModel()

    val castControllerDialog by lazy { CastControllerCustomDialog() }

    /** Set while a trailer plays, so its end rewinds the player instead of closing it. */
    var trailerPending = false

    val reportFailureListener: (Result<*>) -> Unit
        get() = NpawRequestListener(this).reportFailureListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTvodBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        with(viewModel) {
            filmwebInfoDataSource.refresh()
            if (productDetailsDataSource.data.value == null) productDetailsDataSource.refresh()
            favouriteRepository.refresh()
            rentalDataSource.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val listeners = NpawRequestListener(this)
        val actions = TvodFragmentAction(this)
        tvodHeaderHelper = TvodHeader(view).also { header ->
            header.setNavigationClickListener { actions.onAppBarBack() }
            header.playerControls.onRentClick = { actions.onInfoClicked() }
            header.playerControls.onBuyClick = { actions.onBuyClicked() }
        }
        val headerUpdater = HeaderUpdater(this, viewModel)
        with(viewModel) {
            productDetailsLiveData.observe(viewLifecycleOwner) { headerUpdater.tvodUpdated(it) }
            rentalLiveData.observe(viewLifecycleOwner) { headerUpdater.rentalUpdated(it) }
            filmwebInfoLiveData.observe(viewLifecycleOwner) { listeners.movieWebInfoRequestListener(it) }
            stateLiveData.observe(viewLifecycleOwner) { listeners.stateListener(it) }
            favouriteRepository.favourites.observe(viewLifecycleOwner) { favourites ->
                listeners.favouriteListener(favourites?.any { it.id == productId })
            }
        }
        playerViewModel.progressStateLiveData.observe(viewLifecycleOwner) { listeners.onPlayerClosed(it) }
        if (autoPlay != AutoPlay.NONE) startAutoPlay(autoPlay)
    }

    /**
     * Opens the product in the player once its details are known: a trailer for
     * [AutoPlay.TRAILER], the film itself otherwise; [AutoPlay.NONE] (the watch buttons) plays the film, as the film
     * page's play button does.
     */
    fun startAutoPlay(autoPlay: AutoPlay) {
        val listeners = NpawRequestListener(this)
        val target: (Tvod?) -> Unit = when (autoPlay) {
            AutoPlay.NONE -> { tvod -> tvod?.let { parentChain().mapNotNull { it as? UiMarker }.firstOrNull()?.play(it, autoPlay) } }
            else -> listeners.trailerListener
        }
        if (autoPlay == AutoPlay.TRAILER) trailerPending = true
        viewModel.productDetailsLiveData.value?.let(target)
            ?: viewModel.productDetailsLiveData.observe(viewLifecycleOwner) { it?.let(target) }
    }

    /** Loads the product's billboard into the header image. */
    fun hideBubble(tvod: Tvod?) {
        BubbleHideTask(5, this, tvod).run()
    }

    /** Shows the voucher label while a voucher covers this product. */
    fun updateVoucherLabel(productDetails: LiveData<*>) {
        if (productDetails.value == null) return
        voucherViewModel.vouchersLiveData.observe(viewLifecycleOwner) { vouchers: Any? ->
            SwitchCallback(1, this, null).invoke(vouchers)
        }
    }

    /** The nearest ancestor that reports errors, or null. */
    fun findErrorReporter(): ErrorReporter? =
        parentChain().firstOrNull { it is ErrorReporter } as? ErrorReporter

    fun findPlayerParent(): ErrorReporter? = findErrorReporter()

    /** The details header with the rental buttons. */
    class TvodHeader(layout: View) {
        private val header = ProductDetailsCompactHeader(layout)
        val playerControls = TvodActionButtons(layout)

        fun setNavigationClickListener(listener: () -> Unit) = header.setNavigationClickListener(listener)
        internal fun bindRating(info: com.belmenix.playnow.api.v2.misc.dto.NewFilmwebInfo?) = header.bindRating(info)
        fun setFavourite(favourite: Boolean?) = header.setFavourite(favourite == true)
    }

    companion object : TvodProductViewState {
        private const val ARG_PRODUCT_ID = "productId"
        private const val ARG_AUTO_PLAY = "autoPlay"
    }
}
