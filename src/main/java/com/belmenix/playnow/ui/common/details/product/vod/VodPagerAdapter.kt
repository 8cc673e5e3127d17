/*
 * Supplies the two tabs of a VOD details pager, a description page plus either an episode list or
 * a product info page, and attaches them through the fragment manager. instantiateItem,
 * destroyItem and setPrimaryItem all queue work on one shared pending transaction opened on
 * demand, and finishUpdate commits it at the end of each update pass. Pages are found again by a
 * tag built from the container id and position, and the primary page is the one with its menu and
 * visibility hint turned on.
 */
package com.belmenix.playnow.ui.common.details.product.vod

import android.content.Context
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.PagerAdapter
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.ui.common.details.product.episodelist.EpisodeListFragment
import com.belmenix.playnow.ui.common.details.product.productdescription.ProductDescriptionFragment
import com.belmenix.playnow.ui.common.details.product.productinfo.ProductInfoFragment

class VodPagerAdapter : PagerAdapter {
    private val fragmentManager: FragmentManager
    /**
     * Pending transaction for the current update pass; null between passes.
     */
    private var currentTransaction: FragmentTransaction?
    private var currentPrimaryItem: Fragment?

    // 1 limits fragments through their max lifecycle, anything else uses the user visible hint.
    private val behavior: Int

    // 0: description and episode list, 1: description and product info.
    private var variant: Int = 0
    /**
     * Both public constructors create these fragments once, and getItem hands out the same
     * instances every time.
     */
    private lateinit var descriptionFragment: ProductDescriptionFragment
    lateinit var secondaryFragment: Fragment
    private lateinit var context: Context

    constructor(
        context: Context,
        fragmentManager: FragmentManager,
        vodId: Long,
        productId: Long,
    ) : this(fragmentManager) {
        variant = 0

        this.context = context
        descriptionFragment = ProductDescriptionFragment.newInstance(productId, EntityType.VOD)
        secondaryFragment = EpisodeListFragment.newInstance(vodId, 0L)
    }

    constructor(
        context: Context,
        fragmentManager: FragmentManager,
        productType: EntityType,
        productId: Long
    ) : this(fragmentManager) {
        variant = 1

        this.context = context
        descriptionFragment = ProductDescriptionFragment.newInstance(productId, productType)
        secondaryFragment = ProductInfoFragment.newInstance(productId, productType)
    }

    /**
     * Both public constructors run this first, so behavior is always 0 and the user visible hint
     * branches below are the ones taken.
     */
    private constructor(fm: FragmentManager) : super() {
        fragmentManager = fm
        behavior = 0
        currentTransaction = null
        currentPrimaryItem = null
    }

    /**
     * Both variants have exactly two pages.
     */
    override fun getCount(): Int = when (variant) {
        0 -> 2
        1 -> 2
        else -> 2
    }

    override fun getPageTitle(position: Int): String {
        return when (variant) {
            // Position 0 gets the variant's first title and any other position its second.
            0 -> context.getString(if (position == 0) 2131952485 else 2131952346)
            else -> context.getString(if (position == 0) 2131952345 else 2131952347)
        }
    }

    /**
     * secondaryFragment is a public var, so it must still hold the type this variant expects or
     * the cast throws.
     */
    fun getItem(position: Int): Fragment = when (variant) {
        0 -> when (position) {
            0 -> descriptionFragment
            else -> secondaryFragment as EpisodeListFragment
        }
        else -> when (position) {
            0 -> descriptionFragment
            else -> secondaryFragment as ProductInfoFragment
        }
    }

    override fun startUpdate(container: ViewGroup) {
        // The container id goes into every fragment tag and add call, so a pager without one is
        // rejected.
        if (container.id == View.NO_ID) {
            throw IllegalStateException(
                "ViewPager with adapter " + this
                    + " requires a view id"
            )
        }
    }

    @Suppress("DEPRECATION")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction()
        }

        val itemId: Long = position.toLong()
        // For example, container id 7 and position 1 give the tag android:switcher:7:1.
        val name =
            "android:switcher:" + container.id + ":" + itemId
        var fragment =
            fragmentManager.findFragmentByTag(name)
        // A fragment detached by destroyItem is still in the manager under its tag, so it is
        // reattached rather than added again.
        if (fragment != null) {
            currentTransaction!!.attach(fragment)
        } else {
            fragment = getItem(position)
            currentTransaction!!.add(
                container.id, fragment,
                "android:switcher:" + container.id + ":" + itemId
            )
        }
        // Pages that are not primary start with menus hidden and not marked visible;
        // setPrimaryItem turns them on.
        if (fragment !== currentPrimaryItem) {
            fragment.setMenuVisibility(false)
            if (behavior == 1) {
                currentTransaction!!.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            } else {
                fragment.userVisibleHint = false
            }
        }

        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction()
        }
        // Detaching rather than removing keeps the fragment and its tag for a later
        // instantiateItem.
        currentTransaction!!.detach(fragment)
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null
        }
    }

    @Suppress("DEPRECATION")
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        // Repeated calls with the current primary do nothing; otherwise the old page is turned off
        // before the new one is turned on.
        if (fragment !== currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem!!.setMenuVisibility(false)
                if (behavior == 1) {
                    if (currentTransaction == null) {
                        currentTransaction = fragmentManager.beginTransaction()
                    }
                    currentTransaction!!.setMaxLifecycle(
                        currentPrimaryItem!!,
                        Lifecycle.State.STARTED
                    )
                } else {
                    currentPrimaryItem!!.userVisibleHint = false
                }
            }
            fragment.setMenuVisibility(true)
            if (behavior == 1) {
                if (currentTransaction == null) {
                    currentTransaction = fragmentManager.beginTransaction()
                }
                currentTransaction!!.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
            } else {
                fragment.userVisibleHint = true
            }
            currentPrimaryItem = fragment
        }
    }

    // Guards against committing the pending transaction re-entrantly.
    var updating = false
    override fun finishUpdate(container: ViewGroup) {

        if (currentTransaction != null) {
            // updating is true only while the commit runs, so a nested call during it does not
            // commit again.
            if (!updating) {
                try {
                    updating = true
                    // Executes the queued attach, add and detach operations at once, even after
                    // the host state has been saved.
                    currentTransaction!!.commitNowAllowingStateLoss()
                } finally {
                    updating = false
                }
            }
            currentTransaction = null
        }
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return (`object` as Fragment).view === view
    }

    /**
     * No pager state is saved or restored; pages are found again through their fragment manager
     * tags.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
}
