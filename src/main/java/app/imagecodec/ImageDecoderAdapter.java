/*
 * Extracts single-image containers. The type given to the constructor picks a SignatureExtractor
 * built with a signature, a length and a MIME type. sniff, init, read and seek all go straight to
 * that delegate, so the adapter adds only the choice of format. Release does nothing.
 */
package app.imagecodec;

import app.media.SeekPosition;

import app.extractor.ContainerExtractor;
import app.extractor.ExtractorSink;
import app.extractor.ExtractorSource;
import app.extractor.SignatureExtractor;

import java.io.IOException;

public final class ImageDecoderAdapter implements ContainerExtractor {
  public final int type;
  /**
   * Set exactly once in the constructor's switch; each case assigns it and returns, so the final
   * field is always initialised.
   */
  public final SignatureExtractor delegate;

  // 1 selects PNG, anything else BMP; the numbers are the files' leading two bytes
  public ImageDecoderAdapter(int type) {
    this.type = type;
    switch (type) {
      case 1:
        delegate = new SignatureExtractor(35152, 2, "image/png");
        return;
      default:
        delegate = new SignatureExtractor(16973, 2, "image/bmp");
        return;
    }
  }

  private void releaseBmp() {}

  private void releasePng() {}

  // Neither format holds anything to free
  @Override
  public void release() {
    int type = this.type;
  }

  @Override
  public int read(ExtractorSource input, SeekPosition seekPosition) throws IOException {
    // Returns whatever result code the delegate's read produces; the adapter keeps no read
    // position of its own.
    return delegate.read(input, seekPosition);
  }

  @Override
  public void seek(long position, long timeUs) {
    // Both the byte position and the time in microseconds go to the delegate unchanged.
    delegate.seek(position, timeUs);
  }

  @Override
  public void init(ExtractorSink output) {
    delegate.init(output);
  }

  @Override
  public boolean sniff(ExtractorSource input) throws IOException {
    return delegate.sniff(input);
  }
}
