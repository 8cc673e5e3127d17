package app.livedata

typealias PreemptiveDelayedLiveData<T> = com.belmenix.common.lifecycle.PreemptiveDelayedLiveData<T>
