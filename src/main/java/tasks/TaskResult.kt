package tasks

/** A finished task: whether it succeeded, and why not. */
interface TaskResult {
    fun succeeded(): Boolean

    fun failureCause(): Exception?
}
