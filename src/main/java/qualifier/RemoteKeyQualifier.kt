package qualifier

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/**
 * The qualifier under which the remote value of [key] is defined: the remote values are declared
 * with named(key) for each key of the BooleanRemoteKey, LongRemoteKey, StringRemoteKey and
 * JsonRemoteKey enums, so a lookup must build the same qualifier.
 */
fun remoteKeyQualifier(key: Enum<*>): Qualifier = named(key)
