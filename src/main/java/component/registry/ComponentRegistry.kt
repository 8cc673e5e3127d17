package component.registry

/**
 * Keeps one [IdSetHolder] per component.
 */
public object ComponentRegistry {

    /**
     * Returns the [IdSetHolder] registered for [component], creating and registering a new one
     * if there is none yet.
     */
    @JvmStatic
    public fun forComponent(component: Any): IdSetHolder {
        val holders = IdSetHolder.holders
        var holder = holders[component]
        // The first call for a component creates and stores its holder; later calls return that
        // same instance.
        if (holder == null) {
            holder = IdSetHolder()
            holders[component] = holder
        }
        return holder
    }
}
