package app.banner

class AutoScrollTask(val holder: BannerViewHolder, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Scheduled on the executor; hops to the main thread before touching the pager.
            0 -> holder.itemView.post(AutoScrollTask(holder, 1))
            else -> {
                val next = holder.pager.currentItem + 1
                // When kind is not 0, this runs on the main thread after the post. It moves one
                // page forward, and the modulo in the adapter wraps past the last banner.
                if (holder.pager.currentItem != next) {
                    holder.pager.currentItem = next
                }
            }
        }
    }
}
