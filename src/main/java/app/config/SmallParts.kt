package app.config

import android.animation.ObjectAnimator
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Inflates a dialog's content into its animation container and fades it in. */
class ShowContentAction(
    private val viewSwitch: Boolean,
    private val container: View,
    private val layoutRes: Int,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val parent = container as ViewGroup
        if (viewSwitch) parent.removeAllViews()
        val content = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        content.alpha = 0f
        parent.addView(content)
        ObjectAnimator.ofFloat(content, View.ALPHA, 0f, 1f).start()
    }
}

/** The typeface of dialog headers. */
class FontProvider(private val context: Context, private val fontRes: Int) {
    fun getTypeface(): Typeface? = if (fontRes == 0) Typeface.DEFAULT_BOLD else androidx.core.content.res.ResourcesCompat.getFont(context, fontRes)
}

/** Sets a dialog's header text on the main thread and fades it in. */
class HeaderTextUpdateBlock(
    private val host: PermissionHost,
    private val header: TextView,
    private val main: CoroutineContext,
    private val fontProvider: FontProvider,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = withContext(main) {
        header.text = host.dialog.title
        header.animate().alpha(1f).start()
        Unit
    }
}

/** Something that shows toasts, and the lookup of app labels it uses. */
class ToastHost(val context: Context) {
    val resolver = LabelResolver(context.packageManager)
}

/** The app and component a launch asked for. */
class ResolveRequest(val appInfo: ApplicationInfo?, val component: ComponentName?)

class LabelResolver(private val packageManager: PackageManager) {
    class Label(private val label: CharSequence?) {
        fun getLabel() = label
    }

    /** The component's label, else the app's, else the installed package's; null when none is found. */
    fun resolveLabel(appInfo: ApplicationInfo?, component: ComponentName?, packageName: String): Label? = try {
        Label(
            component?.let { packageManager.getActivityInfo(it, 0).loadLabel(packageManager) }
                ?: (appInfo ?: packageManager.getApplicationInfo(packageName, 0)).loadLabel(packageManager)
        )
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

/** An item whose location use is checked. */
interface LocationItem

/** Checks one item's permission. */
interface PermissionService {
    suspend fun checkItem(item: LocationItem)
}

/** Home's start page: the components it shows, and whether home is enabled at all. */
class HomeRepository(private val context: Context) {
    class Config(val name: String, val components: List<ComponentName>)

    fun applyComponents(name: String, components: List<ComponentName>) {
        context.getSharedPreferences("dralalio.launcher_preferences", Context.MODE_PRIVATE).edit()
            .putString("dralalio.launcher.key.START_PAGE", name)
            .putStringSet("dralalio.launcher.key.START_PAGE_COMPONENTS", components.map { it.flattenToString() }.toSet())
            .apply()
    }

    fun setHomeEnabled(activity: HomeActivity, enabled: Boolean) {
        context.packageManager.setComponentEnabledSetting(
            ComponentName(activity, HomeActivity::class.java),
            if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }
}
