/*
 * Sets up the shared parts of a product details header from an inflated layout: a toolbar menu
 * with cast, favourite and options items, a collapsing app bar, tabs and a rating row. All setup
 * runs in the constructor, so subclasses can use toolbarHolder, overlayView and ratingHolder in
 * their own init blocks. Menu items and icons sit on a ToolbarHolder as lazy values that are
 * looked up on first read, after the menu is inflated. setFavourite swaps the favourite icon, and
 * bindRating fills the rating row or hides it.
 */
package app.productdetails

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.ContextThemeWrapper
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.media3.session.Y
import androidx.mediarouter.app.MediaRouteButton
import androidx.viewpager.widget.ViewPager
import app.dispatch4.DispatchRunnable
import app.transport.encoding.ToolbarHolder
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener as OffsetChangedListener
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.R
import com.belmenix.playnow.api.v2.misc.dto.NewFilmwebInfo
import androidx.core.content.ContextCompat as ContextColors
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import androidx.core.graphics.drawable.DrawableCompat as DrawableTints
import actions.IndexedActionListener
import androidx.core.internal.view.SupportMenuItem as TintableMenuItem
import androidx.appcompat.content.res.AppCompatResources
import androidx.mediarouter.R as MediaRouterR
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import com.google.android.material.color.MaterialColors

/**
 * Abstract only so the compact and tablet variants can add their own views. It declares no
 * abstract members.
 */
abstract class ProductDetailsHeader(layout: View) {
    val toolbarHolder: ToolbarHolder
    val overlayView: View
    val ratingHolder: RatingViewHolder
    val context: Context = layout.context
    /**
     * Each colour is resolved from the layout's context on its first read only.
     */
    val primaryColor = lazy { ContextColors.getColor(context, R.color.primary) }
    val tintColor = lazy { ContextColors.getColor(context, R.color.secondary) }

    init {
        val backgroundImage = layout.findViewById<View>(R.id.backgroundImage)
        val toolbar = layout.findViewById<Toolbar>(R.id.toolbar)
        val appBarLayout = layout.findViewById<AppBarLayout>(R.id.appBarLayout)
        overlayView = layout.findViewById(R.id.overlayView)
        val collapsingToolbar = layout.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)

        val holder = ToolbarHolder()
        holder.toolbar = toolbar
        // These lambdas read holder.toolbar and its menu when they are evaluated. They must
        // therefore first be read after the toolbar is set and inflateMenu has run, as happens
        // below.
        holder.optionsItem = lazy { (holder.toolbar as Toolbar).menu.findItem(R.id.menu_options) }
        holder.favouriteItem = lazy { (holder.toolbar as Toolbar).menu.findItem(R.id.menu_favourite) }
        holder.castItem = lazy { (holder.toolbar as Toolbar).menu.findItem(R.id.media_route_menu_item) }
        holder.activeIcon = lazy { AppCompatResources.getDrawable((holder.toolbar as Toolbar).context, R.drawable.ic_toolbar_active) }
        holder.inactiveIcon = lazy { AppCompatResources.getDrawable((holder.toolbar as Toolbar).context, R.drawable.ic_toolbar_inactive) }
        holder.disabledIcon = lazy { AppCompatResources.getDrawable((holder.toolbar as Toolbar).context, R.drawable.ic_toolbar_disabled) }
        toolbar.inflateMenu(R.menu.product_details)
        val toolbarContext: Context = toolbar.context
        val menu: Menu = toolbar.menu
        // If cast setup fails, the error is logged and reported, and building the header goes on.
        // The cast item is still read just below.
        try {
            CastButtonFactory.setUpMediaRouteButton(toolbarContext, menu, R.id.media_route_menu_item)
        } catch (e: IllegalArgumentException) {
            AppLogger.instance.log("example.CastHelper", "Catching and ignoring exception during cast initialization", e)
            CrashReporter.getInstance().recordException(e)
        }
        // Reading the lazy value here is what first runs findItem for the cast item.
        val actionView = (holder.castItem as Lazy<MenuItem>).value.actionView
        // The safe cast leaves button null when the action view is missing or of another type, and
        // tinting the indicator is then skipped.
        val button = actionView as? MediaRouteButton
        if (button != null) {
            val buttonContext: Context = toolbar.context
            val array = ContextThemeWrapper(buttonContext, R.style.MediaRouteButtonTheme)
                .obtainStyledAttributes(null, MediaRouterR.styleable.MediaRouteButton, R.attr.mediaRouteButtonStyle, 0)
            val drawable = array.getDrawable(2)
            array.recycle()
            if (drawable != null) {
                // The last argument is the colour used when the theme does not define
                // toolbarIconColor.
                DrawableTints.setTint(drawable, MaterialColors.getColor(buttonContext, R.attr.toolbarIconColor, -7829368))
            }
            // A null drawable is passed on as is.
            button.setRemoteIndicatorDrawable(drawable)
        }
        val favouriteItem = (holder.favouriteItem as Lazy<MenuItem>).value
        // Built from a single colour, so the favourite icon gets the same tint in every state.
        val tintList = ColorStateList.valueOf(ContextColors.getColor(toolbar.context, R.color.secondary))
        // TintableMenuItem takes the tint directly. Any other item goes through MenuItemCompat.
        if (favouriteItem is TintableMenuItem) {
            favouriteItem.setIconTintList(tintList)
        } else {
            MenuItemCompat.setIconTintList(favouriteItem, tintList)
        }
        toolbar.setOnMenuItemClickListener(Y(24, holder))
        toolbarHolder = holder

        val tabLayout = layout.findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = layout.findViewById<ViewPager>(R.id.viewPager)
        appBarLayout.addOnOffsetChangedListener(object : OffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // The offset runs from 0 when fully expanded down to minus the total scroll range
                // when collapsed, so the overlay fades from 1 to 0. For example, a range of 300
                // and an offset of -150 give an alpha of 0.5.
                overlayView.setAlpha(1 + offset.toFloat() / appBarLayout.totalScrollRange)
            }
        })
        // Style 1 is Typeface.BOLD, so the expanded title keeps its family but is drawn in bold.
        collapsingToolbar.setExpandedTitleTypeface(Typeface.create(collapsingToolbar.expandedTitleTypeface, 1))
        collapsingToolbar.setTitle(null)
        collapsingToolbar.post(DispatchRunnable(1, collapsingToolbar))
        collapsingToolbar.setCollapsedTitleTextColor(MaterialColors.getColor(context, R.attr.contentPrimaryColor, -1))
        ratingHolder = RatingViewHolder(layout)
        // Builds the tabs from the pager's adapter and keeps the selected tab and the current page
        // in step.
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Replaces any navigation click listener that was set on the toolbar before.
     */
    fun setNavigationClickListener(listener: Function0<Unit>) {
        (toolbarHolder.toolbar as Toolbar).setNavigationOnClickListener(IndexedActionListener(listener, 9))
    }

    /**
     * The favourite item stays shown, so a product can be made a favourite; its icon tells whether it is one.
     */
    fun setFavourite(favourite: Boolean) {
        (toolbarHolder.favouriteItem as Lazy<MenuItem>).value.setIcon(((if (favourite) toolbarHolder.activeIcon else toolbarHolder.inactiveIcon) as Lazy<Drawable?>).value)
    }

    /**
     * Shows the row only when the info, its Filmweb item, the rating, its value and its vote count
     * are all present. Otherwise the row becomes INVISIBLE and still keeps its space in the
     * layout.
     */
    fun bindRating(info: NewFilmwebInfo?) {
        val holder = ratingHolder
        val rating = info?.filmwebItem?.rating
        val container = holder.container
        if (rating != null && rating.rating != null && rating.ratingCount != null) {
            holder.ratingText.text = rating.rating.toString()
            val symbols = DecimalFormatSymbols(Locale.getDefault())
            symbols.groupingSeparator = ' '
            // The space separator groups digits by three, so 1234567 votes are shown as "1 234
            // 567".
            val countTextString = DecimalFormat("###,###", symbols).format(rating.ratingCount)
            holder.countText.text = container.context.getString(R.string.product_details_votes, countTextString)
            container.setVisibility(View.VISIBLE)
        } else {
            container.setVisibility(View.INVISIBLE)
        }
    }
}
