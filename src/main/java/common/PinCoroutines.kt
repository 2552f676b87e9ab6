/*
 * Coroutine bodies for pin requests, each a suspending function object that a caller launches in
 * its own scope. One stores the shortcut of a pin request through the shortcut handler. The other
 * has the container's widget manager place the activity's requested widget, then closes the
 * activity. In both, an exception is reported through the logger and not rethrown.
 */
package common

import android.content.pm.LauncherApps
import app.config.Logger
import app.config.ShortcutHandler
import dralalio.launcher.shortcut.AddItemActivity
import dralalio.launcher.widget.WidgetManager
import kotlinx.coroutines.CoroutineScope
import org.koin.core.context.GlobalContext
import kotlin.coroutines.Continuation

/** Stores an accepted shortcut pin request as a home item. */
class AcceptPinCoroutine(
    private val controller: ShortcutHandler,
    private val request: LauncherApps.PinItemRequest,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        try {
            // A request without shortcut info, such as a widget request, stores nothing.
            request.shortcutInfo?.let { controller.storeShortcut(it) }
        } catch (e: Exception) {
            Logger.report(e, controller.context, null, 2)
        }
    }
}

/** Places the widget of the activity's pin request, then finishes the activity. */
class AddWidgetCoroutine(private val activity: AddItemActivity, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        try {
            GlobalContext.get().get<WidgetManager>().addWidget(activity, activity.pinItemRequest!!, activity.launchOptions)
        } catch (e: Exception) {
            Logger.report(e, activity, null, 2)
        }
        // This runs after the catch, so the activity closes whether the widget was placed, refused
        // or failed.
        activity.finish()
    }
}
