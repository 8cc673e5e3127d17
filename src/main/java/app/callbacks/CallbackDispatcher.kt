package app.callbacks

/**
 * Each instance serves one callback interface at a time: `type` picks the branch inside methods
 * that have several, and `target` must have the type that branch casts to, or a ClassCastException
 * follows.
 */
class CallbackDispatcher<F, T>(

	val type: Int,

	val target: Any?,
) : retrofit2.Converter<F, T> {

	/** The converter form, whose target's types fix F and T. */
	constructor(type: Int, target: retrofit2.Converter<F, T>) : this(type, target as Any?)

	@Suppress("UNCHECKED_CAST")
	override fun convert(o: F): T? {
		val converter = target as retrofit2.Converter<F, T>
		try {
			return converter.convert(o)
		} catch (e: Throwable) {
			throw RuntimeException(e)
		}
	}
}
