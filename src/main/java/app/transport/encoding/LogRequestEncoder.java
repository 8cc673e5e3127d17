/*
 * Encodes a LogRequest as one field, logRequest, holding its list of entries. The list goes to the
 * context whole rather than element by element.
 */
package app.transport.encoding;

import app.encoders.EncoderContext;
import app.encoders.FieldKey;
import app.encoders.ValueEncoder;

import java.io.IOException;
import java.util.List;

public final class LogRequestEncoder implements ValueEncoder {
  public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();

  public static final FieldKey LOGREQUEST_DESCRIPTOR = FieldKey.of("logRequest");

  @Override
  public void encode(Object value, Object context) throws IOException {
    EncoderContext objectEncoderContext = (EncoderContext) context;
    // Casting through LogRequestBase to LogRequest means only a LogRequest is accepted; another
    // subtype throws ClassCastException.
    List logRequests = ((LogRequest) (LogRequestBase) value).logRequests;
    objectEncoderContext.add(LOGREQUEST_DESCRIPTOR, logRequests);
  }
}
