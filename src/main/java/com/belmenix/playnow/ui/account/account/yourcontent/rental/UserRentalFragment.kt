package com.belmenix.playnow.ui.account.account.yourcontent.rental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belmenix.playnow.ui.account.account.showOnly
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.ScreenMeasurable
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import app.binding.ActivatePacketBinding
import app.cache.holder.DeviceConfig
import app.diff.ItemDiffCallback
import extensions.runWithController
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import util.dpToPx
import java.util.concurrent.Executor

/**
 * Lists the user's rentals below two fixed rows, a header and the vouchers row.
 */
class UserRentalFragment : Fragment(), ScreenMeasurable {

	/**
	 * Non-null only between onCreateView and onDestroyView; RentalCallbacks reads it with !! too.
	 */
	var binding: ActivatePacketBinding? = null
	lateinit var stateView: LoaderIndicatorController
	private val rentalViewModel: UserRentalViewModel by viewModel()
	private val voucherViewModel: VoucherViewModel by sharedViewModel()
	override fun getScreenMeasurementParams(): Map<String, Any>
		= emptyMap()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View = ActivatePacketBinding.inflate(inflater, container)
		.also { binding = it }
		.root

	override fun onDestroyView() {
		super.onDestroyView()
		// Any binding!! after this point, including a late callback, throws.
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		with(resources) {
			val topPadding = dpToPx(200f).toInt()
			val horizontalPadding = dpToPx(16f).toInt()
			// Pushes the empty-state text 200dp down, with 16dp on the other sides.
			binding!!.emptyLayout.errorText.setPadding(
				horizontalPadding,
				topPadding,
				horizontalPadding,
				horizontalPadding
			)
		}
		stateView = LoaderIndicatorController(
			progressView = binding!!.progressLayout.progressCircle,
			errorHandler = StateViewController(
				binding!!.recycler,
				binding!!.errorLayout.errorText,
				DeviceConfig.isTablet(requireContext()),
				4
			),
			contentView = binding!!.emptyLayout.errorText,
		)
		rentalViewModel.dataSource.load()
		rentalViewModel.watchedBookmarksDataSource.load()
		binding!!.toolbar.setNavigationOnClickListener(
			BackClickListener(this)
		)
		binding!!.titleView.text = getString(R.string.tv_movie_packages)
		// The layout is shared with other screens: this one shows only the views it sets.
		with(binding!!) { (view as ViewGroup).showOnly(toolbar, titleView, recycler, progressLayout.rootFrame, errorLayout.rootView, emptyLayout.rootView) }

		val backgroundExecutor = get<Executor>()
		val config = AsyncDifferConfig.Builder(ItemDiffCallback() as androidx.recyclerview.widget.DiffUtil.ItemCallback<app.catalog.items.UserRentalItem>)
			.setBackgroundThreadExecutor(backgroundExecutor)
			.build()
		val adapter = UserRentalAdapter(config)
			.apply {
				vouchers = emptyList<Any>()
				headerTitle = getString(R.string.tv_movie_packages)
				// The header is always adapter position 0, the HEADER ordinal.
				notifyItemChanged(UserRentalAdapter.ItemType.HEADER.ordinal)
			}

		voucherViewModel.clear()
		voucherViewModel.mappedVouchers.observe(
			viewLifecycleOwner,
			Observer { vouchers ->
				adapter.vouchers = vouchers.orEmpty()
				// Only the vouchers row at position 1 is rebound, in place (the payload keeps its holder, so the
				// change animation doesn't swap in a new row and its add-voucher tile); the rental rows stay as they are.
				adapter.notifyItemChanged(UserRentalAdapter.ItemType.VOUCHERS.ordinal, adapter.vouchers)
			},
		)
		adapter.onPosterClick = { item ->
			runWithController {
				it.navigateToPackageDetails(item.rental.product)
			}
		}
		adapter.notifyDataSetChanged()
		adapter.onItemClick = { item ->
			rentalViewModel.setActiveRental(item)
			runWithController {
				it.navigateToPlaybackSelection(item)
			}
		}
		adapter.notifyDataSetChanged()
		// Mode 1 closes the nearest SpecialNavigator ancestor.
		adapter.onVouchersClick = RentalCallbacks(this, 1)
		adapter.notifyDataSetChanged()

		binding!!.recycler.apply {
			layoutManager = LinearLayoutManager(context)
			this.adapter = adapter
		}

		rentalViewModel.apply {
			rentalItems.observe(
				this@UserRentalFragment.viewLifecycleOwner,
				Observer { items ->
					// Hides the progress indicator once the list is shown.
					adapter.submitList(items) { RentalCallbacks(this@UserRentalFragment, 2).invoke() }
				},
			)
			// A failure of the rentals or of the watched bookmarks is shown as the screen's error
			// (RentalResultHandler's error kind).
			vouchers.observe(
				this@UserRentalFragment.viewLifecycleOwner,
				Observer { it?.let(RentalResultHandler(this@UserRentalFragment, 2)) },
			)
		}
	}


	/** The screen's state views, as the rental handlers read them. */
	val loaderIndicator get() = stateView
}
