/*
 * Base holder for rows that contain a RecyclerView with id list. The public constructor inflates
 * the layout without attaching it. The private constructor finds the list. init attaches a v_2
 * scroll listener on every construction path.
 */
package app.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.v_2
import com.belmenix.playnow.R

abstract class BaseRecyclerHolder(view: View, val recyclerView: RecyclerView) : BaseViewHolder(view) {

    init {
        recyclerView.addOnScrollListener(v_2(2, this))
    }

    constructor(parent: ViewGroup, layoutRes: Int) : this(
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    )

    private constructor(view: View) : this(view, view.findViewById<RecyclerView>(R.id.list))

    companion object
}
