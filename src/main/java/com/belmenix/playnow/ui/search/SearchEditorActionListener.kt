/*
 * Handles the search field's keyboard actions: mode 0 only hides the soft keyboard on a search
 * action, and any other mode stores the typed text as a recent tag for the current profile, or for
 * -1 when no profile is set.
 */
package com.belmenix.playnow.ui.search

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class SearchEditorActionListener(private val fragment: SearchFragment, private val mode: Int) :
    TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, keyCode: Int, event: KeyEvent?): Boolean {
        when (mode) {
            0 -> {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    fragment.inputMethodManager?.hideSoftInputFromWindow(fragment.view?.windowToken, 0)
                }
                // In mode 0 every editor action is reported as handled, whether it is a search or
                // not.
                return true
            }
            else -> {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    val query = fragment.binding!!.input.text.toString()
                    fragment.searchViewModel.addRecentTag(fragment.searchViewModel.profile?.id ?: -1L, query)
                    return true
                }
                return false
            }
        }
    }

}
