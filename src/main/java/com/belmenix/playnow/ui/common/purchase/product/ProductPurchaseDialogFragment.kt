/*
 * Shows a dialog for renting one product. The companion factories pick a schedule and set the
 * product type, id, schedule id, digest and result callback. onViewCreated then builds the header
 * from the poster and title, puts the details fragment into the child container and wires its
 * retry, cancel and continue callbacks. Product state comes from a per-fragment view model that is
 * reloaded on each view creation, while voucher state comes from a view model shared with the host
 * activity, which is cleared before it is observed. productId and scheduleId must be set before
 * the view is created, because the confirmation fragment and the voucher source are built from
 * them.
 */
package com.belmenix.playnow.ui.common.purchase.product

import analytics.ScreenMeasurable
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.work.LiveDataHelpers
import app.catalog.items.ProductDigestWithRentalState
import coil.network.d_2
import com.bumptech.glide.Glide
import com.bumptech.glide.c_2
import com.bumptech.glide.load.data.k_2
import com.belmenix.playnow.R
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.Image
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.common.dto.TvodDigest
import com.belmenix.playnow.api.v2.common.dto.getBestGenericImage
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import databinding.DialogPurchaseBinding
import app.dispatch4.DispatchRunnable
import ui.dialog.DispatchClickListener
import app.livedata.toMediator
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductPurchaseDialogFragment : DialogFragment(), ScreenMeasurable {

    var presenter: ((Any?) -> Unit)? = null
    var confirmationFragment: ProductPurchaseConfirmationFragment? = null
    var productDigest: ProductDigest? = null
    var pendingScheduleId: Long? = null

    /**
     * Guards the voucher fetch in onViewCreated. While it is false, each view creation refreshes
     * the voucher data source; once it is true, only the observers are registered again.
     */
    internal var loaded = false

    private var _binding: DialogPurchaseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    internal val binding get() = _binding!!

    var productType: EntityType by k_2(11)
    var productId: Long by d_2(12)
    var scheduleId: Long by c_2(12)

    internal val emailFragment = ProductPurchaseEmailFragment()
    private val detailsFragment = ProductPurchaseDetailsFragment()
    /**
     * Koin's sharedViewModel scopes this to the host activity, so voucher state can outlast the
     * dialog; onViewCreated clears it before observing.
     */
    private val voucherViewModel: VoucherViewModel by sharedViewModel()
    /**
     * Resolved once when the fragment object is constructed, so it holds the subscriber from that
     * moment and does not follow later changes.
     */
    private val subscriber: Subscriber? = inject<PlayNowApi>().value.subscriber.value
    private val productViewModel: ProductPurchaseViewModel by viewModel()

    override fun getScreenMeasurementParams(): Map<String, String>
        = mapOf(
            "productType" to productType.toString(),
            "productId" to productId.toString(),
            "scheduleId" to scheduleId.toString()
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogPurchaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the size is recomputed after rotation. In landscape the dialog
        // gets a fixed box: the dimen_900dp width, and a height of dimen_600dp on tablets or
        // dimen_1000dp otherwise. In portrait it wraps its content.
        val height = if (resources.getBoolean(R.bool.isTablet))
            resources.getDimensionPixelSize(R.dimen.dimen_600dp)
        else
            resources.getDimensionPixelSize(R.dimen.dimen_1000dp)
        val width = resources.getDimensionPixelSize(R.dimen.dimen_900dp)

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog?.window?.setLayout(width, height)
        } else {
            dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Each swap is pushed onto the child back stack under "backstack_state", so Back returns to
     * the previous child screen. Because allowStateLoss is false, the commit throws
     * IllegalStateException if it is called after the state was saved.
     */
    fun replaceContent(f: Fragment) {
        childFragmentManager.commit(allowStateLoss = false) {
            addToBackStack("backstack_state")
            replace(R.id.container, f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Built from productId and scheduleId, so both must already be set, as the companion
        // factories do.
        confirmationFragment = ProductPurchaseConfirmationFragment.newInstance(productId, scheduleId)
        productViewModel.reload()
        // Observers tied to viewLifecycleOwner are removed when the view is destroyed, so
        // registering them again on each view creation does not stack duplicates.
        productViewModel.apiInfoState.observe(viewLifecycleOwner, Observer(ProductPurchaseResultHandler(this, 1)))
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.setCanceledOnTouchOutside(false)

        binding.cellTwo.setOnClickListener(DispatchClickListener(23, this))
        // A Tvod uses its own posters. A ProductDigestWithRentalState is unwrapped and its inner
        // TvodDigest or Tvod is used. Any other shape, or missing posters, gives null, and Glide
        // then receives a null model.
        val image: Image? = when (val diget = productDigest) {
            is Tvod -> diget.posters.getBestGenericImage()
            is ProductDigestWithRentalState -> when (val d = diget.productDigest) {
                is TvodDigest -> d.posters?.getBestGenericImage()
                is Tvod -> d.posters?.getBestGenericImage()
                else -> null
            }

            else -> null
        }
        Glide.with(binding.cellThree).load(image).into(binding.cellThree)
        // post queues the runnable on the view's message queue, so it runs later on the main
        // thread rather than during this call.
        binding.icon.post(DispatchRunnable(13, this))
        binding.cellFour.text = productDigest?.title

        // Override details fragment's buttons
        replaceContent(detailsFragment)
        // commit only schedules the transaction, so these callbacks are set on the same instance
        // before that transaction runs.
        detailsFragment.onRetry = DispatchActionListener(this, 0)
        detailsFragment.onCancel = DispatchActionListener(this, 1)
        detailsFragment.onContinue = DispatchActionListener(this, 2)

        // Inside apply, this is the voucher view model. The DispatchLambda and each handler's
        // second argument therefore receive the view model, and the fragment is passed through the
        // qualified this.
        voucherViewModel.clear().also {
            voucherViewModel.apply {
                if (!loaded) {
                    val dataSource = dataSourceProvider(productId)
                    dataSource.refresh()
                    // observeOnce delivers a single emission of the refreshed data, so later
                    // updates of that LiveData do not reach this callback.
                    LiveDataHelpers.observeOnce(dataSource.data, DispatchLambda(16, this))
                }

                resultState.toMediator().observe(viewLifecycleOwner, Observer(ProductPurchaseVoucherHandler(this@ProductPurchaseDialogFragment, this, 0)))
                vouchersLiveData.observe(viewLifecycleOwner, Observer(ProductPurchaseVoucherHandler(this@ProductPurchaseDialogFragment, this, 1)))
                errorState.observe(viewLifecycleOwner, Observer(ProductPurchaseVoucherHandler(this@ProductPurchaseDialogFragment, this, 2)))
            }
        }

        confirmationFragment?.onResult = ProductPurchaseResultHandler(this, 0)
    }

    companion object {
        /** The dialog for [digest] at its cheapest schedule that can be rented now; null when there is none. */
        fun newInstance(digest: ProductDigest?, presenter: (Result<*>) -> Any?): ProductPurchaseDialogFragment? {
            // Returns null when digest is null, has no schedules, or no schedule is selected; past
            // this line digest is smart-cast to non-null.
            val schedule = digest?.schedules?.selectItemToBeRented() ?: return null
            return newInstance(digest.type, digest.entityId, schedule.id, digest, presenter)
        }

        fun createForDigest(digest: ProductDigest?, presenter: (Result<*>) -> Any?) = newInstance(digest, presenter)

        fun newInstance(type: EntityType, productId: Long, scheduleId: Long, digest: ProductDigest,
                        presenter: (Result<*>) -> Any?) = ProductPurchaseDialogFragment().also {
            it.productType = type
            it.productId = productId
            it.scheduleId = scheduleId
            it.productDigest = digest
            // Wraps the typed callback into the untyped presenter field, so calling that field
            // with anything other than a Result throws ClassCastException.
            it.presenter = { result -> presenter(result as Result<*>) }
        }
    }
}
