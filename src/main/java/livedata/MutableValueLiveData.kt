/*
 * Gives MutableLiveData a second name; both names mean the same class.
 */
package livedata

typealias MutableValueLiveData<T> = androidx.lifecycle.MutableLiveData<T>
