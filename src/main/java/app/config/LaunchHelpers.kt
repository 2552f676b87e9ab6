/*
 * Small helpers the launcher calls for the home role, prompt cards, intents, animations and
 * toasts. The role check and request work with AwaitDefaultLauncherTask, which polls the check
 * until it passes and then calls back into the UpdateManager. Each ChangelogAction builds a card
 * whose button reports its prompt as shown. In FollowUpPrompts and IntentFlags a set mask bit
 * forces a parameter back to its default, and several objects are @JvmStatic so Java calls them
 * without INSTANCE.
 */
package app.config

import android.app.ActivityOptions
import android.app.role.RoleManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/** Whether this app is the default home app, and the system's way to make it one. */
object DefaultLauncherHelper {
    /**
     * Resolves the home intent as a home press would; a null resolution or another package gives
     * false.
     */
    fun isDefaultLauncher(context: Context): Boolean =
        context.packageManager.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
            ?.activityInfo?.packageName == context.packageName

    fun requestDefaultLauncher(context: Context, view: View?) {
        // From API 29 the home role is requested through RoleManager, where the !! throws if the
        // service is absent. Older releases open the home settings screen instead. The start uses
        // the view's context when one is given, and NEW_TASK lets a non-activity context start it.
        val intent = if (Build.VERSION.SDK_INT >= 29) {
            context.getSystemService(RoleManager::class.java)!!.createRequestRoleIntent(RoleManager.ROLE_HOME)
        } else {
            Intent(Settings.ACTION_HOME_SETTINGS)
        }
        (view?.context ?: context).startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Waits until this app is the default home app, then posts the prompt again so that it goes. */
class AwaitDefaultLauncherTask(
    private val manager: UpdateManager,
    private val scope: CoroutineScope,
    private val prompt: PromptConfig,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // Checks once a second; delay is cancellable, so cancelling the coroutine ends the wait
        // without calling the manager.
        while (!DefaultLauncherHelper.isDefaultLauncher(manager.context)) delay(1000)
        manager.requestSetDefaultLauncher()
    }
}

/** Changelogs apply to every device; each card's button records it as seen (this build keeps no backup). */
open class ChangelogCondition : (ClockConfig) -> Boolean {
    /**
     * Returns true for any config, so every subclass matches every device.
     */
    override fun invoke(config: ClockConfig) = true
}

object Changelog450Condition : ChangelogCondition()
object Changelog460Condition : ChangelogCondition()
object Changelog470Condition : ChangelogCondition()
object Changelog480Condition : ChangelogCondition()
object Changelog490Condition : ChangelogCondition()

open class ChangelogAction(manager: UpdateManager, private val textRes: Int) :
        (UpdateManager.VersionedPrompt, PromptConfig.PromptContext) -> PromptConfig {
    /**
     * The card's button calls onShown(false) on the versioned prompt; the config and view it
     * receives are ignored.
     */
    override fun invoke(prompt: UpdateManager.VersionedPrompt, context: PromptConfig.PromptContext) =
        PromptConfig(context, textRes, null, R.string.button_okay, null, R.drawable.ic_light_bulb_24dp, null, 0,
            { _: PromptConfig, _: View -> prompt.onShown(false) }, 212)
}

class Changelog450Action(manager: UpdateManager) : ChangelogAction(manager, R.string.changelog_450)
class Changelog460Action(manager: UpdateManager) : ChangelogAction(manager, R.string.changelog_460)
class Changelog470Action(manager: UpdateManager) : ChangelogAction(manager, R.string.changelog_470)
class Changelog480Action(manager: UpdateManager) : ChangelogAction(manager, R.string.changelog_480)
class Changelog490Action(manager: UpdateManager) : ChangelogAction(manager, R.string.changelog_490)

object FollowUpPrompts {
    /** Asks for feedback on the new version. Mask bits 2 and 4 leave message and cancelable at null and false. */
    @JvmStatic
    fun show(manager: DialogManager, message: CharSequence?, cancelable: Boolean, mask: Int) {
        manager.showDialog {
            setTitle(R.string.follow_up_title)
            // Bit 2 or a null message falls back to follow_up_message: mask 2 with message "Hi"
            // still shows the default.
            this.message = if (mask and 2 != 0 || message == null) context.getText(R.string.follow_up_message) else message
            // Closable needs bit 4 clear and cancelable true: mask 4 with cancelable true gives
            // false.
            closable = mask and 4 == 0 && cancelable
            setPositiveButton(R.string.button_okay)
        }
    }
}

object UrlLauncher {
    @JvmStatic
    fun open(context: Context, url: String) {
        try {
            // Uri.parse does not check the URL, so one that no app can view reaches the catch and
            // shows a toast instead of crashing.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Toasts.show(context, R.string.error_app_not_available, context, 0)
        }
    }
}

/**
 * Builds a view intent for the package's market details URI. It carries no flags, so a caller
 * starting it from a non-activity context must add NEW_TASK.
 */
object MarketIntents {
    @JvmStatic
    fun forPackage(context: Context, packageName: String) = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
}

object IntentFlags {
    /** A new task, and a new document too unless mask bit 1 leaves newDocument at false. */
    @JvmStatic
    fun addLaunchFlags(intent: Intent, newDocument: Boolean, mask: Int) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Mask 1 with newDocument true adds only NEW_TASK; mask 0 with true adds both flags.
        if (mask and 1 == 0 && newDocument) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
    }
}

object ViewBounds {
    @JvmStatic
    fun screenRect(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Screen position plus size: a 100×50 view at (10, 20) gives Rect(10, 20, 110, 70).
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}

/** Launch animations: growing from the clicked view, or a plain fade. */
object LaunchAnimations {
    /**
     * A null view gives a null bundle; otherwise the new screen scales up from the view's full
     * bounds, starting at its top-left corner.
     */
    fun optionsFor(view: View?): Bundle? =
        view?.let { ActivityOptions.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle() }

    fun defaultOptions(context: Context): Bundle =
        ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
}

object Toasts {
    @JvmStatic
    fun show(context: Context, textRes: Int, themed: Context?, mask: Int) = Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show()
}

object ErrorToasts {
    @JvmStatic
    fun showError(context: Context, textRes: Int, themed: Context?, mask: Int, error: Throwable?, extra: Any?) {
        // The error is reported only when present; the toast shows either way.
        error?.let { ErrorLogger.report(it) }
        Toasts.show(context, textRes, themed, 0)
    }
}

/** The update dialog's button: opens where the update is downloaded. */
object UpdateButtonAction : (PermissionHost, View) -> Unit {
    /**
     * Looks up the UpdateManager at each click and passes the clicked view to its download link
     * call.
     */
    override fun invoke(host: PermissionHost, view: View) =
        org.koin.core.context.GlobalContext.get().get<UpdateManager>().openDownloadLink(view)
}
