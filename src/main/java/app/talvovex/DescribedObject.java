/*
 * toString gives the class name after DescribedObject's full name, or else the whole name.
 */
package app.talvovex;

import kotlin.text.StringsKt;

public abstract class DescribedObject {

    public final String toString() {
        String name = getClass().getName();
        return StringsKt.substringAfter(name, DescribedObject.class.getName(), name);
    }
}
