/*
 * Drives the lock-screen action through the running app under Robolectric, taking
 * LockScreenManager and the shared preferences from the Koin global context. The dialog is reached
 * the way a user reaches it: the settings activity is set up, the lock-screen row is bound and
 * clicked, and the main looper is idled before the latest AlertDialog is read. The workaround flag
 * depends on a package table that the app fills at start, so one test restarts the app before it
 * replaces that table and recomputes the flag with updateWorkaroundState.
 */
package app.config

import android.app.AlertDialog
import android.content.ComponentName
import android.content.SharedPreferences
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.LauncherApp
import dralalio.launcher.R
import dralalio.launcher.lock_screen.LockScreenService
import dralalio.launcher.savesystem.Database
import dralalio.launcher.settings.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** The lock-screen action as the app creates LockScreenManager and settings opens its dialog. */
@RunWith(RobolectricTestRunner::class)
class LockScreenManagerTest {
    /**
     * These are getters, not stored values, so each access asks Koin again and a test that
     * restarts the app through onCreate sees the newly created manager and preferences.
     */
    private val manager get() = GlobalContext.get().get<LockScreenManager>()
    private val prefs get() = GlobalContext.get().get<SharedPreferences>()
    /**
     * The component the accessibility check looks for; both its short and its full flattened names
     * are written into the secure setting below.
     */
    private val service = ComponentName(RuntimeEnvironment.getApplication(), LockScreenService::class.java)

    /**
     * Writes the colon-separated list of enabled accessibility services that the manager's check
     * reads.
     */
    private fun enabledServices(value: String?) = Settings.Secure.putString(
        RuntimeEnvironment.getApplication().contentResolver,
        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, value)

    private fun openDialogFromSettings(): AlertDialog {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val list = settings.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as RecyclerView
        val adapter = list.adapter as RowAdapter
        // One holder of view type 0 is bound to the position of the row keyed KEY_LOCK_SCREEN, so
        // clicking its item view runs that row's handler without any scrolling.
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, adapter.rows.indexOfFirst { it.key == "KEY_LOCK_SCREEN" })
        holder.itemView.performClick()
        // The dialog is shown from posted work, so the looper must run before the shadow can
        // report it as the latest dialog.
        ShadowLooper.idleMainLooper()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun settingsDialogToggleEnablesTheActionAndTheWorkaroundFollows() {
        val dialog = openDialogFromSettings()
        assertEquals("Lock screen action", shadowOf(dialog).title.toString())
        val content = dialog.findViewById<View>(R.id.layout_toggle_settings)!!.parent as ViewGroup
        val texts = (0 until content.childCount).map { (content.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("The accessibility service is off.\n\nIt only locks the screen when you ask home to, and reads nothing.",
            "Use the lock screen action"), texts)

        assertEquals("I understand", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        assertEquals("Enable", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        // The negative button carries the toggle: with the action off its label is Enable, and its
        // click turns the action on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()

        assertTrue(prefs.getBoolean("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED", false))
        assertTrue(manager.lockScreenActionEnabled)
        // updateWorkaroundState is a suspend function, so runBlocking waits for the recomputation
        // before the flag is read.
        runBlocking { manager.updateWorkaroundState() }
        assertTrue(manager.useLockScreenWorkaround)

        // Open again while enabled: the toggle now turns it off.
        openDialogFromSettings().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(manager.lockScreenActionEnabled)
    }

    @Test
    fun workaroundIsOnWhileAnyListedPackageIsInstalled() {
        // Installed before start: the app list read at start fills the table the decision reads.
        AppEventReceiverTest.addLauncherActivity(RuntimeEnvironment.getApplication(), Process.myUserHandle(), "com.topjohnwu.magisk")
        (RuntimeEnvironment.getApplication() as LauncherApp).onCreate()
        AppEventReceiverTest.awaitScope(GlobalContext.get().get<AppScope>())
        assertTrue(manager.useLockScreenWorkaround)

        val packages = GlobalContext.get().get<Database>().packageDao()
        // Each pair replaces the whole installed table and gives the expected flag: two listed
        // packages give true, and a single unlisted one gives false.
        for ((installed, on) in listOf(listOf("com.topjohnwu.magisk", "org.adaway") to true, listOf("a.b") to false)) {
            packages.replaceAll(installed)
            runBlocking { manager.updateWorkaroundState() }
            assertEquals(on, manager.useLockScreenWorkaround)
        }

        // The pref is mirrored whatever set it.
        prefs.edit().putBoolean("dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND", true).commit()
        assertTrue(manager.useLockScreenWorkaround)
    }

    @Test
    fun accessibilityCheckFindsTheServiceInEitherForm() {
        // Nothing has been written to the secure setting yet, so the check starts false, and an
        // unrelated entry keeps it false.
        assertFalse(manager.isAccessibilityServiceEnabled)
        enabledServices("com.example/.OtherService")
        assertFalse(manager.isAccessibilityServiceEnabled)
        // The short form, a package followed by a relative class name, is found as the second
        // entry of the colon-separated list.
        enabledServices("com.example/.OtherService:" + service.flattenToShortString())
        assertTrue(manager.isAccessibilityServiceEnabled)
        // The full form, with the complete class name, is matched as well.
        enabledServices(service.flattenToString())
        assertTrue(manager.isAccessibilityServiceEnabled)

        // "I understand" takes the service state as the action state.
        openDialogFromSettings().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(manager.lockScreenActionEnabled)
    }
}
