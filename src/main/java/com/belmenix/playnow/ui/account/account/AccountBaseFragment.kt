/*
 * Gives account screens one shared layout binding and a loader indicator built from its progress,
 * list, error and header error views, which subclasses use once the view exists.
 */
package com.belmenix.playnow.ui.account.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.ActivatePacketBinding
import app.cache.holder.DeviceConfig
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController

abstract class AccountBaseFragment : Fragment() {
  private var _binding: ActivatePacketBinding? = null
  /**
   * Throws if read before onCreateView or after onDestroyView, since the backing field is null
   * outside the view's lifetime.
   */
  val binding get() = _binding!!

  lateinit var loaderIndicator: LoaderIndicatorController

  final override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    _binding = ActivatePacketBinding.inflate(inflater, container)
    return binding!!.root
  }

  final override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    val loader = binding!!.progressLayout.progressCircle
    val recycler = binding!!.recycler
    val errorText = binding!!.errorLayout.errorText
    val isTablet = DeviceConfig.isTablet(requireContext())
    val stateView = StateViewController(recycler, errorText, isTablet, 4)
    val errorHeader = binding!!.headerErrorLayout.errorText
    // Assigned only here, so subclasses that override onViewCreated must call super before using
    // loaderIndicator.
    loaderIndicator =
      LoaderIndicatorController(loader, stateView, errorHeader)
  }
}
