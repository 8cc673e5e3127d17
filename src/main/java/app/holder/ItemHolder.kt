package app.holder

/** The holder of one row of a horizontally centred list (filter or category chips). */
typealias ItemHolder = androidx.recyclerview.widget.RecyclerView.ViewHolder
