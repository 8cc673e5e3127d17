/*
 * Shows one product's details: the description with its rental badges, a recommendations list and
 * a loader. onCreateView builds the view binding by hand from the inflated layout and throws on
 * the first missing child. onViewCreated uses that binding to wire the list adapter, tint colors
 * and LiveData observers to a ViewModel keyed by the product's type and id. onStart then asks the
 * ViewModel's two data sources to refresh. The binding is shared by these steps, exists only
 * between onCreateView and onDestroyView, and is cleared together with the list's adapter.
 */
package com.belmenix.playnow.ui.common.details.product.productdescription

import analytics.ScreenMeasurable
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.EntityType
import app.cache.holder.DeviceConfig
import app.binding.CardListBinding
import app.callbacks3.NotificationCallback
import com.belmenix.common.data.source.refreshIfEmpty
import app.binding.EpgGridBinding
import app.datasource.DataSource
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.RentalBadgeHolder
import app.tv.ui.RentalViewModel
import app.talvovex.NdcaStore
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.product.ProductListAdapter
import viewutil.ViewFinder
import java.util.concurrent.Executor
import com.google.android.material.color.MaterialColors

class ProductDescriptionFragment : Fragment(), ScreenMeasurable {

    /**
     * Both properties are set right after construction; the viewModel factory reads them when the
     * ViewModel is first accessed, so they must be assigned before onViewCreated or onStart runs.
     */
    companion object {
        fun newInstance(productId: Long, productType: EntityType) =
            ProductDescriptionFragment().apply {
                this.productId = productId
                this.productType = productType
            }
    }

    /**
     * Null before onCreateView and after onDestroyView, so late callbacks use safe calls while
     * onViewCreated relies on `!!`.
     */
    var binding: EpgGridBinding? = null
    private var lastProductId: Long? = null

    private var productType: EntityType by coil.network.d_2(6)
    private var productId: Long by com.bumptech.glide.c_2(6)

    /**
     * Resolved on first use in onViewCreated; requireContext throws if the fragment is not
     * attached at that point.
     */
    private val tintColor by lazy { requireContext().getColor(R.color.liquorice_mask) }

    /**
     * Koin builds the ViewModel lazily on first access, passing productType then productId as its
     * parameters.
     */
    private val viewModel: ProductDescriptionViewModel by viewModel { parametersOf(productType, productId) }
    private val sharedViewModel: RentalViewModel by sharedViewModel()
    /**
     * Created with the fragment and kept across view recreation, so its Koin lookups happen at
     * construction time, not per view.
     */
    internal val adapter = ProductListAdapter(
        get<Executor>(),
        get<DataSource>(named("ex_upc_contextual_info")).asLiveData(),
        get<NdcaStore>(named("ndca_contextual_info"))
    )

    /**
     * For productId 42 the map holds "productId" to "42", plus productType's toString under
     * "productType".
     */
    override fun getScreenMeasurementParams(): Map<String, String> = mapOf(
        "productId" to productId.toString(),
        "productType" to productType.toString()
    )

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, state: Bundle?): View {
        // attachToRoot is false, so the parent only supplies layout params and the container adds
        // the view itself.
        val view = inflater.inflate(2131558533, group, false)

        // Every child view is required; the first missing one is reported by its resource name.
        fun missingView(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        val icon1 = ViewFinder.findChildViewById(view, 2131361909) as ImageView?
            ?: throw missingView(view, 2131361909)
        val icon2 = ViewFinder.findChildViewById(view, 2131361910) as ImageView?
            ?: throw missingView(view, 2131361910)
        val icon3 = ViewFinder.findChildViewById(view, 2131361911) as ImageView?
            ?: throw missingView(view, 2131361911)
        val icon4 = ViewFinder.findChildViewById(view, 2131361912) as ImageView?
            ?: throw missingView(view, 2131361912)
        val description = ViewFinder.findChildViewById(view, 2131362151) as TextView?
            ?: throw missingView(view, 2131362151)
        val descriptionShade = ViewFinder.findChildViewById(view, 2131362152) as ImageView?
            ?: throw missingView(view, 2131362152)
        val expandButton = ViewFinder.findChildViewById(view, 2131362298) as TextView?
            ?: throw missingView(view, 2131362298)
        // This nested section's own children are looked up inside it, not in the root, and are
        // then wrapped into a CardListBinding.
        val sectionView: View = ViewFinder.findChildViewById(view, 2131362862)
            ?: throw missingView(view, 2131362862)
        ViewFinder.findChildViewById(sectionView, 2131362550) as ImageView?
            ?: throw missingView(sectionView, 2131362550)
        val moreButton = ViewFinder.findChildViewById(sectionView, 2131362622) as TextView?
            ?: throw missingView(sectionView, 2131362622)
        val header = ViewFinder.findChildViewById(sectionView, 2131362895) as RecyclerView?
            ?: throw missingView(sectionView, 2131362895)
        val sectionHeader = ViewFinder.findChildViewById(sectionView, 2131362962) as LinearLayout?
            ?: throw missingView(sectionView, 2131362962)
        val footerText = ViewFinder.findChildViewById(sectionView, 2131362964) as TextView?
            ?: throw missingView(sectionView, 2131362964)
        val cellFour = CardListBinding(sectionView as LinearLayout, moreButton, header, sectionHeader, footerText)
        val image = ViewFinder.findChildViewById(view, 2131362884) as ImageView?
            ?: throw missingView(view, 2131362884)
        val title = ViewFinder.findChildViewById(view, 2131363048) as TextView?
            ?: throw missingView(view, 2131363048)

        // The root must be a RelativeLayout, or this cast throws ClassCastException.
        val newBinding = EpgGridBinding(
            view as RelativeLayout, icon1, icon2, icon3, icon4, description,
            descriptionShade, expandButton, cellFour, image, title
        )
        binding = newBinding
        return newBinding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ((binding?.cellFour as CardListBinding?)?.header as RecyclerView?)?.adapter = null
        binding = null
    }

    /**
     * This runs after onViewCreated on every start, so the observers are already registered when
     * both sources are asked to refresh.
     */
    override fun onStart() {
        super.onStart()
        viewModel.run {
            productDetailsDataSource.refreshIfEmpty()
            productRecommendationsDataSource.refreshIfEmpty()
        }
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The shared ViewModel is scoped to the activity, so a rent confirmed elsewhere reaches
        // this screen and triggers another details refresh.
        sharedViewModel.onRentConfirmed.observe(viewLifecycleOwner) {
            viewModel.productDetailsDataSource.refreshIfEmpty()
        }

        val loaderView = binding!!.rootView.findViewById<FrameLayout>(2131362128).apply {
            // MaterialColors falls back to 0 when the theme attribute does not resolve.
            setBackgroundColor(MaterialColors.getColor(context, 2130969365, 0))
        }
        val loaderIndicatorController =
            LoaderIndicatorController(loaderView, ProductDescriptionErrorHandler(), null)

        val recyclerView = (binding!!.cellFour as CardListBinding).header as RecyclerView
        recyclerView.adapter = adapter
        // With no item animator, list updates appear without item animations.
        recyclerView.itemAnimator = null
        // Uses safe calls because the adapter can report a change after the view is destroyed;
        // otherwise it jumps back to the first item.
        adapter.onDataListChangedCallback = { ((binding?.cellFour as CardListBinding?)?.header as RecyclerView?)?.scrollToPosition(0) }
        adapter.clickListener = { app.ui.binding.ActionLambda(10, this)(it, null) }
        // Called only after the adapter is attached and its callbacks are set, so the first result
        // passes through them.
        adapter.refresh()

        val group = view as ViewGroup
        val description = binding!!.description
        val descriptionShade = binding!!.descriptionShade
        val expandButton = binding!!.expandButton
        val rentalBadgeHolder =
            RentalBadgeHolder(
                group,
                description,
                descriptionShade,
                expandButton,
                requireContext().resources.getDimensionPixelSize(R.dimen.product_badge_margin)
            ).apply {
                onSelectionChanged = { lastProductId = productId }
            }

        // The same color tints the description background, the expand button's text and
        // background, and the rent and buy icons.
        with(tintColor) {
            val colorState: ColorStateList = ColorStateList.valueOf(this)
            description.backgroundTintList = colorState
            expandButton.setTextColor(this)
            rentalBadgeHolder.rentIcon.setTint(this)
            rentalBadgeHolder.buyIcon.setTint(this)
            expandButton.backgroundTintList = colorState
        }

        val section = binding!!.cellFour as CardListBinding
        // The list and its title start hidden; the recommendations observer is what reveals them.
        section.list.isGone = true
        section.footerText.setText(R.string.player_next_button_label)
        section.titleText.isGone = true

        // Chosen once per view creation from DeviceConfig.isTablet.
        section.titleText.setBackgroundResource(
            if (DeviceConfig.isTablet) R.drawable.product_badge_background_tablet
            else R.drawable.product_badge_background
        )

        viewModel.run {
            // Each details emission re-initializes the badge holder with the new product.
            productDetails.observe(viewLifecycleOwner) { rentalBadgeHolder.init(it) }
            descriptionExpanded.observe(viewLifecycleOwner) { NotificationCallback(26, rentalBadgeHolder)(it) }
            // the recommendations card (SwitchCallback kind 0): shows the list and its heading, and takes the loader off
            productRecommendations.observe(viewLifecycleOwner) { SwitchCallback(0, this@ProductDescriptionFragment, loaderIndicatorController)(it) }
            // Recommendation errors are shown by the loader controller in place of the list.
            recommendationsError.observe(viewLifecycleOwner) { loaderIndicatorController.showError(it) }
        }

        // LiveData delivers values only once the view lifecycle is STARTED, which comes after
        // onViewCreated, so loading is shown before any cached recommendations or error can
        // replace it.
        loaderIndicatorController.showLoading()
    }
}
