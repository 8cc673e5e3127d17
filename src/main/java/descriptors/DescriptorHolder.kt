package descriptors

import kotlinx.serialization.descriptors.SerialDescriptor

/** A generated descriptor with the descriptors of its type parameters. */
interface DescriptorHolder : SerialDescriptor {
    val typeParameters: Array<out SerialDescriptor>
}
