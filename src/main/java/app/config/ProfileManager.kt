package app.config

import android.content.Context
import android.content.pm.LauncherApps
import android.os.UserHandle
import android.os.UserManager
import dralalio.launcher.savesystem.Database
import org.koin.core.context.GlobalContext
import java.util.Locale

/** The user's profiles (the personal one and any work profile) and whether each is available. */
class ProfileManager(private val context: Context) {
    private val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
    var profiles: List<UserHandle> = userManager.userProfiles
        private set
    val available = HashMap<UserHandle, Boolean>()

    fun refreshProfiles() {
        profiles = userManager.userProfiles
    }

    fun sync(user: UserHandle) {
        available[user] = !userManager.isQuietModeEnabled(user)
    }
}

/** Reads whether a profile became available or unavailable. */
class ProfileSync(manager: ProfileManager, user: UserHandle) {
    init {
        manager.sync(user)
    }
}

/** The context and profiles the profile broadcasts refresh. */
class SettingsHolder(@JvmField val context: Context, @JvmField val profile: ProfileManager)

/** Re-reads the list of profiles after one was added or removed. */
class ProfileListRefresher(context: Context, profile: ProfileManager) {
    init {
        profile.refreshProfiles()
    }
}

/**
 * Reloads the app model: the launchable apps of every profile, sorted as the settings say, and
 * the installed packages the app's database keeps.
 */
class AppListLoader(private val context: Context, private val profiles: ProfileManager, private val database: Database) {
    var apps: List<AppItem> = emptyList()
        private set

    fun run() {
        val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        val config = GlobalContext.get().get<ClockConfig>()
        // Runs before ProfileListRefresher on a profile broadcast, so it reads the profiles itself.
        profiles.refreshProfiles()
        val items = profiles.profiles.flatMap { user -> launcherApps.getActivityList(null, user) }
            .mapIndexed { i, info -> LaunchableItem(config, info, i + 1) }
        apps = items.sortedWith(AppItem.chooseComparator(config.preferences))
        database.packageDao().replaceAll(items.map { it.info.componentName.packageName }.toSet())
    }
}

/** Tells whether the device's locale changed since the last check, and remembers the new one. */
class LocaleChecker {
    fun isLocaleChanged(): Boolean {
        val prefs = GlobalContext.get().get<android.content.SharedPreferences>()
        val locale = Locale.getDefault().toLanguageTag()
        if (prefs.getString("dralalio.launcher.key.LOCALE", null) == locale) return false
        prefs.edit().putString("dralalio.launcher.key.LOCALE", locale).apply()
        return true
    }
}

/** Reloads labels in the current locale: the app model's labels come from the system again. */
class LabelRefresher(mode: Mode, reload: Boolean) {
    enum class Mode { ALL_LABELS }

    init {
        if (reload && mode == Mode.ALL_LABELS) GlobalContext.get().get<AppListLoader>().run()
    }
}
