package app.config

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/** A dialog whose content is a builder block, shown with the host activity's resources. */
class DialogSpec(private val content: Any) : BaseDialog() {
    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(context: HostContext) =
        ToggleDialog(context.activity, false, content as (ToggleDialog.Builder) -> Unit).createPresenter(context)
}

/** A dialog of a title, a message and an okay button that runs [onOkay]. */
private fun ToggleDialog.Builder.explain(title: Int, message: Int, onOkay: (PermissionHost.(android.view.View) -> Unit)? = null) {
    setTitle(title)
    ToggleDialog.Builder.setMessage(this, message, false, 2)
    positiveButton(R.string.button_okay, onClickListener = onOkay)
}

private val onboarding: OnboardingManager get() = GlobalContext.get().get()

object LeftAlphabetDialog : (ToggleDialog.Builder) -> Unit {
    override fun invoke(builder: ToggleDialog.Builder) = builder.explain(R.string.left_alphabet_dialog_title, R.string.left_alphabet_dialog_message)
}

object SettingsOnboardingDialog : (ToggleDialog.Builder) -> Unit {
    override fun invoke(builder: ToggleDialog.Builder) = builder.explain(R.string.settings_dialog_title, R.string.settings_dialog_message)
}

/** Explains MIUI 12's full-screen gestures; its okay marks the prompt done. */
class XiaomiGestureDialogContent(private val manager: OnboardingManager) : (ToggleDialog.Builder) -> Unit {
    override fun invoke(builder: ToggleDialog.Builder) = builder.explain(
        R.string.dialog_xiaomi_gesture_navigation_title, R.string.dialog_xiaomi_gesture_navigation_message
    ) { manager.setFlag(4096L, true) }
}

/** Hidden apps: explains them; okay marks the prompt done. */
class HideAppsOnboarding(private val dialogManager: DialogManager) {
    fun show() {
        dialogManager.showDialog { explain(R.string.hide_apps_dialog_title, R.string.hide_apps_dialog_message) { onboarding.setFlag(8L, true) } }
    }
}

/** Opens the system's notification access settings; the prompt is then done. */
class NotificationAccessHelper(private val context: Context) {
    fun requestAccess() {
        context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        onboarding.setFlag(16L, true)
    }
}

/** Whether the user takes part in the wellbeing research. */
class WellbeingRepository(private val prefs: SharedPreferences) {
    var optedIn: Boolean
        get() = prefs.getBoolean("dralalio.launcher.key.WELLBEING_OPT_IN", false)
        set(value) = prefs.edit().putBoolean("dralalio.launcher.key.WELLBEING_OPT_IN", value).apply()
}

/** Records the user's wellbeing research choice; the prompt is then done. */
class WellbeingOptIn(private val repository: WellbeingRepository) {
    fun start(optIn: Boolean) {
        repository.optedIn = optIn
        onboarding.setFlag(2048L, true)
    }
}

/**
 * Calendar events on home: the setup dialog turns them on or off. Turning them on asks for the
 * calendar permission; the work runs in the app's scope, so it outlives the dialog.
 */
class CalendarSetup(@JvmField val appState: AppScope, private val flags: FlagRepository) {
    fun showCalendarSetup() {
        val isOn = appState.settings.getBoolean(CALENDAR_EVENTS_ENABLED, false)
        appState.dialogManager.showDialog {
            setTitle(R.string.calendar_setup_title)
            ToggleDialog.Builder.setMessage(this, R.string.pref_calendar_home_events_explanation, false, 2)
            ToggleDialog.Builder.setToggleContent(this, flags, isOn, true,
                // "Keep enabled" asks for the permission; "Keep disabled" leaves events off.
                { host: PermissionHost -> if (isOn) appState.launch { host.requestCalendarPermission(this@CalendarSetup) }; Unit },
                { host: PermissionHost, on: Boolean ->
                    if (on) appState.launch { host.toggleCalendarEvents(isOn, this@CalendarSetup) }
                    else PreferenceStore.putBoolean(appState.settings, CALENDAR_EVENTS_ENABLED, false)
                    Unit
                }, 0)
        }
    }

    /** Closes the calendar prompt card. */
    fun dismiss() = appState.onboardingManager.setFlag(1L, true)

    companion object {
        const val CALENDAR_EVENTS_ENABLED = "dralalio.launcher.key.CALENDAR_EVENTS_ENABLED"
    }
}
