package com.belmenix.common.util.concurrent

import android.net.TrafficStats
import java.util.concurrent.ThreadFactory

/**
 * A factory that allows propagating of traffic stats tag to the threads created by a backing delegate.
 * @param tag a tag to be set using [TrafficStats.setThreadStatsTag]
 */
class TrafficStatsTaggingThreadFactory(
    private val delegate: ThreadFactory,
    val tag: Int,
) : ThreadFactoryDecorator(delegate) {

    override fun decorate(thread: Thread): Thread =
        wrapThread(thread) {
            // The tag applies only to the calling thread, so it must be set inside the new thread
            // before the work runs.
            TrafficStats.setThreadStatsTag(tag)
            thread.run()
        }
}
