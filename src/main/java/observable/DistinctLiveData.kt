package observable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** Follows [source], passing a value on only when it differs from the last one passed. */
class DistinctLiveData<T>(source: LiveData<T>) : MediatorLiveData<T>() {
    private var passed = false

    init {
        addSource(source) { value ->
            if (!passed || value != this.value) {
                passed = true
                this.value = value
            }
        }
    }
}
