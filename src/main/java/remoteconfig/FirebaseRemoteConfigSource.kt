package remoteconfig

/**
 * Every param type casts its source to this class, so params must always be driven by a
 * FirebaseRemoteConfigSource.
 */
class FirebaseRemoteConfigSource(params: ArrayList<RemoteConfigParam<*>>) : RemoteConfigSource(params) {

    val firebaseConfig: U5.c_2 = (c5.f_2.d().b(U5.f_2::class.java) as U5.f_2).a()

    /**
     * A key counts as present when it appears in either of the two key sets merged below. The map
     * values are built, but only the key set decides the result.
     */
    fun containsKey(key: String): Boolean {
        val valueStore = firebaseConfig.g
        val activatedValues = valueStore.c
        val defaultValues = valueStore.d
        val keys = HashSet<String>()
        keys.addAll(V5.k_2.b(activatedValues))
        keys.addAll(V5.k_2.b(defaultValues))
        val values = HashMap<String, I5.f_2>()
        for (k in keys) {
            values[k] = when {
                V5.k_2.c(activatedValues, k) != null -> {
                    valueStore.a(k, activatedValues.c())
                    I5.f_2(22)
                }
                V5.k_2.c(defaultValues, k) != null -> I5.f_2(22)
                else -> {
                    V5.k_2.d(k, "FirebaseRemoteConfigValue")
                    I5.f_2(22)
                }
            }
        }
        return values.containsKey(key)
    }

    fun getString(key: String): String? {
        // Unknown keys give null so callers use their own default. A known key with no string
        // gives "".
        if (!containsKey(key)) return null
        val valueStore = firebaseConfig.g
        val activatedValues = valueStore.c
        val activatedValue = V5.k_2.c(activatedValues, key)
        if (activatedValue != null) {
            valueStore.a(key, activatedValues.c())
            return activatedValue
        }
        return V5.k_2.c(valueStore.d, key) ?: run {
            V5.k_2.d(key, "String")
            ""
        }
    }
}
