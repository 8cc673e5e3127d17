/*
 * Encodes a Prequest as one field, prequest, whose value is its OriginAssociatedProductId object,
 * nesting that object one level down.
 */
package app.transport.encoding;

import app.encoders.EncoderContext;
import app.encoders.FieldKey;
import app.encoders.ValueEncoder;

import java.io.IOException;

public final class PrequestEncoder implements ValueEncoder {
  public static final PrequestEncoder INSTANCE = new PrequestEncoder();

  public static final FieldKey PREQUEST_DESCRIPTOR = FieldKey.of("prequest");

  @Override
  public void encode(Object value, Object context) throws IOException {
    EncoderContext objectEncoderContext = (EncoderContext) context;
    // The value must be a Prequest. The nested object is added as it is for the context to encode.
    OriginAssociatedProductIdBase originAssociatedProductId = ((Prequest) (EncodableBase) value).originAssociatedProductId;
    objectEncoderContext.add(PREQUEST_DESCRIPTOR, originAssociatedProductId);
  }
}
