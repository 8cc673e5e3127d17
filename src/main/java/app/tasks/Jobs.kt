package app.tasks

import java.util.logging.Logger

/** A named queue of scheduled jobs. */
open class JobQueue(val name: String)

/** A named job that runs on a queue. */
abstract class ScheduledJob(val name: String)

object JobRunner {
    /** Where the job queues log what they do. */
    @JvmField
    val logger: Logger = Logger.getLogger(JobRunner::class.java.name)
}
