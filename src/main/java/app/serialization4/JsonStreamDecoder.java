/*
 * A decoder that is also a CompositeDecoder; it exposes its Json instance and a read of a
 * JsonElement.
 */
package app.serialization4;

import app.serialization3.CompositeDecoder;

import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.json.Json;

public interface JsonStreamDecoder extends Decoder, CompositeDecoder {

    Json getDecoderState();

    kotlinx.serialization.json.JsonElement readJsonElement();
}
