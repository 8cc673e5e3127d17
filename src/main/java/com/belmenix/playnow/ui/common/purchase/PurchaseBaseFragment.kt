/*
 * Inflates the purchase email layout into an AgreementsScreenBinding and wires its two views to
 * PurchaseDialogClickListener: a click on the container pops the back stack, and a click on the
 * action saves the input text and then pops. Subclasses supply only viewModel, because every view
 * callback here is final.
 */
package com.belmenix.playnow.ui.common.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.binding.AgreementsScreenBinding
import com.belmenix.playnow.R

abstract class PurchaseBaseFragment<ViewModel : PurchaseViewModel> : Fragment() {
    /**
     * Set only between onCreateView and onDestroyView, so the listeners' binding!! calls fail if a
     * click arrives after the view is destroyed.
     */
    var binding: AgreementsScreenBinding? = null

    abstract val viewModel: ViewModel

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AgreementsScreenBinding.bind(inflater.inflate(R.layout.fragment_purchase_email, container, false))
        return binding!!.root as LinearLayout
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (binding!!.container as LinearLayout).setOnClickListener(PurchaseDialogClickListener(this, 0))
        (binding!!.action as TextView).setOnClickListener(PurchaseDialogClickListener(this, 1))
    }
}
