/*
 * Writes the product id held by an OriginAssociatedProductId as the single field
 * originAssociatedProductId.
 */
package app.transport.encoding;

import app.encoders.EncoderContext;
import app.encoders.FieldKey;
import app.encoders.ValueEncoder;

import java.io.IOException;

public final class OriginAssociatedProductIdEncoder implements ValueEncoder {
  public static final OriginAssociatedProductIdEncoder INSTANCE = new OriginAssociatedProductIdEncoder();

  public static final FieldKey ORIGINASSOCIATEDPRODUCTID_DESCRIPTOR = FieldKey.of("originAssociatedProductId");

  @Override
  public void encode(Object value, Object context) throws IOException {
    EncoderContext objectEncoderContext = (EncoderContext) context;
    // productId is an Integer and may be null. It goes to the context without unboxing, so no
    // NullPointerException arises here.
    Integer productId = ((OriginAssociatedProductId) (OriginAssociatedProductIdBase) value).productId;
    objectEncoderContext.add(ORIGINASSOCIATEDPRODUCTID_DESCRIPTOR, productId);
  }
}
