/*
 * Converts AdultFilter to and from a plain string for kotlinx.serialization. Encoding writes the
 * constant's name. Decoding upper-cases the incoming text before looking up the constant, so
 * lower-case input still matches. Text with no matching constant is logged and becomes UNKNOWN, so
 * the surrounding parse does not fail.
 */
package app.datasource2

import android.util.Log
import com.belmenix.playnow.model.repository.AdultFilter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AdultFilterSerializer : KSerializer<AdultFilter> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PromotionType", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): AdultFilter {
        return try {
            AdultFilter.valueOf(decoder.decodeString().uppercase())
        }
        catch (e: IllegalArgumentException) {
            Log.e("n7.AdultFilterSerializer", e.toString())
            AdultFilter.UNKNOWN
        }
    }

    override fun serialize(encoder: Encoder, value: AdultFilter) {
        encoder.encodeString(value.name)
    }
}
