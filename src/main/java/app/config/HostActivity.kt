package app.config

import android.content.Context
import android.os.Bundle
import common.BaseActivity
import org.koin.core.context.GlobalContext

/**
 * A screen that follows the app's theme: it takes the night mode when created, and is rebuilt or
 * closed when the theme or the settings change.
 */
abstract class HostActivity : BaseActivity() {
    private lateinit var themeDelegate: ThemeRegistry
    protected val themeStore: ThemeStore get() = GlobalContext.get().get()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        if (ThemeRegistry.defaultNightMode == 1 || ThemeRegistry.defaultNightMode == 2) {
            applyOverrideConfiguration(ThemeRegistry.apply(newBase.resources.configuration))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeDelegate = ThemeRegistry(this)
        themeStore.state.register(this)
    }

    override fun onDestroy() {
        themeDelegate.remove()
        themeStore.state.unregister(this)
        super.onDestroy()
    }

    /** Closes the screen shown on top, as going back does. */
    @Suppress("DEPRECATION")
    open fun closeScreen() = onBackPressed()
}
