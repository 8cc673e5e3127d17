/*
 * Shows a list of days in a dialog. newInstance fills the range, margins and callback,
 * onCreateView binds the layout, and onViewCreated builds one DateItem per day and posts it to
 * dateItems. A DatePickerCallback observer then copies every new list into the adapter. Row taps
 * go to a second DatePickerCallback that updates dateItems. The title confirms the selected day
 * through onDateSelectedListener, and the close button only dismisses. onResume sizes the window
 * to the screen minus the margins.
 */
package app.datepicker

import analytics.ScreenMeasurable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.AgreementsScreenBinding
import androidx.viewbinding.ViewBindings
import org.threeten.bp.ZonedDateTime

/**
 * Dates, margins and the listener are set only by newInstance. The lateinit fields throw
 * UninitializedPropertyAccessException if read before being set, so a dialog that the system
 * recreates (after a rotation or process death) lacks them and closes at once.
 */
class DatePickerDialog : DialogFragment(), ScreenMeasurable {

    /**
     * Margins are in dp and are applied on both sides in onResume. For example, width 1080 px,
     * density 2.75 and 16 dp give 1080 - 88 = 992 px.
     */
    var verticalMarginDp = 0
    var horizontalMarginDp = 0
    /**
     * Compared by local date only, so time of day does not matter; the matching day starts
     * selected.
     */
    lateinit var initialDate: ZonedDateTime
    lateinit var startDate: ZonedDateTime
    /**
     * Inclusive last day of the list; the build loop stops only on reaching this local date.
     */
    lateinit var endDate: ZonedDateTime

    lateinit var onDateSelectedListener: (ZonedDateTime) -> Unit
    /**
     * Set in onCreateView and cleared in onDestroyView; the !! reads elsewhere assume the view
     * exists.
     */
    var binding: AgreementsScreenBinding? = null
    var layoutManager: LinearLayoutManager? = null
    var scrollPending = false

    /**
     * Holds the current days with their selection flags; the kind-0 observer ignores the starting
     * empty list.
     */
    val dateItems = MutableLiveData<List<DateItem>>(emptyList())

    /**
     * Kind 0 selects the date-row mode of DateItemAdapter.
     */
    val adapter =
        DateItemAdapter(0)

    override fun getScreenMeasurementParams(): Map<String, Any> {
        return emptyMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(2131558507, container, false)
        // Tracks the id of the view being looked up, reported if it is missing.
        var missingId = 2131362073
        val closeButton = ViewBindings.findChildViewById(root, 2131362073) as ImageView?
        if (closeButton != null) {
            missingId = 2131362089
            val title = ViewBindings.findChildViewById(root, 2131362089) as TextView?
            if (title != null) {
                missingId = 2131362438
                // This LinearLayout only has to exist; it is not kept in the binding.
                if ((ViewBindings.findChildViewById(root, 2131362438) as LinearLayout?) != null) {
                    missingId = 2131362895
                    val dateList = ViewBindings.findChildViewById(root, 2131362895) as RecyclerView?
                    if (dateList != null) {
                        // The root itself must be a CardView, or this cast throws
                        // ClassCastException.
                        val card = root as CardView
                        binding = AgreementsScreenBinding(
                            card,
                            closeButton,
                            title,
                            dateList,
                            2,
                        )
                        return card
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val dialog = getDialog()
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // Each margin is converted to pixels, doubled for both sides, truncated to whole
                // pixels and subtracted from the screen size.
                window.setLayout(
                    resources.displayMetrics.widthPixels - (resources.displayMetrics
                        .density * horizontalMarginDp * 2).toInt(),
                    resources.displayMetrics.heightPixels - (resources.displayMetrics
                        .density * verticalMarginDp * 2).toInt()
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dates = mutableListOf<DateItem>()
        var offset = 0L
        var shouldSelect = true
        // Adds startDate's day first, then one day per pass, stopping after the day equal to
        // endDate's local date. For example, a start day, an end two days later and an initial
        // date on the middle day give three items, with only the second selected.
        while (shouldSelect) {
            // plusDays keeps startDate's zone and time of day; only the local date is compared.
            val date = startDate.plusDays(offset)
            offset += 1
            val selected =
                date.toLocalDate() == initialDate.toLocalDate()
            dates.add(DateItem(date, selected))
            if (date.toLocalDate() == endDate.toLocalDate()) {
                shouldSelect = false
            }
        }

        // postValue delivers later on the main thread. The observer registered next still gets
        // this list, because LiveData hands the latest value to an observer once it is active.
        dateItems.postValue(dates)
        val owner = viewLifecycleOwner
        // Tied to the view lifecycle, so updates stop once the view, and with it the binding, is
        // destroyed.
        dateItems.observe(owner, Observer<List<DateItem>>(DatePickerCallback(this, 0)))

        // The adapter needs this Context to draw text and colours; without it, rows get neither.
        adapter.extra = requireContext()
        adapter.onItemClickListener = DatePickerCallback(this, 1)
        adapter.notifyDataSetChanged()

        val recyclerView = binding!!.dateList as RecyclerView
        val manager = LinearLayoutManager(recyclerView.context)
        layoutManager = manager
        recyclerView.setLayoutManager(manager)
        // After the list is wired, the title is set to confirm the selected day and the close
        // button to dismiss, through DatePickerClickListener kinds 0 and 1.
        recyclerView.setAdapter(adapter)

        (binding!!.title as TextView).setOnClickListener(DatePickerClickListener(this, 0))

        (binding!!.closeButton as ImageView).setOnClickListener(DatePickerClickListener(this, 1))
    }

    companion object {
        /**
         * Use this rather than the constructor: it sets every lateinit field that onViewCreated
         * and the click handlers read.
         */
        fun newInstance(
            verticalMarginDp: Int,
            horizontalMarginDp: Int,
            initialDate: ZonedDateTime,
            startDate: ZonedDateTime,
            endDate: ZonedDateTime,
            listener: (ZonedDateTime) -> Unit
        ): DatePickerDialog {
            val dialog = DatePickerDialog()
            dialog.verticalMarginDp = verticalMarginDp
            dialog.horizontalMarginDp = horizontalMarginDp
            dialog.initialDate = initialDate
            dialog.startDate = startDate
            dialog.endDate = endDate
            dialog.onDateSelectedListener = listener
            return dialog
        }
    }
}
