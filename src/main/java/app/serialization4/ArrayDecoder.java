/*
 * Json subclass that passes its handler and writer to the parent, nothing more.
 */
package app.serialization4;

import common.PreferenceWriter;

public final class ArrayDecoder extends Json {

    public ArrayDecoder(ActionHandler json, PreferenceWriter writer) {
        super(json, writer);
    }
}
