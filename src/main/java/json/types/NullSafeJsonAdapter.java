/*
 * Checks for null before every delegate call and reads or writes the JSON null itself, so the
 * delegate only ever handles non-null values. toString marks the delegate with ".nullSafe()".
 */
package json.types;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonReader.Token;
import com.squareup.moshi.JsonWriter;

/**
 * Delegating adapter that passes nulls through instead of handing them to the delegate.
 */
public final class NullSafeJsonAdapter extends JsonAdapter {
	public final JsonAdapter delegate;

	public NullSafeJsonAdapter(JsonAdapter delegate) {
		this.delegate = delegate;
	}

	@Override
	public Object fromJson(JsonReader reader) throws java.io.IOException {
		if (reader.peek() == Token.NULL) {
			// The null token has to be consumed here; otherwise the reader would still be
			// positioned on it for the next read.
			reader.nextNull();
			return null;
		} else {
			return delegate.fromJson(reader);
		}
	}

	@Override
	public void toJson(JsonWriter writer, Object value) throws java.io.IOException {
		if (value == null) {
			// Writes the JSON null itself, so a delegate that cannot handle null is never called
			// with it.
			writer.nullValue();
		} else {
			delegate.toJson(writer, value);
		}
	}

	@Override
	public String toString() {
		return delegate + ".nullSafe()";
	}
}
