/*
 * Does nothing without a user id; otherwise dismisses for a START tenant when checkTenant is set,
 * else retries with that id.
 */
package com.belmenix.playnow.ui

class SubscriberStartAction(
    private val userId: Long?,
    private val owner: PlaybackErrorHandler,
    private val checkTenant: Boolean
) : Function0<Unit> {
    override fun invoke() {
        if (userId != null) {
            if (owner.playNowApi.subscriber.value?.tenant == "START" && checkTenant) {
                owner.onDismiss?.invoke()
            } else {
                owner.retryAction?.invoke(userId)
            }
        }
    }
}
