package com.belmenix.common.log

public interface LevelLogger : Logger {

    /**
     * Only the first letter of a level name reaches the output, so a new level needs an initial no
     * other level uses.
     */
    public enum class LogLevel {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    public fun debug(msg: String, e: Throwable? = null): Unit = log(LogLevel.DEBUG, msg, e)

    public fun info(msg: String, e: Throwable? = null): Unit = log(LogLevel.INFO, msg, e)

    public fun warn(msg: String, e: Throwable? = null): Unit = log(LogLevel.WARN, msg, e)

    public fun verbose(msg: String, e: Throwable? = null): Unit = log(LogLevel.VERBOSE, msg, e)

    public fun error(msg: String, e: Throwable? = null): Unit = log(LogLevel.ERROR, msg, e)

    // Prefixes the message with the first letter of the level, e.g. "D/message".
    public fun log(level: LogLevel, msg: String, e: Throwable? = null) {
        log("${level.name.first()}/$msg", e)
    }
}

/** A [LevelLogger] that writes through [logger], each line tagged with [tag]. */
public fun createLevelLogger(logger: Logger, tag: String): LevelLogger = object : LevelLogger {
    override fun write(msg: String) {
        // msg starts with the level letter and a slash, e.g. "D/message".
        logger.write("${msg.substringBefore('/')}/$tag: ${msg.substringAfter('/')}")
    }
}
