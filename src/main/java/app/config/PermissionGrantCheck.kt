/*
 * Requests the host's location permission again and turns the result into a Boolean.
 */
package app.config

import dralalio.launcher.model.PermissionResult

internal class PermissionGrantCheck(private val host: WeatherManager) {
    suspend operator fun invoke(): Boolean {
        val locationPermission = host.locationPermission
        // Only DENIED_DO_NOT_ASK yields false, and every other result yields true.
        return locationPermission.request(locationPermission.permission) !=
                PermissionResult.DENIED_DO_NOT_ASK
    }
}
