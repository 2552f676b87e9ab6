package app.config

import dralalio.launcher.R
import java.lang.ref.WeakReference

internal class LocationPermissionRequest(
    private val host: WeatherManager,
    private val hostRef: WeakReference<HostActivity>,
    private val fromSettings: Boolean,
) {
    suspend operator fun invoke() {
        val locationPermission = host.locationPermission
        // The result is matched by position in its enum: the first entry opens the dialog,
        // the third one shows the explanation message, any other does nothing.
        when (locationPermission.request(locationPermission.permission).ordinal) {
            // The dialog gets its activity and only a weak reference to the host.
            0 -> host.dialogManager.show { activity ->
                WeatherManager.WeatherSetupDialog(activity, hostRef, fromSettings)
            }
            // The callback requests the permission again and yields false only for DENIED_DO_NOT_ASK.
            2 -> host.locationPermission.showMessage(
                R.string.dialog_permission_required_location_weather,
                PermissionGrantCheck(host)::invoke
            )
        }
    }
}
