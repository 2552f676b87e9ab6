package app.config

import android.content.SharedPreferences
import dralalio.launcher.dialog.DialogManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The app-wide component: a main-thread scope as long-lived as the app, with the parts screens
 * and dialogs share.
 */
class AppScope(
    @JvmField val dialogManager: DialogManager,
    @JvmField val pinRequestController: ShortcutHandler,
    @JvmField val permissionRequester: PermissionRequester,
    @JvmField val settings: SharedPreferences,
    @JvmField val calendarSync: CalendarSync,
) : CoroutineScope by MainScope() {
    lateinit var appThemes: ThemeManager
    /** The onboarding flags. */
    lateinit var onboardingManager: OnboardingManager
}
