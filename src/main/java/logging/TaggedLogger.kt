package logging

import app.logging.HttpLogger
import com.belmenix.common.log.LevelLogger.LogLevel

/** Hands each line to [logger] with [tag] and its level in front. */
class TaggedLogger(private val logger: HttpLogger, private val tag: String) {
    fun log(level: LogLevel, message: String) {
        logger.log("$tag [$level] $message")
    }
}
