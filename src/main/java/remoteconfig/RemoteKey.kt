package remoteconfig

/** A remote-config key: the name under which the value is fetched and stored. */
interface RemoteKey {
    val key: String
}

/** A key of a Long value, with the value used until one is fetched. */
interface LongRemoteKeyBase : RemoteKey {
    val defaultValue: Long
}

/** A key of a String value, with the value used until one is fetched. */
interface StringRemoteKeyBase : RemoteKey {
    val defaultValue: String
}

/** A key of a JSON value; the param that reads it holds its default. */
interface JsonRemoteKeyBase : RemoteKey
