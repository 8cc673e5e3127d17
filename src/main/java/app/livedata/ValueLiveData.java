package app.livedata;

import androidx.lifecycle.LiveData;

public final class ValueLiveData<T> extends androidx.lifecycle.MutableLiveData<T> {

    public T value;

    public ValueLiveData(T value) {
        super(value);
        this.value = value;
    }

    /**
     * Leaves value null and does not post it.
     */
    public ValueLiveData() {
        super();
    }

}
