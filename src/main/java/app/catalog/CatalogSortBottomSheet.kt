/*
 * Shows a four-row sort picker as a bottom sheet and reports the row the user taps through
 * callbacks. The caller stores the current sort through sortType or an alias before the view is
 * created, because onViewCreated reads it only once to highlight one row. The callbacks are read
 * when a row is tapped, so they only need to be set before then. Every alias property is delegated
 * to the same four callback fields or the sort field, so all the naming schemes share one state.
 * Tapping a row never changes the stored sort; the caller decides what to do with the reported
 * value.
 */
package app.catalog

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.common.dto.SortType
import app.binding.SortSheetBinding
import app.settings.SortArgumentDelegate
import com.google.android.material.color.MaterialColors

internal class CatalogSortBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and dereferenced with !! in onViewCreated, which relies on onCreateView
     * having run first.
     */
    private var binding: SortSheetBinding? = null
    /**
     * Each callback receives the SortType of the tapped row. When a callback is null, the tap
     * still closes the sheet but reports nothing.
     */
    var onCreatedAtSelected: ((SortType) -> Unit)? = null
    var onTitleSelected: ((SortType) -> Unit)? = null
    var onYearSelected: ((SortType) -> Unit)? = null
    var onFilmwebSelected: ((SortType) -> Unit)? = null
    /**
     * Backed by SortArgumentDelegate. Every public sort name in this class ends up reading and
     * writing this one value.
     */
    private var sort: SortType by SortArgumentDelegate()

    /** The sort shown as chosen when the sheet opens. */
    var sortType: SortType
        get() = sort
        set(value) {
            sort = value
        }

    /** The names the TVOD catalog sets the rows' callbacks under (created-at, title, year, Filmweb). */
    var onSortSelected by this::onCreatedAtSelected
    var onOrderSelected by this::onTitleSelected
    var onSortCleared by this::onYearSelected
    var onSortConfirmed by this::onFilmwebSelected

    /** The names the VOD catalog's sort action (VodCatalogSortAction kind 0) sets them under. */
    var sortProperty by this::sortType
    /**
     * Like sortType, sortProperty ends at the private sort field. It must therefore be set before
     * the view is created to change which row is highlighted.
     */
    var sortOptionA by this::onCreatedAtSelected
    var sortOptionB by this::onTitleSelected
    var sortOptionC by this::onYearSelected
    var sortOptionD by this::onFilmwebSelected

    /**
     * Inflates without attaching, since the dialog attaches the returned root, and keeps the
     * binding for onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        SortSheetBinding.inflate(inflater, container, false).apply { binding = this }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (dialog as? BottomSheetDialog)?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        (requireView().parent as View).setBackgroundColor(Color.TRANSPARENT)
        // Four drawables are loaded and each matched branch tints and sets all four. Exactly one
        // icon gets colorPrimary and the other three get defaultIconColor. Because also runs
        // without ?., an icon whose drawable failed to load receives setImageDrawable(null).
        val defaultFirstSortDrawable = ContextCompat.getDrawable(view.context, R.drawable.ic_sort_desc_a_d)
        val defaultSecondSortDrawable = ContextCompat.getDrawable(view.context, R.drawable.ic_sort_asc_a_d)
        val defaultThirdSortDrawable = ContextCompat.getDrawable(view.context, R.drawable.ic_sort_year)
        val defaultFourthSortDrawable = ContextCompat.getDrawable(view.context, R.drawable.ic_filmweb)
        // For example, with sort = TITLE the alphabetical label takes catalog_sort_text, the
        // second icon is tinted primary, the rest get the default tint, and checkAlphabetical is
        // shown. Other labels and checks keep the layout's values. Any other SortType only logs a
        // warning, so no icon is replaced and no check appears.
        when (sort) {
            SortType.CREATED_AT -> {
                val colorWhite = ContextCompat.getColor(view.context, R.color.catalog_sort_text)
                binding!!.createdAt.setTextColor(colorWhite)
                defaultFirstSortDrawable?.apply { color(view.context, R.attr.colorPrimary) }.also { binding!!.iconCreatedAt.setImageDrawable(it) }
                defaultSecondSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconAlphabetical.setImageDrawable(it) }
                defaultThirdSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconDateOfProduction.setImageDrawable(it) }
                defaultFourthSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconFilmweb.setImageDrawable(it) }
                binding!!.checkCreatedAt.isVisible = true
            }
            SortType.TITLE -> {
                val colorWhite = ContextCompat.getColor(view.context, R.color.catalog_sort_text)
                binding!!.alphabetical.setTextColor(colorWhite)
                defaultFirstSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconCreatedAt.setImageDrawable(it) }
                defaultSecondSortDrawable?.apply { color(view.context, R.attr.colorPrimary) }.also { binding!!.iconAlphabetical.setImageDrawable(it) }
                defaultThirdSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconDateOfProduction.setImageDrawable(it) }
                defaultFourthSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconFilmweb.setImageDrawable(it) }
                binding!!.checkAlphabetical.isVisible = true
            }
            SortType.YEAR -> {
                val colorWhite = ContextCompat.getColor(view.context, R.color.catalog_sort_text)
                binding!!.dateOfProduction.setTextColor(colorWhite)
                defaultFirstSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconCreatedAt.setImageDrawable(it) }
                defaultSecondSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconAlphabetical.setImageDrawable(it) }
                defaultThirdSortDrawable?.apply { color(view.context, R.attr.colorPrimary) }.also { binding!!.iconDateOfProduction.setImageDrawable(it) }
                defaultFourthSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconFilmweb.setImageDrawable(it) }
                binding!!.checkDateOfProduction.isVisible = true
            }
            SortType.FILMWEB -> {
                val colorWhite = ContextCompat.getColor(view.context, R.color.catalog_sort_text)
                binding!!.filmweb.setTextColor(colorWhite)
                defaultFirstSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconCreatedAt.setImageDrawable(it) }
                defaultSecondSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconAlphabetical.setImageDrawable(it) }
                defaultThirdSortDrawable?.apply { color(view.context, R.attr.defaultIconColor) }.also { binding!!.iconDateOfProduction.setImageDrawable(it) }
                defaultFourthSortDrawable?.apply { color(view.context, R.attr.colorPrimary) }.also { binding!!.iconFilmweb.setImageDrawable(it) }
                binding!!.checkFilmweb.isVisible = true
            }
            else -> AppLogger.w("n7.CatalogBottomSheet", "Skip: $sort", null)
        }
        // Each row passes its fixed SortType to its callback before dismiss() is called. The
        // sheet's own sort is not updated, so reopening it shows whatever the caller stores next.
        binding!!.containerCreatedAt.setOnClickListener { onCreatedAtSelected?.invoke(SortType.CREATED_AT); dismiss() }
        binding!!.containerAlphabetical.setOnClickListener { onTitleSelected?.invoke(SortType.TITLE); dismiss() }
        binding!!.containerDateOfProduction.setOnClickListener { onYearSelected?.invoke(SortType.YEAR); dismiss() }
        binding!!.containerFilmweb.setOnClickListener { onFilmwebSelected?.invoke(SortType.FILMWEB); dismiss() }
        // Closes the sheet without invoking any callback.
        binding!!.close.setOnClickListener { dismiss() }
    }

    // Tints the drawable with the colour resolved from the given theme attribute.
    private fun Drawable.color(context: Context, @AttrRes resId: Int) {
        // MaterialColors.getColor resolves the attribute from the context's theme and returns the
        // given default of 0 if the attribute is absent. SRC_ATOP paints the colour only where the
        // drawable already has alpha, so the icon's shape is kept.
        setColorFilter(PorterDuffColorFilter(MaterialColors.getColor(context, resId, 0), PorterDuff.Mode.SRC_ATOP))
    }

    companion object
}
