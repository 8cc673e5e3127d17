/*
 * Shows a product's details. onCreateView inflates a grid layout, looks up ten required text views
 * and wraps them with the root in an EpgGridBinding. onViewCreated then observes the view model's
 * productInfo and hands each value to a new NotificationCallback built with this fragment. The
 * view model is created from productType and productId, so both must be set first, as newInstance
 * does. The binding is held only while the view exists.
 */
package com.belmenix.playnow.ui.common.details.product.productinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.binding.EpgGridBinding
import app.views.ViewFinder
import coil.network.d_2
import com.bumptech.glide.load.data.k_2
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.ui.main.main.FunctionObserver
import app.callbacks3.NotificationCallback
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ProductInfoFragment : Fragment() {

    /**
     * The Koin delegate builds the view model lazily, and this lambda reads productType and
     * productId at that moment, so both need values before onViewCreated first touches viewModel.
     */
    private val viewModel: ProductInfoViewModel by viewModel {
        parametersOf(productType, productId)
    }
    var productType: EntityType by k_2(6)
    var productId: Long by d_2(7)

    /**
     * Non-null only from a successful onCreateView until onDestroyView.
     */
    var binding: EpgGridBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558534, container, false)
        // Holds the ID of the lookup in progress, so the error below names the view that was
        // missing.
        var id = 2131361895
        // Look up every required child view; the first one missing falls through to the error below
        run {
            val view1 = ViewFinder.findChildViewById(view, 2131361895) as TextView? ?: return@run
            id = 2131361896
            val view2 = ViewFinder.findChildViewById(view, 2131361896) as TextView? ?: return@run
            id = 2131362110
            val view3 = ViewFinder.findChildViewById(view, 2131362110) as TextView? ?: return@run
            id = 2131362111
            val view4 = ViewFinder.findChildViewById(view, 2131362111) as TextView? ?: return@run
            id = 2131362172
            val view5 = ViewFinder.findChildViewById(view, 2131362172) as TextView? ?: return@run
            id = 2131362173
            val view6 = ViewFinder.findChildViewById(view, 2131362173) as TextView? ?: return@run
            id = 2131362422
            val view7 = ViewFinder.findChildViewById(view, 2131362422) as TextView? ?: return@run
            id = 2131362423
            val view8 = ViewFinder.findChildViewById(view, 2131362423) as TextView? ?: return@run
            id = 2131363040
            val view9 = ViewFinder.findChildViewById(view, 2131363040) as TextView? ?: return@run
            id = 2131363229
            val view10 = ViewFinder.findChildViewById(view, 2131363229) as TextView? ?: return@run
            // A root that is not a GridLayout throws ClassCastException here rather than the
            // missing-view error.
            val root = view as GridLayout
            binding = EpgGridBinding(
                root, view1, view2, view3, view4,
                view5, view6, view7, view8, view9, view10
            )
            // Returning inside the inline run lambda exits onCreateView, so the throw below runs
            // only after a return@run.
            return root
        }
        // If view1 and view2 are found but view3 is null, id was reassigned just before that
        // lookup, so the message names the third ID.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps no references to destroyed views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.productInfo.observe(viewLifecycleOwner, FunctionObserver<Any?> {
            NotificationCallback(27, this)(it)
        })
    }

    companion object {
        fun newInstance(
            productId: Long,
            productType: EntityType
        ) = ProductInfoFragment().apply {
            // Set right after construction, before attachment, so the view model lambda reads
            // these values.
            this.productType = productType
            this.productId = productId
        }
    }
}
