package tasks

/** Continues after the settings fetch task has finished. */
interface TaskCallback {
    fun onSettingsFetched(task: TaskResult): Any?
}
