package app.config

import android.content.res.Configuration
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A value that tells its observers when it changes. */
class ObservableValue<T>(private var value: T) {
    private val observers = ArrayList<(T) -> Unit>()

    fun get(): T = value

    fun setValue(value: T) {
        this.value = value
        observers.toList().forEach { it(value) }
    }

    fun observe(observer: (T) -> Unit) {
        observers.add(observer)
    }
}

/** Picks styles from the theme manager's palette, dark-text and black-theme settings. */
class ThemeResolver(private val manager: ThemeManager) {
    fun getPalette(): WallpaperPalette = manager.palette

    /** Black replaces the dark theme when the user asks for it and the dark theme is on. */
    fun isBlackTheme(): Boolean = manager.useBlackAsDarkTheme && (ThemeRegistry.defaultNightMode == 2 ||
        ThemeRegistry.defaultNightMode == -1 && (manager.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)

    fun selectDarkTextStyle(lightTextRes: Int, darkTextRes: Int) = if (manager.darkText) darkTextRes else lightTextRes
}

/** The open host screens, and whether they are due to be rebuilt after a settings change. */
class ThemeState {
    @JvmField
    val updateRequested = AtomicBoolean()
    private val hosts = ArrayList<WeakReference<HostActivity>>()

    fun register(host: HostActivity) = synchronized(hosts) { hosts.add(WeakReference(host)) }

    fun unregister(host: HostActivity) = synchronized(hosts) { hosts.removeAll { it.get().let { h -> h == null || h === host } } }

    /** Runs the action for each open host screen. */
    fun notifyListeners(action: (WeakReference<HostActivity>) -> Unit) {
        synchronized(hosts) { hosts.toList() }.forEach(action)
    }
}

/** Keeps the open host screens in step with the theme. */
class ThemeStore {
    @JvmField
    val state = ThemeState()

    /** Rebuilds the open host screens from the scope's thread. */
    fun update(scope: CoroutineScope) {
        scope.launch { state.notifyListeners(ThemeEvent) }
    }
}

/** Rebuilds a host screen with the current theme. */
object ThemeEvent : (WeakReference<HostActivity>) -> Unit {
    override fun invoke(host: WeakReference<HostActivity>) {
        host.get()?.recreate()
    }
}

/** Tells home about a new home theme. */
class ThemeBroadcaster {
    var themeResId = 0
        private set
    private val listeners = ArrayList<(Int) -> Unit>()

    fun addListener(listener: (Int) -> Unit) = listeners.add(listener)

    fun removeListener(listener: (Int) -> Unit) = listeners.remove(listener)

    fun dispatchThemeChanged(themeResId: Int) {
        this.themeResId = themeResId
        listeners.toList().forEach { it(themeResId) }
    }
}
