package serialization

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.elementDescriptors

/** The hash of a generated descriptor: its serial name, [typeParameters], and its elements' names and kinds. */
@OptIn(ExperimentalSerializationApi::class)
fun descriptorHashCode(descriptor: SerialDescriptor, typeParameters: Array<out SerialDescriptor>): Int {
    var result = descriptor.serialName.hashCode()
    result = 31 * result + typeParameters.contentHashCode()
    result = 31 * result + descriptor.elementDescriptors.fold(1) { hash, element -> 31 * hash + element.serialName.hashCode() }
    result = 31 * result + descriptor.elementDescriptors.fold(1) { hash, element -> 31 * hash + element.kind.hashCode() }
    return result
}
