/*
 * Records OkHttp routes that have failed in a synchronized set, so callers can skip them until
 * clearFailure removes them.
 */
package unnamed

import okhttp3.Route

class RouteDatabase {
    private val failedRoutes = mutableSetOf<Route>()

    @Synchronized
    fun recordFailure(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun clearFailure(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun shouldAvoid(route: Route): Boolean {
        return failedRoutes.contains(route)
    }
}
