/*
 * Starts the application in a fixed order. It registers the lifecycle callbacks and prepares the
 * app repository, then replaces the dependency container with one built from the module below.
 * Next it asks the container for several singletons so that they are built at start: the scope,
 * themes, onboarding, broadcast receiver, update prompts, time formatter and lock screen manager.
 * The app list is then loaded on a background thread, and the lock screen state is updated after
 * it. The module declares every shared part once. Its constructor arguments are resolved by type
 * from the other declarations.
 */
package dralalio.launcher

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.config.AnalyticsTracker
import app.config.AppEventReceiver
import app.config.AppRepository
import app.config.AppScope
import app.config.CalendarSync
import app.config.ClockConfig
import app.config.FlagRepository
import app.config.HideAppsOnboarding
import app.config.CalendarSetup
import app.config.LocationPermission
import app.config.LockScreenManager
import app.config.NotificationAccessHelper
import app.config.OnboardingManager
import app.config.PermissionRequester
import app.config.PreferenceOwner
import app.config.ProfileManager
import app.config.PromptEventBus
import app.config.RemoteConfig
import app.config.SettingsHolder
import app.config.ShortcutHandler
import app.config.ThemeBroadcaster
import app.config.ThemeManager
import app.config.ThemeStore
import app.config.TimeFormatter
import app.config.UpdateManager
import app.config.AppListLoader
import app.config.WeatherManager
import app.config.WellbeingRepository
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.model.HomeActivityLifecycleCallbacks
import dralalio.launcher.savesystem.Database
import dralalio.launcher.widget.LauncherAppWidgetHost
import dralalio.launcher.widget.WidgetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import org.koin.dsl.module

/**
 * The app: starts the container of its shared parts, then the parts that run from the start
 * (system broadcasts, onboarding, update prompts, theme, clock, app list and lock screen action).
 */
class LauncherApp : Application() {
    /**
     * Other parts add their home listeners to this object's list. It sees every activity because
     * onCreate registers it with the application.
     */
    @JvmField
    val lifecycleCallbacks = HomeActivityLifecycleCallbacks()

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
        // This runs before the container starts, because the lock screen definition reads
        // AppRepository.getInstance() when it is resolved.
        AppRepository.init(this)
        // A new application instance, as each test makes, replaces the container of the last one.
        GlobalContext.stopKoin()
        val koin = GlobalContext.startKoin { modules(appModule(this@LauncherApp)) }.koin
        // The scope's theme and onboarding parts are assigned after it is built, not through its
        // constructor. appThemes must be set before the wallpaper refresh at the end of onCreate
        // uses it.
        val appScope = koin.get<AppScope>()
        appScope.appThemes = koin.get()
        appScope.onboardingManager = koin.get()
        // A Koin single is created only when it is first requested, so these calls exist to build
        // these parts now. The results are not kept.
        koin.get<AppEventReceiver>()
        koin.get<UpdateManager>()
        koin.get<TimeFormatter>()
        val lockScreen = koin.get<LockScreenManager>()
        // The app list fills the packages table that the workaround decision reads.
        appScope.launch {
            // Loading the app list blocks, so it runs on the IO dispatcher. The next line waits
            // for it to finish.
            withContext(Dispatchers.IO) { koin.get<AppListLoader>().run() }
            lockScreen.updateWorkaroundState()
        }
        // A wallpaper set while the app was not running is taken now.
        appScope.appThemes.refreshWallpaperPalette()
    }
}

private fun appModule(app: LauncherApp) = module {
    single<Context> { app }
    // Every part that asks for SharedPreferences gets this one private file.
    single<SharedPreferences> { app.getSharedPreferences("dralalio.launcher_preferences", Context.MODE_PRIVATE) }
    single { Database(app) }
    single { DialogManager(app) }
    single { AnalyticsTracker() }
    single { RemoteConfig(app) }
    single { PromptEventBus() }
    single { FlagRepository(app) }
    single { ShortcutHandler(app, get()) }
    single { LocationPermission(app, get()) }
    // Requests for PermissionRequester get the same LocationPermission instance, not a second one.
    single<PermissionRequester> { get<LocationPermission>() }
    // CalendarSync is built directly here and is not itself a container single.
    single { AppScope(get(), get(), get(), get(), CalendarSync(app)) }
    single { ThemeStore() }
    single { ThemeBroadcaster() }
    single { ThemeManager(get(), app, get(), get(), get(), get()) }
    single { OnboardingManager() }
    single { ClockConfig(app, app, get(), get(), get(), get()) }
    single { UpdateManager(get()) }
    single { TimeFormatter(get()) }
    single { LauncherAppWidgetHost(app) }
    single { WidgetManager(app, get(), get()) }
    single { CalendarSetup(get(), get()) }
    single { HideAppsOnboarding(get()) }
    single { NotificationAccessHelper(app) }
    single { WellbeingRepository(get()) }
    single { WeatherManager(get(), get(), get(), get<AppScope>()) }
    single { ProfileManager(app) }
    single { SettingsHolder(app, get()) }
    single { AppListLoader(app, get(), get()) }
    // The repository instance comes from the static holder that onCreate initialises, not from the
    // container.
    single { LockScreenManager(get<AppScope>(), app, get(), get(), get(), AppRepository.getInstance(), get()) }
    single { PreferenceOwner(app, get(), get(), get(), get(), get()) }
    single { AppEventReceiver(app) }
}
