// Stand-in for androidx.mediarouter.media.MediaRouter (androidx.mediarouter, not served): the
// routes that the route chooser lists and the one selected. A route provider (here the cast
// framework stand-in, CastContext) adds its routes; selecting or unselecting a route tells the
// added callbacks. No selected route means playback on this device (the default route).
package androidx.mediarouter.media

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

class MediaRouter private constructor(private val appContext: Context) {

    /** One route: a device that media can be sent to. */
    inner class RouteInfo(val id: String, val name: String, val description: String?) {
        val isSelected: Boolean get() = selectedRoute === this

        fun select() = selectRoute(this)

        override fun toString(): String = "RouteInfo(id=$id, name=$name)"
    }

    /** Told when a route is selected or unselected. */
    abstract class Callback {
        open fun onRouteSelected(router: MediaRouter, route: RouteInfo, reason: Int) {}
        open fun onRouteUnselected(router: MediaRouter, route: RouteInfo, reason: Int) {}
    }

    private val routeList = CopyOnWriteArrayList<RouteInfo>()
    private val callbacks = CopyOnWriteArrayList<Callback>()

    val routes: List<RouteInfo> get() = routeList

    var selectedRoute: RouteInfo? = null
        private set

    /** A provider offers a route named [name]. */
    fun addRoute(id: String, name: String, description: String?): RouteInfo =
        routeList.firstOrNull { it.id == id } ?: RouteInfo(id, name, description).also { routeList.add(it) }

    fun addCallback(callback: Callback) {
        if (callback !in callbacks) callbacks.add(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    private fun selectRoute(route: RouteInfo) {
        if (selectedRoute === route) return
        selectedRoute?.let { unselect(UNSELECT_REASON_ROUTE_CHANGED) }
        selectedRoute = route
        callbacks.forEach { it.onRouteSelected(this, route, SELECT_REASON_USER) }
    }

    /** Goes back to the default route (this device). */
    fun unselect(reason: Int) {
        val route = selectedRoute ?: return
        selectedRoute = null
        callbacks.forEach { it.onRouteUnselected(this, route, reason) }
    }

    companion object {
        const val UNSELECT_REASON_UNKNOWN = 0
        const val UNSELECT_REASON_DISCONNECTED = 1
        const val UNSELECT_REASON_STOPPED = 2
        const val UNSELECT_REASON_ROUTE_CHANGED = 3
        const val SELECT_REASON_USER = 0

        @Volatile
        private var instance: MediaRouter? = null

        /** One router per application. */
        @JvmStatic
        fun getInstance(context: Context): MediaRouter {
            val appContext = context.applicationContext ?: context
            return instance?.takeIf { it.appContext === appContext }
                ?: synchronized(this) {
                    instance?.takeIf { it.appContext === appContext } ?: MediaRouter(appContext).also { instance = it }
                }
        }
    }
}
