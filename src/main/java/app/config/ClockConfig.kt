package app.config

import android.content.Context
import android.content.SharedPreferences
import dralalio.launcher.LauncherApp
import dralalio.launcher.dialog.DialogManager

/** The app-wide parts that the clock, the update prompts and the app items read. */
class ClockConfig(
    @JvmField val context: Context,
    @JvmField val home: LauncherApp,
    @JvmField val eventBus: PromptEventBus,
    @JvmField val remoteConfig: RemoteConfig,
    @JvmField val preferences: SharedPreferences,
    @JvmField val dialogManager: DialogManager,
) {
    /** Shows the follow-up dialog after a changelog. */
    @JvmField
    val followUpPrompt = dialogManager
}
