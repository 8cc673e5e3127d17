package logs

/** Something tagged for logging. */
interface LogStore {
    fun getTag(): String?
}
