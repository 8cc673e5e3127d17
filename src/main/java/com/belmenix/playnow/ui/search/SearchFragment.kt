/*
 * Runs the search screen: it builds its view binding by hand, connects SearchViewModel to the
 * results list, the filter row, the input field and the tab labels, and turns typing and taps into
 * view model calls. onCreateView fills binding, and onViewCreated then creates the loader
 * controller, the adapter handlers and every LiveData observer. The text watcher is attached only
 * between onResume and onPause. Typed keywords reach the view model through search, and results
 * come back through the observers registered on viewLifecycleOwner.
 */
package com.belmenix.playnow.ui.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import com.google.android.flexbox.FlexboxLayout
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.ui.profile.edit.ProfileFieldTextWatcher
import com.belmenix.playnow.ui.profile.list.ProfileListSpanSizeLookup
import com.belmenix.playnow.ui.voucher.VoucherViewModel
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import analytics.ScreenMeasurable
import common.ClickHandlerProvider
import common.ContentStateSwitcher
import app.tv.ui.LoaderIndicatorController
import app.tv.ui.RemainingItemsScrollListener
import core.AppServices
import app.binding.ErrorLayoutBinding
import databinding.FiltersBinding
import app.binding.FormBinding
import app.binding.FrameBinding
import app.cache.holder.DeviceConfig
import app.epg.EpgSectionViewHolder
import com.belmenix.playnow.ui.search.SearchResultsHelper
import app.livelist.SearchSectionViewHolder
import app.talvovex.NdcaStore
import com.belmenix.playnow.ui.common.purchase.packet.IdObserver
import app.ui.binding.PagedListHolder

/**
 * Reports an empty map of screen measurement parameters.
 */
class SearchFragment : Fragment(), ScreenMeasurable {
    private val sharedViewModel: ClickHandlerProvider by sharedViewModel()
    val searchViewModel: SearchViewModel by viewModel()
    private val voucherViewModel: VoucherViewModel by sharedViewModel()
    private val appServices: AppServices by inject()

    private val searchIconResId = R.drawable.ic_search

    /**
     * Built when the fragment is constructed, so the named NdcaStore must already be registered in
     * Koin at that time.
     */
    val resultsAdapter = SearchResultsAdapter(get<NdcaStore>(named("ndca_contextual_info")))

    /**
     * Attached and detached by onResume, onPause and setSearchText, so it is never attached twice
     * and never fires while the fragment is paused.
     */
    private val textWatcher = ProfileFieldTextWatcher(this, 1)

    /**
     * Non-null only from onCreateView to onDestroyView; every binding!! in this class throws
     * outside that window.
     */
    var binding: FormBinding? = null
    private var progressController: LoaderIndicatorController? = null
    /**
     * Set in onViewCreated; stays null if the activity is gone or the service cannot be cast.
     */
    var inputMethodManager: InputMethodManager? = null

    /** The loader of the results (set in onViewCreated) and the API, as SearchFragmentHandler reads them. */
    internal val loaderIndicator get() = progressController!!
    internal val playNowApi get() = appServices

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container; the fragment manager adds it later.
        val v = inflater.inflate(R.layout.fragment_search, container, false)

        // Builds the exception thrown when a required child is missing, naming its resource so a
        // broken layout fails at once.
        fun missingView(root: View, id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val errorText = ViewBindings.findChildViewById<TextView>(v, R.id.error_layout)
            ?: throw missingView(v, R.id.error_layout)
        val errorBinding = ErrorLayoutBinding(errorText, errorText, 1)
        val progressCircle = ViewBindings.findChildViewById<FrameLayout>(v, R.id.progress_layout)
            ?: throw missingView(v, R.id.progress_layout)
        val progressBinding = FrameBinding(progressCircle, progressCircle, 1)
        val image = ViewBindings.findChildViewById<ImageView>(v, R.id.image)
            ?: throw missingView(v, R.id.image)
        val layout = ViewBindings.findChildViewById<LinearLayout>(v, R.id.layout)
            ?: throw missingView(v, R.id.layout)
        val filtersView = ViewBindings.findChildViewById<View>(v, R.id.filters_layout)
            ?: throw missingView(v, R.id.filters_layout)
        val filterText = ViewBindings.findChildViewById<TextView>(filtersView, R.id.filter_text)
            ?: throw missingView(filtersView, R.id.filter_text)
        // Only checked for presence; the result is not kept in any binding, and the same holds for
        // switch_three_title and toolbar below.
        ViewBindings.findChildViewById<ImageView>(filtersView, R.id.filter_icon)
            ?: throw missingView(filtersView, R.id.filter_icon)
        val recyclerFilter = ViewBindings.findChildViewById<RecyclerView>(filtersView, R.id.recycler_filter)
            ?: throw missingView(filtersView, R.id.recycler_filter)
        // filter_text and recycler_filter are looked up inside filters_layout, not the root, so
        // they must be its descendants.
        val filtersBinding = FiltersBinding(filtersView as ConstraintLayout, filterText, recyclerFilter, 5)
        val recycler = ViewBindings.findChildViewById<RecyclerView>(v, R.id.recycler)
            ?: throw missingView(v, R.id.recycler)
        val groupThree = ViewBindings.findChildViewById<LinearLayout>(v, R.id.group_three)
            ?: throw missingView(v, R.id.group_three)
        val input = ViewBindings.findChildViewById<AutoCompleteTextView>(v, R.id.input)
            ?: throw missingView(v, R.id.input)
        val switchOne = ViewBindings.findChildViewById<FrameLayout>(v, R.id.switch_one)
            ?: throw missingView(v, R.id.switch_one)
        val searchTitle = ViewBindings.findChildViewById<TextView>(v, R.id.search_title)
            ?: throw missingView(v, R.id.search_title)
        val searchSubtitle = ViewBindings.findChildViewById<TextView>(v, R.id.search_subtitle)
            ?: throw missingView(v, R.id.search_subtitle)
        val packetName = ViewBindings.findChildViewById<TextView>(v, R.id.packet_name)
            ?: throw missingView(v, R.id.packet_name)
        val packetsContainer = ViewBindings.findChildViewById<FlexboxLayout>(v, R.id.packets_container)
            ?: throw missingView(v, R.id.packets_container)
        val switchThree = ViewBindings.findChildViewById<LinearLayout>(v, R.id.switch_three)
            ?: throw missingView(v, R.id.switch_three)
        ViewBindings.findChildViewById<TextView>(v, R.id.switch_three_title)
            ?: throw missingView(v, R.id.switch_three_title)
        val title = ViewBindings.findChildViewById<TextView>(v, R.id.title)
            ?: throw missingView(v, R.id.title)
        ViewBindings.findChildViewById<Toolbar>(v, R.id.toolbar)
            ?: throw missingView(v, R.id.toolbar)

        // The root of fragment_search must be a FrameLayout, or this cast throws.
        val root = v as FrameLayout
        binding = FormBinding(
            root, errorBinding, progressBinding, image, layout, filtersBinding, recycler, groupThree,
            input, switchOne, searchTitle, searchSubtitle, packetName, packetsContainer, switchThree, title
        )

        return root
    }

    override fun getScreenMeasurementParams() = emptyMap<String, String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The primary status bar color is set here and again in onResume, and onPause sets it back
        // to transparent.
        activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        inputMethodManager = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager

        // Needs binding, which onCreateView has already set.
        showInitialState()

        with(binding!!) {
            // Must run before anything reads loaderIndicator, whose getter throws while
            // progressController is null.
            progressController = LoaderIndicatorController(
                progress.progressCircle,
                ContentStateSwitcher(layout, error.errorText, DeviceConfig.isPhone(requireContext()), 4),
                null
            )
        }

        // A change on the shared purchase LiveData redraws every result row.
        sharedViewModel.purchase.observe(viewLifecycleOwner) { resultsAdapter.notifyDataSetChanged() }
        voucherViewModel.clear()
        // Vouchers are cleared first, then each new voucher list goes back into the same view
        // model.
        voucherViewModel.vouchersLiveData.observe(viewLifecycleOwner) { voucherViewModel.handleVouchers(it) }

        // Each click callback forwards its item to the matching SearchViewModel handler; the
        // outcome comes back through clickedItem.
        resultsAdapter.apply {
            movieHandler = { searchViewModel.handleMovieItemClickedState(it) }
            seriesHandler = { searchViewModel.handleSeriesClickedState(it) }
            playListener = { throw IllegalArgumentException("Should not be handled") }
            details = { searchViewModel.handleEpgItemClickedState(it) }
            notifyDataSetChanged()
            episodesListener = { searchViewModel.handleShowEpisodesState(it) }
            notifyDataSetChanged()
            notifyDataSetChanged()
        }
        // Clicked items are opened only through this observer, after the view model has handled
        // them.
        searchViewModel.clickedItem.observe(viewLifecycleOwner) { openResult(it) }

        with(binding!!) {
            // Two spans; ProfileListSpanSizeLookup decides how many of them each row takes.
            // GridLayoutManager extends LinearLayoutManager, so the cast in search succeeds.
            GridLayoutManager(recycler.context, 2).run {
                spanSizeLookup = ProfileListSpanSizeLookup(this@SearchFragment, 1)

                recycler.apply {
                    layoutManager = this@run
                    adapter = resultsAdapter
                    // Calls handleNextSearchPage from the scroll listener, so later pages load as
                    // the list scrolls.
                    addOnScrollListener(RemainingItemsScrollListener { searchViewModel.handleNextSearchPage() })

                    (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
                    // Forwards touches on the list to SearchTouchListener with code 1.
                    setOnTouchListener(SearchTouchListener(this@SearchFragment, 1))
                }
            }
        }

        with(searchViewModel) {
            titleLiveData.observe(viewLifecycleOwner) { binding!!.title.text = it }

            // The found films fill the result rows, the rentals their section, the programmes on air and
            // in the guide theirs; the tags become chips, and "nothing found" hides the results.
            moviesLiveData.observe(viewLifecycleOwner, IdObserver(25, SearchFragmentHandler(this@SearchFragment, 15)))
            recommendationLiveData.observe(viewLifecycleOwner) { it?.let(SearchFragmentHandler(this@SearchFragment, 14)) }
            rentalMapped.observe(viewLifecycleOwner, IdObserver(25, SearchFragmentHandler(this@SearchFragment, 11)))
            livesFiltered.observe(viewLifecycleOwner, IdObserver(25, SearchFragmentHandler(this@SearchFragment, 12)))
            tagsData.observe(viewLifecycleOwner, IdObserver(25, SearchFragmentHandler(this@SearchFragment, 10)))
            searchSuggest.observe(viewLifecycleOwner, IdObserver(25, SearchFragmentHandler(this@SearchFragment, 0)))
            // A new ArrayAdapter is built for every suggestion list and the drop-down is opened at
            // once; the value is cast to List<String>.
            autocompleteList.observe(viewLifecycleOwner) { (binding!!.input as AutoCompleteTextView).run { setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, it as List<String>)); showDropDown() } }
            filter.observe(viewLifecycleOwner) { binding!!.filters.filterText.text = it.name }
            // The recommended label is used only when the package has no EPG and EPG is hidden on
            // the device; in every other case the watch-now label is used.
            packageVersionTypeLiveData.observe(viewLifecycleOwner) { binding!!.tabs.setText(if (!it.hasEpg() && DeviceConfig.isEpgHidden) R.string.search_section_recommended else R.string.search_section_watch_now_html) }
            searchResultLiveData.observe(viewLifecycleOwner) { setSearchText(it) }
            // Tab changes search without saving the keyword to history, since save is false.
            tabChangeLiveData.observe(viewLifecycleOwner) { search(it, false) }
            deletePadnLiveData.observe(viewLifecycleOwner) { binding!!.packetName.text = it }
            deletePackagesLiveData.observe(viewLifecycleOwner) { binding!!.packetsContainer.removeAllViews() }
        }

        // Refreshes the filter source once the filter observer above is registered.
        searchViewModel.filterSource.refresh()

        // Adapter for the horizontal filter row; it starts empty and is replaced with each channel
        // list.
        val searchResultsHelper = SearchResultsHelper()
        searchResultsHelper.items = emptyList()
        searchViewModel.channelsLiveData.observe(viewLifecycleOwner) { searchResultsHelper.submitList(it) }
        // A record tap passes the channel id, the genre and this fragment to the view model.
        searchResultsHelper.recordListener = { ndcaChannelId, genre -> searchViewModel.onScheduleRecordTap(ndcaChannelId, genre, this) }
        searchResultsHelper.notifyDataSetChanged()

        with(binding!!) {
            filters.recyclerFilter.adapter = searchResultsHelper
            filters.recyclerFilter.layoutManager = LinearLayoutManager(this@SearchFragment.context, LinearLayoutManager.HORIZONTAL, false)

            // Tapping the filter label passes this fragment to handleFirsOptionsClick.
            filters.filterText.setOnClickListener { searchViewModel.handleFirsOptionsClick(this@SearchFragment) }
            // Used until setupSearchInput replaces it; the listener reports the event as handled
            // only for the search action, and this one does not hide the keyboard.
            input.setOnEditorActionListener { textView, actionId, _ -> (actionId == EditorInfo.IME_ACTION_SEARCH).also { search(textView.text.toString(), true) } }
        }
    }

    override fun onResume() {
        super.onResume()

        activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        with(binding!!) {
            // Added here and removed in onPause, so text changes are watched only while the
            // fragment is resumed.
            input.addTextChangedListener(textWatcher)
        }

        with(binding!!) {
            // Blank text, even when it is only spaces, shows just the search icon; any other text
            // gets the clear button and touch handling from setupSearchInput.
            if (input.text.toString().trim().isEmpty()) input.setCompoundDrawablesWithIntrinsicBounds(searchIconResId, 0, 0, 0) else setupSearchInput()

            // Only on phones, and only when the field is truly empty: "  " is blank after trim
            // above but not empty here, so no keyboard is shown.
            if (input.text.isNullOrEmpty() && DeviceConfig.isPhone(requireContext())) {
                input.requestFocus()
                inputMethodManager?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        with(binding!!) {
            input.removeTextChangedListener(textWatcher)
        }

        // Restores a transparent status bar for the next screen while this one is paused.
        activity?.window?.statusBarColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; observers tied to viewLifecycleOwner stop when the view is
        // destroyed, so they do not reach this null binding.
        binding = null
    }

    /**
     * The property searchViewModel already produces a JVM getter named getSearchViewModel, so this
     * function needs a different JVM name to avoid a clash.
     */
    @JvmName("searchViewModelOf")
    fun getSearchViewModel() = searchViewModel

    /**
     * Falls back to a new View when nothing has focus and hides the keyboard using that view's
     * window token.
     */
    fun hideKeyboard() {
        AppLogger.error("n7.SearchFragment", "hideKeyboard", null)
        (activity?.currentFocus ?: View(activity)).run { (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(this.windowToken, 0) }
    }

    /**
     * Keywords shorter than 3 characters reset the screen; longer ones scroll every section back
     * to its start and pass the keyword to the view model.
     */
    fun search(keyword: String, save: Boolean) {
        // For example, "ab" (2 characters) resets the screen, while "abc" starts a search.
        if (keyword.isEmpty() || keyword.length < 3) {
            binding!!.input.setCompoundDrawablesWithIntrinsicBounds(searchIconResId, 0, 0, 0)
            showInitialState()

            with(binding!!) {
                // Shows the tabs even where showInitialState has just hidden tabsRoot because EPG
                // is hidden.
                tabsRoot.visibility = View.VISIBLE
                tabs.visibility = View.VISIBLE
            }
        } else {
            // Shows the clear button and switches the editor action to the one that also hides the
            // keyboard.
            setupSearchInput()
            with(binding!!) {
                tabsRoot.visibility = View.GONE
                tabs.visibility = View.GONE
            }

            // Scroll the results and each horizontal section back to its start
            with(resultsAdapter) {
                (recycler?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)

                // Sections sit in the order top, live, EPG, paged, each counting only if present.
                // With top and EPG present but no live section, EPG is at position 1 and the paged
                // list at 2. Only holders that are currently laid out are found, so sections off
                // screen are left as they are.
                if (hasPagedSection()) (recycler?.findViewHolderForAdapterPosition(((if (hasTopSection()) 1 else 0) + if (hasLiveSection()) 1 else 0) + if (hasEpgSection()) 1 else 0) as? PagedListHolder)?.let { (it.itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0) }
                // The EPG section follows top and live, so its position is the count of those
                // present.
                if (hasEpgSection()) (recycler?.findViewHolderForAdapterPosition((if (hasTopSection()) 1 else 0) + if (hasLiveSection()) 1 else 0) as? EpgSectionViewHolder)?.let { (it.itemView.findViewById<RecyclerView>(R.id.recycler).layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0) }
                if (hasLiveSection()) (recycler?.findViewHolderForAdapterPosition((if (hasTopSection()) 1 else 0)) as? SearchSectionViewHolder)?.let { (it.itemView.findViewById<RecyclerView>(R.id.search_section_list).layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0) }
                if (hasTopSection()) (recycler?.findViewHolderForAdapterPosition(0) as? SearchSectionViewHolder)?.let { (it.itemView.findViewById<RecyclerView>(R.id.search_section_list).layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0) }
            }

            // Setting the keyword after scrolling lets the new results appear from the top.
            searchViewModel.searchKeyword.value = keyword

            // Only searches made from the keyboard action pass save as true and reach history.
            if (save) searchViewModel.historyKeyword.value = keyword
        }
    }

    /**
     * Hides the results and groupThree and shows the sad search image.
     */
    fun showInitialState() {
        binding!!.recycler.visibility = View.GONE
        binding!!.groupThree.visibility = View.GONE
        binding!!.image.setImageResource(R.drawable.ic_search_sad)

        // The tabs row appears only when EPG is not hidden on this device.
        val hasEpg = !DeviceConfig.isEpgHidden
        with(binding!!) {
            tabsRoot.visibility = if (hasEpg) View.VISIBLE else View.GONE
            // switchOne passes code 2 to SearchTouchListener.
            switchOne.setOnTouchListener(SearchTouchListener(this@SearchFragment, SUGGEST_SEARCH_RESULT))
        }
    }

    /**
     * Called when the input has text; the input passes code 0 to SearchTouchListener.
     */
    fun setupSearchInput() = with(binding!!) {
        // Hides the keyboard before searching and saves the keyword to history.
        input.setOnEditorActionListener { textView, actionId, _ -> (actionId == EditorInfo.IME_ACTION_SEARCH).also { hideKeyboard(); search(textView.text.toString(), true) } }
        input.setCompoundDrawablesWithIntrinsicBounds(searchIconResId, 0, R.drawable.btn_remove, 0)
        input.setOnTouchListener(SearchTouchListener(this@SearchFragment, SUGGEST_SEARCH_TEXT))
    }

    fun setSearchText(text: String) = with(binding!!) {
        // The watcher is detached while the text is set from the view model, so this programmatic
        // change does not fire it. It is attached again afterwards if the fragment is resumed.
        input.removeTextChangedListener(textWatcher)
        input.setText(text)
        if (isResumed) input.addTextChangedListener(textWatcher)
    }

    /** A touch on the results puts the keyboard away so the results can be seen whole. */
    fun onContentTouched() {
        // Does nothing if the view is gone or the input method manager was not found.
        inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    companion object {
        /**
         * Codes passed to SearchTouchListener from showInitialState and setupSearchInput.
         */
        private const val SUGGEST_SEARCH_RESULT = 2
        private const val SUGGEST_SEARCH_TEXT = 0
    }
}
