package playerviews

import unnamed.PlayerViews

/**
 * An edit of the renderer's player-views queue (PlayerViewsQueue.views): kind 0 registers [views]
 * (kept once, in registration order, the last being current), kind 1 unregisters them.
 */
class ViewsQueueUpdate(private val views: PlayerViews, private val kind: Int) : (List<PlayerViews>?) -> List<PlayerViews>? {
    override fun invoke(queue: List<PlayerViews>?): List<PlayerViews>? {
        val current = queue.orEmpty()
        return if (kind == 0) {
            current - views + views
        } else {
            current - views
        }
    }
}
