/*
 * Writes a PrivacyContext's two fields into the encoder context under the keys privacyContext and
 * productIdOrigin, in that order.
 */
package app.transport.encoding;

import app.encoders.EncoderContext;
import app.encoders.FieldKey;
import app.encoders.ValueEncoder;

import java.io.IOException;

public final class PrivacyContextEncoder implements ValueEncoder {
  public static final PrivacyContextEncoder INSTANCE = new PrivacyContextEncoder();

  public static final FieldKey PRIVACYCONTEXT_DESCRIPTOR = FieldKey.of("privacyContext");

  public static final FieldKey PRODUCTIDORIGIN_DESCRIPTOR = FieldKey.of("productIdOrigin");

  @Override
  public void encode(Object value, Object context) throws IOException {
    // Only a PrivacyContext passes this cast. The field values are not checked or converted, so
    // nulls reach the context unchanged.
    PrivacyContext privacyContext = (PrivacyContext) (PrivacyContextBase) value;
    EncoderContext objectEncoderContext = (EncoderContext) context;
    objectEncoderContext.add(PRIVACYCONTEXT_DESCRIPTOR, privacyContext.privacyContext);
    objectEncoderContext.add(PRODUCTIDORIGIN_DESCRIPTOR, privacyContext.productIdOrigin);
  }
}
