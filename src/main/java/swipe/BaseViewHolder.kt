package swipe

/** The rows of the account lists: any RecyclerView holder. */
typealias BaseViewHolder = androidx.recyclerview.widget.RecyclerView.ViewHolder
