/*
 * Writes a ClientInfo into an encoder context as two named fields, clientType and
 * androidClientInfo. The nested Android details are handed to the context as an object rather than
 * encoded here.
 */
package app.transport.encoding;

import app.encoders.EncoderContext;
import app.encoders.FieldKey;
import app.encoders.ValueEncoder;

import java.io.IOException;

public final class ClientInfoEncoder implements ValueEncoder {
  public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();

  public static final FieldKey CLIENTTYPE_DESCRIPTOR = FieldKey.of("clientType");

  public static final FieldKey ANDROIDCLIENTINFO_DESCRIPTOR = FieldKey.of("androidClientInfo");

  @Override
  public void encode(Object value, Object context) throws IOException {
    // The value must be a ClientInfo, and the context must be an EncoderContext, or a cast throws
    // before either field is added.
    ClientInfo clientInfo = (ClientInfo) (ClientInfoBase) value;
    EncoderContext objectEncoderContext = (EncoderContext) context;
    objectEncoderContext.add(CLIENTTYPE_DESCRIPTOR, clientInfo.clientType);
    objectEncoderContext.add(ANDROIDCLIENTINFO_DESCRIPTOR, clientInfo.androidClientInfo);
  }
}
