// Stand-in for the in-app module's app state: whether the user is on the app, as the host sets it.
package appstate

object AppStateUtils {
    @Volatile
    var isUserOnApp = true

    fun isUserNotOnApp(): Boolean = !isUserOnApp
}
