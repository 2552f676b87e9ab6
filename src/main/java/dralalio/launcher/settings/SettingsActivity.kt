/*
 * Shows the root settings screen. The theme comes from the theme manager before the activity is
 * built, and the root rows are built by a KeyScreen and listed in a RecyclerView. The KeyScreen is
 * released when the activity is destroyed.
 */
package dralalio.launcher.settings

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.HostActivity
import app.config.KeyScreen
import app.config.Preference
import app.config.RowAdapter
import app.config.ThemeManager
import org.koin.core.context.GlobalContext

/** The settings root screen: the rows of [KeyScreen]. */
class SettingsActivity : HostActivity() {
    lateinit var keyScreen: KeyScreen
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that the window and views are made with
        // it.
        setTheme(GlobalContext.get().get<ThemeManager>().settingsThemeResId)
        super.onCreate(savedInstanceState)
        keyScreen = KeyScreen(GlobalContext.get().get())
        val screen = keyScreen.createState(this, Preference.Builder(this, "ROOT"))
        title = screen.title
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@SettingsActivity)
            adapter = RowAdapter(screen.rows)
        })
    }

    override fun onDestroy() {
        keyScreen.release()
        super.onDestroy()
    }
}
