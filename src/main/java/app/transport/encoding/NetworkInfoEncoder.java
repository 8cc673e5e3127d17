/*
 * Writes a NetworkInfo's network type and mobile subtype into the encoder context under
 * networkType and mobileSubtype.
 */
package app.transport.encoding;

import app.encoders.EncoderContext;
import app.encoders.FieldKey;
import app.encoders.ValueEncoder;

import java.io.IOException;

public final class NetworkInfoEncoder implements ValueEncoder {
  public static final NetworkInfoEncoder INSTANCE = new NetworkInfoEncoder();

  public static final FieldKey NETWORKTYPE_DESCRIPTOR = FieldKey.of("networkType");

  public static final FieldKey MOBILESUBTYPE_DESCRIPTOR = FieldKey.of("mobileSubtype");

  @Override
  public void encode(Object value, Object context) throws IOException {
    // Requires a NetworkInfo. The two values are passed on unconverted, so the context decides how
    // each is written.
    NetworkInfo networkInfo = (NetworkInfo) (NetworkInfoBase) value;
    EncoderContext objectEncoderContext = (EncoderContext) context;
    objectEncoderContext.add(NETWORKTYPE_DESCRIPTOR, networkInfo.networkType);
    objectEncoderContext.add(MOBILESUBTYPE_DESCRIPTOR, networkInfo.mobileSubtype);
  }
}
