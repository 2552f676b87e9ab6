/*
 * Coroutine bodies for the add-item previews. Each loads a drawable on the IO dispatcher, then
 * sets it on the given views in the coroutine's own context. If there is no shortcut or widget
 * info, nothing is loaded and the views keep what they show.
 */
package dralalio.launcher.shortcut

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.pm.LauncherApps
import android.widget.ImageView
import android.widget.TextView
import app.config.PermissionHost
import common.ShortcutLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/** Loads the previewed shortcut's icon off the main thread and shows it. */
class ShortcutIconCoroutine(
    private val iconView: ImageView,
    private val host: PermissionHost,
    private val shortcut: ShortcutLabel,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val info = shortcut.info ?: return
        val context = iconView.context
        val icon = withContext(Dispatchers.IO) {
            val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
            // The icon is requested at the screen's density so that it is sized for this display.
            launcherApps.getShortcutIconDrawable(info, context.resources.displayMetrics.densityDpi)
        }
        // Views may be changed only from their own thread, so the launching scope must run on it.
        iconView.setImageDrawable(icon)
    }
}

/** Loads the previewed widget's preview image (or its icon) and label. */
class WidgetPreviewCoroutine(
    private val activity: AddItemActivity,
    private val info: AppWidgetProviderInfo?,
    private val host: PermissionHost,
    private val iconView: ImageView,
    private val textView: TextView,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val info = info ?: return
        val density = activity.resources.displayMetrics.densityDpi
        val (image, label) = withContext(Dispatchers.IO) {
            (info.loadPreviewImage(activity, density) ?: info.loadIcon(activity, density)) to info.loadLabel(activity.packageManager)
        }
        iconView.setImageDrawable(image)
        textView.text = label
    }
}
