/*
 * Models one points entry decoded with kotlinx.serialization, where every constructor field has a
 * default, so missing keys yield null or UNKNOWN. Dates use the two PlayNow date serializers, and
 * the points type uses a nested string serializer that tolerates unknown values. The numeric value
 * is parsed lazily from formattedValue on first access, then cached.
 */
package com.belmenix.playnow.api.v2.candy

import com.belmenix.playnow.model.serialization.PlayNowDateSerializer
import com.belmenix.playnow.model.serialization.PlayNowEpochDateSerializer
import android.util.Log
import parsing.parseFloatResult
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.threeten.bp.LocalDate

@Serializable
data class CandyPointsDto(
  val pointsType: Type = Type.UNKNOWN,
  val name: String? = null,
  val formattedValue: String? = null,
  @Serializable(PlayNowDateSerializer::class) val expiration: LocalDate? = null,
  val expirationInDays: Int? = null,
  val bonus: Boolean? = null,
  @Serializable(PlayNowEpochDateSerializer::class) val startBillingCycle: LocalDate? = null,
) {
  
  // Numeric value parsed from formattedValue, truncated to an integer
  val numValue: Result<Int?> by lazy { parseFloatResult(formattedValue).map { it?.toInt() } }

  /**
   * Alias of numValue, so both share the single cached parse.
   */
  val parsedValue: Result<Int?> get() = numValue

  val type: Type get() = pointsType
  
  /**
   * Computed once at construction and left out of encoding; null when formattedValue is null.
   */
  @Transient
  val formattedValueLowercase = formattedValue?.lowercase()
  
  @Serializable(with = Type.CandyPointsDtoTypeSerializer::class)
  enum class Type {
    POOL, FOR_USE, SUBSCRIPTION, BONUS, ADDITIONAL_CYCLIC, ADDITIONAL_CYCLIC_DISCONNECTING,
    IN_USE, FOR_USE_FROM_NEXT_CYCLE, UNKNOWN;
    
    object CandyPointsDtoTypeSerializer : KSerializer<Type> {
      override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("PromotionType", PrimitiveKind.STRING)
      
      override fun deserialize(decoder: Decoder): Type {
        return try {
          // Matching ignores case: "for_use" becomes FOR_USE, while an unlisted name throws and
          // falls through to UNKNOWN.
          Type.valueOf(decoder.decodeString().uppercase())
        } catch(e: IllegalArgumentException) {
          Log.e("n7.CandyPointsDtoTypeSerializer", e.toString())
          UNKNOWN
        }
      }
      
      /**
       * Writes the uppercase constant name, which deserialize reads back to the same value.
       */
      override fun serialize(encoder: Encoder, value: Type) = encoder.encodeString(value.name)
    }
  }
}
