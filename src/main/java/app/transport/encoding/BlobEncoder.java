/*
 * Writes a Blob's two payloads into an encoder context under the keys clearBlob and encryptedBlob,
 * in that order.
 */
package app.transport.encoding;

import app.encoders.EncoderContext;
import app.encoders.FieldKey;
import app.encoders.ValueEncoder;

import java.io.IOException;

public final class BlobEncoder implements ValueEncoder {
  public static final BlobEncoder INSTANCE = new BlobEncoder();

  public static final FieldKey CLEARBLOB_DESCRIPTOR = FieldKey.of("clearBlob");

  public static final FieldKey ENCRYPTEDBLOB_DESCRIPTOR = FieldKey.of("encryptedBlob");

  @Override
  public void encode(Object value, Object context) throws IOException {
    // Accepts only a Blob. Any other value, even another BlobBase, fails the cast with
    // ClassCastException before anything is written.
    Blob blob = (Blob) (BlobBase) value;
    EncoderContext objectEncoderContext = (EncoderContext) context;
    objectEncoderContext.add(CLEARBLOB_DESCRIPTOR, blob.clearBlob);
    objectEncoderContext.add(ENCRYPTEDBLOB_DESCRIPTOR, blob.encryptedBlob);
  }
}
