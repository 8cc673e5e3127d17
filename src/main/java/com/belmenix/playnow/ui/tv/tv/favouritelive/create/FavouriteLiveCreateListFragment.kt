/*
 * Shows a list of live digests from a shared view model, lets the user toggle them into a
 * selection, and saves that selection. The selection lives in the view model's refreshTrigger set,
 * so the click listener, the confirm button and the adapter all read and write that one value.
 * Incoming lists are deduplicated by liveId and ignored while a save runs. After a successful save
 * the parent FavouriteLiveFragment swaps in its edit list. Failed saves go to the nearest
 * ErrorReporter in the parent chain.
 */
package com.belmenix.playnow.ui.tv.tv.favouritelive.create

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.textfield.g
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.account.account.login.dialog.CrashTestClickListener
import com.belmenix.playnow.ui.account.account.login.dialog.InputTextWatcher
import com.belmenix.playnow.ui.tv.tv.favouritelive.create.FavouriteLiveCreateListAdapter as ContentListAdapter
import app.binding.SearchBarBinding
import app.diff.ItemDiffCallback
import errors.ErrorReporter
import app.callbacks3.FavouriteLiveFragment
import app.callbacks3.FavouriteLiveViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import lists.toArrayList
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.StateViewController
import extensions.replaceFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.text.ContentFormatter
import app.multi.completeResult
import app.multi.MiscUtils.Companion.parentChain
import fragments.runOnActivityUi

class FavouriteLiveCreateListFragment : Fragment(), ScreenMeasurable {

  override fun getScreenMeasurementParams() = mapOf<String, Any?>()

  private val viewModel: FavouriteLiveViewModel by sharedViewModel()

  /**
   * Built once per fragment instance, so it outlives each view and is reused when the view is
   * recreated.
   */
  internal val adapter = ContentListAdapter(ItemDiffCallback()).apply {
    items = emptyList()
    selection = mutableSetOf()
  }
  private var _binding: SearchBarBinding? = null
  /**
   * Only valid between onCreateView and onDestroyView; outside that window the non-null assertion
   * throws.
   */
  internal val binding get() = _binding!!

  private var progressController: LoaderIndicatorController? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    _binding = SearchBarBinding.inflate(inflater, container, false)
    return binding.root
  }

  /**
   * Holds the last deduplicated list that was also handed to the adapter.
   */
  internal var lives: List<SpecLiveDigest> = emptyList()
  /**
   * Called on toolbar row clicks with true when the current selection is non-empty.
   */
  var selectionListener: ((Boolean) -> Unit)? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    adapter.apply {
      this.selection = null
      refresh()
    }
    // Clears the shared selection on each new view, so the observer registered below first
    // receives null and disables the confirm button.
    viewModel.refreshTrigger.value = null

    progressController = LoaderIndicatorController(
        binding.items.progressCircle,
        StateViewController(binding.content, binding.content),
        null
    )

    viewModel.apply {
      // distinctBy keeps the first digest for each liveId; for example [A(id 1), B(id 2), C(id 1)]
      // becomes [A, B].
      livesLiveData.observe(viewLifecycleOwner, Observer { digests ->
        // List updates are skipped while a save is in progress
        digests
            ?.distinctBy(SpecLiveDigest::liveId)
            ?.let {
              if (!submitting) {
                adapter.apply {
                  items = it
                  refresh()
                }
                lives = it
              }
            }
      })
      // Every selection change refreshes the adapter and restyles the confirm button: null or
      // empty disables it, anything else enables it.
      refreshTrigger.observe(viewLifecycleOwner, Observer { selection ->
        adapter.apply {
          this.selection = selection
          refresh()
        }
        if (selection.isNullOrEmpty()) {
          binding.apply {
            ContentFormatter.applyDisabledStyle(confirmButton)
          }
        } else {
          binding.apply {
            ContentFormatter.applyEnabledStyle(confirmButton)
          }
        }
      })
    }
    adapter.apply {
      listener = { digest ->
        if (digest in viewModel.refreshTrigger.value.orEmpty()) {
          viewModel.refreshTrigger.value = viewModel.refreshTrigger.value.orEmpty().toMutableSet().apply { remove(digest) }
        } else {
          viewModel.refreshTrigger.value = viewModel.refreshTrigger.value.orEmpty().toMutableSet().apply { add(digest) }
        }
      }
      refresh()
    }

    binding.recycler.run {
      layoutManager = LinearLayoutManager(context)
      adapter = this@FavouriteLiveCreateListFragment.adapter
    }

    binding.confirmButton.setOnClickListener {
      progressController?.showLoading()
      submitting = true
      // Copies the current selection into an ArrayList for the repository call; a null selection
      // skips the save.
      val selectedLives = viewModel.refreshTrigger.value?.toList()?.toArrayList()
      if (selectedLives != null) {
        viewModel.repository.saveFavouriteLives(selectedLives) { result ->
          runOnActivityUi {
            if (result.isSuccess) {
              // Runs in lifecycleScope, so the delayed refresh, toast and navigation are cancelled
              // if the fragment's lifecycle ends first.
              lifecycleScope.launch {
                delay(viewModel.timeoutMillis)
                viewModel.refresh()
                Toast.makeText(requireContext(), R.string.alert_change_saved, Toast.LENGTH_LONG).show()
                progressController?.showContent()
                submitting = false

                val selection = viewModel.refreshTrigger.value
                // Navigation to the parent's edit list happens only when the selection is still
                // non-empty after the refresh.
                if (!selection.isNullOrEmpty()) {
                  parentChain().filterIsInstance<FavouriteLiveFragment>().firstOrNull()?.let { parent ->
                    val fragment = parent.editListFragment as Fragment
                    parent.childFragmentManager.replaceFragment(fragment, R.id.eod_favourite_live)
                  }
                }
              }
            } else {
              // On failure the content view is restored and list updates are re-enabled before the
              // error is passed on.
              progressController?.showContent()
              submitting = false
              (parentChain().firstOrNull { it is ErrorReporter } as? ErrorReporter)?.let {
                result.completeResult(it)
              }
            }
          }
        }
      }
    }
    binding.items.progressCircle.setOnClickListener(CrashTestClickListener(0))

    binding.toolbarRow.setOnClickListener {
      selectionListener?.let { listener ->
        listener(!viewModel.refreshTrigger.value.isNullOrEmpty())
      }
    }

    binding.searchInput.apply {
      addTextChangedListener(InputTextWatcher(this@FavouriteLiveCreateListFragment, 1))
      setOnTouchListener(g(4, this@FavouriteLiveCreateListFragment))
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  /**
   * Set by the confirm handler and read by the livesLiveData observer, so lists that arrive during
   * a save are dropped.
   */
  private var submitting = false

  companion object
}
