/*
 * Keeps two lock-screen flags in memory, backed by shared preferences: whether the lock-screen
 * action is enabled, and whether the workaround implementation is used. The constructor reads both
 * flags and registers the object as a preference listener, so later writes under either key
 * refresh the fields. updateWorkaroundState derives the workaround flag from a build flag, then
 * the action flag, then a database count of listed packages, in that order. The dialog writes the
 * action preference through its toggle, and its confirm button re-reads the accessibility setting.
 */
package app.config

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.provider.Settings
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.lock_screen.LockScreenService
import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LockScreenManager(
    private val scope: CoroutineScope,
    private val context: Context,
    private val prefs: SharedPreferences,
    private val database: Database,
    private val flagRepository: FlagRepository,
    private val appRepository: AppRepository,
    private val dialogManager: DialogManager,
) : OnSharedPreferenceChangeListener {

    /**
     * This usually mirrors the action preference, but the dialog's confirm button sets it from the
     * accessibility service state, so it can differ from the stored value until that key changes
     * again.
     */
    var lockScreenActionEnabled: Boolean
    /**
     * This is seeded from the preference, defaulting to false, and refreshed by
     * onSharedPreferenceChanged; updateWorkaroundState may also assign it directly.
     */
    var useLockScreenWorkaround: Boolean

    init {
        lockScreenActionEnabled = isLockScreenActionEnabled
        useLockScreenWorkaround = prefs.getBoolean("dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND", false)
        // Registering last ensures both fields are set before any change callback can overwrite
        // them.
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * The checks run in priority order: the build flag forces false, an enabled action forces
     * true, and only otherwise is the database queried. Example: with the skip flag off, the
     * action off and one listed package counted, the result is true.
     */
    suspend fun updateWorkaroundState() {
        if (skipWorkaroundCheck) {
            if (useLockScreenWorkaround) {
                useLockScreenWorkaround = false
            }
            return
        }
        if (lockScreenActionEnabled) {
            if (!useLockScreenWorkaround) {
                useLockScreenWorkaround = true
            }
            return
        }
        // The workaround depends on which of these packages are installed.
        val packages = listOf(
            "com.topjohnwu.magisk",
            "eu.chainfire.supersu",
            "com.keramidas.TitaniumBackup",
            "me.twrp.twrpapp",
            "dev.ukanth.ufirewall",
            "com.oasisfeng.greenify",
            "org.adaway"
        )
        // The count runs on the IO dispatcher, so the database query does not block the calling
        // thread.
        val value = withContext(Dispatchers.IO) {
            // True when any of the listed packages is counted; none leaves the workaround off.
            database.packageDao().countPackages(packages) > 0
        }
        if (value != useLockScreenWorkaround) {
            useLockScreenWorkaround = value
        }
    }

    fun showLockScreenDialog() {
        dialogManager.showDialog {
            setTitle(R.string.pref_lock_screen_implementation)

            customContentLayoutRes = R.layout.dialog_content_enable_setting
            // The !! means the custom layout must contain layout_toggle_settings, or dialog setup
            // throws.
            customContentInit = {
                ignoredViews.add(it.findViewById(R.id.layout_toggle_settings)!!)
            }

            message = context.formatString(
                R.string.concatenation_double_newline,
                R.string.accessibility_service_disabled_v2,
                R.string.accessibility_service_summary_v2,
            )
            messageLinkify = false

            positiveButton(
                R.string.button_i_understand,
                onClickListener = {
                    lockScreenActionEnabled = isAccessibilityServiceEnabled
                }
            )

            // The toggle starts from the stored preference; its writes reach
            // lockScreenActionEnabled only through onSharedPreferenceChanged.
            toggleButton(
                isChecked = isLockScreenActionEnabled,
                onToggleCallback = { isChecked ->
                    prefs.edit().putBoolean("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED", isChecked).apply()
                },
            )
        }
    }

    /**
     * Whether the [LockScreenService] is listed among the enabled accessibility services.
     */
    val isAccessibilityServiceEnabled: Boolean
        get() {
            with(context) {
                // A null setting means no enabled-services list is stored, so the getter returns
                // false.
                Settings.Secure.getString(
                    contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                )?.let { enabledServices ->
                    val componentName = ComponentName(this, LockScreenService::class.java)
                    // Both the full and the short flattened component names are tested, as either
                    // form may appear; each test is a substring match on the colon-separated list.
                    return enabledServices.contains(componentName.flattenToString())
                            || enabledServices.contains(componentName.flattenToShortString())
                }
                return false
            }
        }

    /**
     * Any other key, or a null key, falls through the when with no effect.
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        when {
            key == "dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED" -> {
                lockScreenActionEnabled = isLockScreenActionEnabled
            }
            key == "dralalio.launcher.key.USE_LOCK_SCREEN_WORKAROUND" -> {
                useLockScreenWorkaround = prefs.getBoolean(key, false)
            }
        }
    }

    /**
     * This reads the preference on every access and defaults to false when the key was never
     * written.
     */
    val isLockScreenActionEnabled: Boolean
        get() = prefs.getBoolean("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED", false)

    companion object {
        /**
         * Skip checking for installed apps; the lock screen workaround is then always turned off.
         */
        @JvmField
        val skipWorkaroundCheck = BuildFlags.lockScreenWorkaroundDisabled
    }
}
