/*
 * Local name for the common PreemptiveDelayedLiveData over any value.
 */
package app.livedata

typealias PreemptiveDelayedLiveData = com.belmenix.common.lifecycle.PreemptiveDelayedLiveData<Any?>
