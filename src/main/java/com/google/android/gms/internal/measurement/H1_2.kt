package com.google.android.gms.internal.measurement

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.R

/**
 * The app's own toolbar helper that its fragments reach under this name: once handed a toolbar, it
 * publishes the height of the system bars above it, so the fragment can pad the toolbar below them.
 * Kind 17 (the "my content" lists) also gives the toolbar the lists' actions, which they hide when empty.
 */
class H1_2(@JvmField val kind: Int) {

    /** The top system-bar inset of the view given to [u], in pixels; set on every insets pass. */
    @JvmField
    val a = MutableLiveData<Int>()

    /** The same value as [a], under the name that the other fragments read. */
    val c: MutableLiveData<Int>
        get() = a

    private var attached: View? = null

    /** The toolbar last handed to [u]; throws before the first [u] or for a view of another type. */
    fun s(): Toolbar = attached as Toolbar

    /** [s] under the name that the record and reminder screens use. */
    val toolbar: Toolbar
        get() = s()

    /** Listens to the window insets of [view] and publishes their top system-bar inset to [a]. */
    fun u(view: View) {
        attached = view
        if (kind == 17 && view is Toolbar) view.inflateMenu(R.menu.your_content_toolbar)
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            a.value = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /** The same as [u]. */
    fun w(view: View) = u(view)
}
