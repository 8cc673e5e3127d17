/*
 * Hand-written kotlinx.serialization serializer for DebugOptions, which has a single optional
 * boolean element. Deserialization reads element indices until the decoder reports the end and
 * keeps the last value read. Serialization writes the flag only when it is true or when the format
 * asks for defaults. A false value therefore round-trips as an absent field and decodes back to
 * false.
 */
package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object DebugOptionsSerializer : GeneratedSerializer<DebugOptions> {
    override val descriptor: SerialDescriptor

    /**
     * The element is added with isOptional set to true, so input without it still decodes.
     */
    init {
        val serialDescriptor = PluginGeneratedSerialDescriptor(
            "ExoPlayerRenderer.DebugOptions",
            this,
            1,
        )
        serialDescriptor.addElement("isOperationModeAsynchronous", true)
        descriptor = serialDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Boolean.serializer())
    }

    override fun deserialize(decoder: Decoder): DebugOptions {
        val serialDescriptor: SerialDescriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)
        var decoding = true
        var seen = 0
        var isOperationModeAsynchronous = false
        while (decoding) {
            // decodeElementIndex returns -1 (CompositeDecoder.DECODE_DONE) once the structure has
            // no more elements, which ends the loop.
            val index = compositeDecoder.decodeElementIndex(serialDescriptor)
            if (index != -1) {
                // Index 0 is the only element in the descriptor, so any other index is a field
                // this serializer cannot place.
                if (index != 0) {
                    throw UnknownFieldException(index)
                }
                isOperationModeAsynchronous = compositeDecoder.decodeBooleanElement(serialDescriptor, 0)
                // seen marks that element 0 was read: it stays 0 for empty input and is passed to
                // DebugOptions as the first constructor argument.
                seen = 1
                continue
            }
            decoding = false
        }
        compositeDecoder.endStructure(serialDescriptor)
        return DebugOptions(seen, isOperationModeAsynchronous)
    }

    override fun serialize(encoder: Encoder, value: DebugOptions) {
        val serialDescriptor: SerialDescriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(serialDescriptor)
        val shouldEncodeElementDefault: Boolean =
            compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0)
        val z2: Boolean = value.isOperationModeAsynchronous
        // For example, if false is serialized while default encoding is off, nothing is written,
        // and decoding that empty object yields false again.
        if (shouldEncodeElementDefault || z2) {
            compositeEncoder.encodeBooleanElement(serialDescriptor, 0, z2)
        }
        compositeEncoder.endStructure(serialDescriptor)
    }
}
