/*
 * Json subclass that passes its handler and writer to the parent, nothing more.
 */
package app.serialization4;

import common.PreferenceWriter;

public final class ObjectDecoder extends Json {

    public ObjectDecoder(ActionHandler json, PreferenceWriter writer) {
        super(json, writer);
    }
}
