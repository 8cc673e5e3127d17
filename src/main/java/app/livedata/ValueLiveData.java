package app.livedata;

import androidx.lifecycle.D_2;

public final class ValueLiveData extends D_2 {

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
