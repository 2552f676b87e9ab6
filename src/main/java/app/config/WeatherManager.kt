package app.config

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/** The location permission weather needs, with the message that explains it. */
class LocationPermission(context: Context, private val dialogManager: DialogManager) : PermissionRequester(context, dialogManager) {
    val permission = Manifest.permission.ACCESS_COARSE_LOCATION

    /** Explains why the permission is needed; its button asks again, and opens the app's settings when that is refused for good. */
    fun showMessage(@StringRes message: Int, retry: suspend () -> Boolean) {
        dialogManager.showDialog {
            setTitle(R.string.dialog_weather_location_title)
            ToggleDialog.Builder.setMessage(this, message, false, 2)
            positiveButton(R.string.button_grant, onClickListener = {
                val activity = context.activity
                appState.launch {
                    if (!retry()) {
                        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
                    }
                }
            })
            setNegativeButton(R.string.button_cancel, null)
        }
    }
}

/** Weather on home: its settings, and the setup that asks for the location it needs. */
class WeatherManager(
    @JvmField val prefs: SharedPreferences,
    val dialogManager: DialogManager,
    val locationPermission: LocationPermission,
    private val scope: CoroutineScope,
) {
    /** Asks for the location permission from the screen in front, then confirms the setup. */
    fun showWeatherSetup() {
        val host = dialogManager.host?.activity as? HostActivity
        scope.launch { LocationPermissionRequest(this@WeatherManager, WeakReference(host), false)() }
    }

    /**
     * Confirms the weather setup once the permission is granted. Without a network the location
     * cannot be found, which the no-location dialog tells.
     */
    class WeatherSetupDialog(context: HostContext, hostRef: WeakReference<HostActivity>, fromSettings: Boolean) :
        PermissionHost(context, ToggleDialog(context.activity, false) { builder -> with(builder) {
            setTitle(R.string.dialog_weather_location_title)
            ToggleDialog.Builder.setMessage(this, R.string.weather_setup_message, false, 2)
            positiveButton(R.string.button_okay, onClickListener = {
                appState.settings.edit().putBoolean(WEATHER_ENABLED, true).apply()
                appState.onboardingManager.setFlag(1024L, true)
                val connectivity = context.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                if (connectivity.activeNetworkInfo?.isConnected != true) {
                    appState.dialogManager.showDialog(block = NoLocationDialog.INSTANCE as ToggleDialog.Builder.() -> Unit)
                }
                if (fromSettings) hostRef.get()?.closeScreen()
            })
            setNegativeButton(R.string.button_cancel, null)
        } })

    companion object {
        const val WEATHER_ENABLED = "dralalio.launcher.key.WEATHER_ENABLED"
    }
}
