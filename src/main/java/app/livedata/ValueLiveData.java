package app.livedata;

import androidx.lifecycle.LiveData;

public final class ValueLiveData extends LiveData {

    public Object value;

    public ValueLiveData(Object value) {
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
