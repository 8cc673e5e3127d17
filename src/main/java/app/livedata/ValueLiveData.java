package app.livedata;

import androidx.lifecycle.LiveData;

public final class ValueLiveData extends LiveData {

    public Object value;

    public ValueLiveData(Object value) {
        super();
        this.value = value;
        i(value);
    }

    /**
     * Leaves value null and does not call i.
     */
    public ValueLiveData() {
        super();
    }

}
