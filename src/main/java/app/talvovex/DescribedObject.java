package app.talvovex;

import kotlin.text.n_2;

public abstract class DescribedObject {

    /**
     * Final, so every subclass is described from its runtime class name.
     */
    public final String toString() {
        String name = getClass().getName();
        return n_2.C0(name, DescribedObject.class.getName(), name);
    }
}
