package androidx.recyclerview.widget

import com.belmenix.playnow.ui.common.recycler.StatefulViewHolder

/**
 * Project scroll listeners merged under a library name; [kind] selects what each does on [c].
 * 2: a row holding a nested list (BaseRecyclerHolder), which has its adapter keep the row's state
 * (the nested list's position) whenever the list comes to rest.
 */
class v_2(@JvmField val kind: Int, @JvmField val c: Any?) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (kind == 2 && newState == RecyclerView.SCROLL_STATE_IDLE) {
            val holder = c as? StatefulViewHolder ?: return
            holder.pageState?.invoke(holder)
        }
    }
}
