/*
 * Guards a delegate Moshi adapter. A JSON null token on read, or a null value on write, raises
 * JsonDataException carrying the reader's or writer's current path; every other value goes to the
 * delegate unchanged.
 */
package json.types;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Token;
import com.squareup.moshi.JsonWriter;

/**
 * Delegating adapter that rejects nulls when reading and when writing.
 */
public final class NonNullJsonAdapter extends JsonAdapter {
	public final JsonAdapter delegate;

	public NonNullJsonAdapter(JsonAdapter delegate) {
		this.delegate = delegate;
	}

	@Override
	public Object fromJson(JsonReader reader) throws java.io.IOException {
		// peek only inspects the next token without consuming it, so the delegate still reads the
		// value from its start.
		if (reader.peek() == Token.NULL) {
			throw new JsonDataException("Unexpected null at " + reader.getPath());
		} else {
			return delegate.fromJson(reader);
		}
	}

	@Override
	public void toJson(JsonWriter writer, Object value) throws java.io.IOException {
		if (value == null) {
			throw new JsonDataException("Unexpected null at " + writer.getPath());
		} else {
			delegate.toJson(writer, value);
		}
	}

	@Override
	public String toString() {
		return delegate + ".nonNull()";
	}
}
