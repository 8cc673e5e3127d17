/*
 * Registers the transport payload types with a JSON encoder builder. Each of the ten stateless
 * encoder singletons is registered twice, once for its base type and once for its concrete class.
 * So a lookup by either class reaches the same encoder instance. Only the builder's state changes,
 * and this shared INSTANCE holds no state of its own.
 */
package app.transport.encoding;

import app.encoders.config.EncoderRegistry;
import app.encoders.json.JsonEncoderBuilder;

public final class EncoderConfig {
  public static final EncoderConfig INSTANCE = new EncoderConfig();

  /**
   * The registry must be a JsonEncoderBuilder. Any other EncoderRegistry fails the cast before
   * anything is registered, so a failed call leaves no partial set of registrations behind.
   */
  public void configure(EncoderRegistry jsonConfig) {
    LogRequestEncoder logRequestEncoder = LogRequestEncoder.INSTANCE;
    JsonEncoderBuilder builder = (JsonEncoderBuilder) jsonConfig;
    builder.register(LogRequestBase.class, logRequestEncoder);
    builder.register(LogRequest.class, logRequestEncoder);
    LogEventEncoder logEventEncoder = LogEventEncoder.INSTANCE;
    builder.register(LogEventBase.class, logEventEncoder);
    builder.register(LogEvent.class, logEventEncoder);
    ClientInfoEncoder clientInfoEncoder = ClientInfoEncoder.INSTANCE;
    builder.register(ClientInfoBase.class, clientInfoEncoder);
    builder.register(ClientInfo.class, clientInfoEncoder);
    AndroidClientInfoEncoder androidClientInfoEncoder = AndroidClientInfoEncoder.INSTANCE;
    builder.register(AndroidClientInfoBase.class, androidClientInfoEncoder);
    builder.register(AndroidClientInfo.class, androidClientInfoEncoder);
    ProductInfoEncoder productInfoEncoder = ProductInfoEncoder.INSTANCE;
    builder.register(ProductInfoBase.class, productInfoEncoder);
    builder.register(ProductInfo.class, productInfoEncoder);
    PrivacyContextEncoder privacyContextEncoder = PrivacyContextEncoder.INSTANCE;
    builder.register(PrivacyContextBase.class, privacyContextEncoder);
    builder.register(PrivacyContext.class, privacyContextEncoder);
    PrequestEncoder prequestEncoder = PrequestEncoder.INSTANCE;
    // Prequest is paired with EncodableBase rather than a base class named after it, as the other
    // pairs are.
    builder.register(EncodableBase.class, prequestEncoder);
    builder.register(Prequest.class, prequestEncoder);
    OriginAssociatedProductIdEncoder originAssociatedProductIdEncoder = OriginAssociatedProductIdEncoder.INSTANCE;
    builder.register(OriginAssociatedProductIdBase.class, originAssociatedProductIdEncoder);
    builder.register(OriginAssociatedProductId.class, originAssociatedProductIdEncoder);
    NetworkInfoEncoder networkInfoEncoder = NetworkInfoEncoder.INSTANCE;
    builder.register(NetworkInfoBase.class, networkInfoEncoder);
    builder.register(NetworkInfo.class, networkInfoEncoder);
    // Blob is registered last. The calls are independent, so their order does not change which
    // encoder each class gets.
    BlobEncoder blobEncoder = BlobEncoder.INSTANCE;
    builder.register(BlobBase.class, blobEncoder);
    builder.register(Blob.class, blobEncoder);
  }
}
