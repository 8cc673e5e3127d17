/*
 * One TextWatcher shared by three screens, where index picks the behaviour. 0 validates the login
 * dialog's phone field, 1 filters the create list, and any other value filters the edit list. The
 * fragment is cast to the type its index expects, so a mismatched pair throws ClassCastException.
 * beforeTextChanged does nothing for any index.
 */
package com.belmenix.playnow.ui.account.account.login.dialog

import android.text.Editable
import android.text.TextWatcher
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.belmenix.playnow.ui.profile.list.ProfileComparator
import com.belmenix.playnow.ui.tv.tv.favouritelive.create.FavouriteLiveCreateListFragment
import com.belmenix.playnow.ui.tv.tv.favouritelive.edit.FavouriteLiveEditListFragment
import utils.filterContains
import utils.showClearIcon

class InputTextWatcher(private val fragment : Fragment, private val index : Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (index) {
            0 -> {}
            1 -> {}
            else ->{}
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Index 0 handles its work in afterTextChanged, once the edit is complete.
        when (index) {
            0 -> {}
            1 -> {
                val fragment = fragment as FavouriteLiveCreateListFragment
                with(fragment.adapter) {
                    // Replaces the whole item list with the matches and refreshes every row.
                    items = filterContains(s.toString(), fragment.lives)
                    notifyDataSetChanged()
                }

                // Show the search info when nothing matches
                fragment.binding!!.searchInfo.isVisible = fragment.adapter.items.isEmpty()
            }
            else -> {
                // The query is stored on the fragment first, so the second filter below reads the
                // same value from fragment.searchQuery.
                val searchQuery: String = s.toString()
                val fragment = fragment as FavouriteLiveEditListFragment
                fragment.searchQuery = searchQuery
                val filteredFavourites = filterContains(searchQuery, fragment.allDigests)
                fragment.adapter.favLives = filteredFavourites
                fragment.adapter.notifyDataSetChanged()
                val filteredOther = filterContains(fragment.searchQuery, fragment.pendingDigests)
                // Only the other list is re-sorted after filtering; the favourites keep the order
                // returned by filterContains.
                val sorted = filteredOther.sortedWith(ProfileComparator(3))
                fragment.adapter.otherLives = sorted
                fragment.adapter.notifyDataSetChanged()
                // Both lists empty shows the info text and makes the recycler invisible, which
                // keeps its layout space.
                val empty = fragment.adapter.favLives.isEmpty() && fragment.adapter.otherLives.isEmpty()
                fragment.binding!!.searchInfo.isVisible = empty
                fragment.binding!!.recycler.isInvisible = empty
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when (index) {
            0 -> {
                val fragment = fragment as BackchannelLoginDialogFragment
                try {
                    // Examples: "42" is below 100 and disables submit, while "100" enables it.
                    // "12a", or a number too large for Long, throws NumberFormatException and is
                    // enabled because it is not empty; "" throws and is disabled.
                    val amount = fragment.binding!!.phoneNumber.text.toString().toLong()
                    if (amount < 100) {
                        fragment.disableSubmitButton()
                    } else {
                        fragment.enableSubmitButton()
                    }
                } catch (e: NumberFormatException) {
                    if (fragment.binding!!.phoneNumber.text?.isNotEmpty() == true) {
                        fragment.enableSubmitButton()
                    } else {
                        fragment.disableSubmitButton()
                    }
                }
            }
            // The clear icon is refreshed after every edit of the search field.
            1 -> (fragment as FavouriteLiveCreateListFragment).binding!!.searchInput.showClearIcon()
            else -> (fragment as FavouriteLiveEditListFragment).binding!!.searchInput.showClearIcon()
        }
    }
}
