package dralalio.launcher.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.pm.LauncherApps
import android.os.Bundle
import android.os.Process
import android.view.ViewGroup
import dralalio.launcher.savesystem.Database
import dralalio.launcher.savesystem.HomeItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Places widgets on home through the app's widget host. */
class WidgetManager(private val context: Context, val appWidgetHost: LauncherAppWidgetHost, private val database: Database) {

    /** The screen a widget is added from. */
    interface WidgetHost {
        fun getRootView(): ViewGroup
        fun getColumnCount(): Int
        /** False once the host has finished; the caller stops then. */
        fun isPinRequestValid(): Boolean
        fun getWindowFlags(): Int
    }

    /**
     * Allocates and binds a widget id for the request, accepts the request with that id and stores
     * the widget. An id that cannot be bound or accepted is deleted again.
     */
    suspend fun addWidget(host: WidgetHost, request: LauncherApps.PinItemRequest, options: Bundle): Boolean {
        if (!host.isPinRequestValid()) return false
        val info = request.getAppWidgetProviderInfo(context) ?: return false
        val id = appWidgetHost.allocateAppWidgetId()
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // The app's own profile binds through the form that takes the app's user.
        val bound = if (info.profile == Process.myUserHandle()) appWidgetManager.bindAppWidgetIdIfAllowed(id, info.provider, null)
            else appWidgetManager.bindAppWidgetIdIfAllowed(id, info.profile, info.provider, null)
        if (!bound) {
            appWidgetHost.deleteAppWidgetId(id)
            return false
        }
        options.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        if (!request.accept(options)) {
            appWidgetHost.deleteAppWidgetId(id)
            return false
        }
        withContext(Dispatchers.IO) {
            database.homeItemDao().insert(
                HomeItem(HomeItem.TYPE_WIDGET, info.provider.packageName, info.loadLabel(context.packageManager),
                    appWidgetId = id, spanX = host.getColumnCount())
            )
        }
        return true
    }
}
