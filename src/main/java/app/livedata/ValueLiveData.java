package app.livedata;

import androidx.lifecycle.LiveData;

public final class ValueLiveData<T> extends androidx.lifecycle.MutableLiveData<T> {

    public T value;

    public ValueLiveData(T value) {
        super();
        this.value = value;
        postValue(value);
    }

    /**
     * Leaves value null and does not post it.
     */
    public ValueLiveData() {
        super();
    }

}
