/*
 * Builds an enum's serial descriptor step by step. addElement appends each constant's name and
 * optional flag to two parallel lists, and every descriptor query answers from those lists by
 * index. Each query reflects only the constants added so far.
 */
package serialization

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

/** The descriptor of an enum named [serialName]; [addElement] adds its constants in order. */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
class EnumDescriptorBuilder(override val serialName: String, private val expectedCount: Int) : SerialDescriptor {
    /**
     * expectedCount only sets the starting capacity, and elementsCount follows however many
     * constants are actually added.
     */
    private val names = ArrayList<String>(expectedCount)
    private val optional = ArrayList<Boolean>(expectedCount)

    fun addElement(name: String, isOptional: Boolean) {
        names.add(name)
        optional.add(isOptional)
    }

    override val kind: SerialKind get() = SerialKind.ENUM
    override val elementsCount: Int get() = names.size
    override fun getElementName(index: Int): String = names[index]
    /**
     * An unknown name gives CompositeDecoder.UNKNOWN_NAME; with duplicate names, the first index
     * wins.
     */
    override fun getElementIndex(name: String): Int = names.indexOf(name).takeIf { it >= 0 } ?: kotlinx.serialization.encoding.CompositeDecoder.UNKNOWN_NAME
    override fun getElementAnnotations(index: Int): List<Annotation> = emptyList()
    /**
     * Builds a new object descriptor on every call, named "Color.RED" for constant RED of an enum
     * named Color.
     */
    override fun getElementDescriptor(index: Int): SerialDescriptor =
        buildSerialDescriptor("$serialName.${names[index]}", StructureKind.OBJECT)
    override fun isElementOptional(index: Int): Boolean = optional[index]
    /**
     * Gives, for example, "Color(RED, GREEN)".
     */
    override fun toString() = names.joinToString(", ", "$serialName(", ")")
}
