package callbacks

import com.belmenix.playnow.api.v2.common.dto.Category

/**
 * Takes the first outcome of a data source and hands it on to [callback]; [kind] 1 picks, from the
 * loaded categories, the one whose slug is [key] (null when none has it). A failure goes on as is.
 */
class DataSourceCallback(
    private val callback: (Any?) -> Unit,
    private val key: String?,
    private val kind: Int,
) : (Result<Any?>) -> Any? {

    override fun invoke(result: Result<Any?>): Any? {
        val outcome = when (kind) {
            1 -> result.map { data -> (data as? Iterable<*>)?.filterIsInstance<Category>()?.firstOrNull { it.slug == key } }
            else -> result
        }
        callback(outcome)
        return Unit
    }
}
