/*
 * Requests calendar read access. A grant turns calendar events on when isOn is false, sets
 * onboarding flag 1 and dismisses. A permanent denial dismisses both callback and host, and other
 * results do nothing.
 */
package app.config

import android.Manifest
import dralalio.launcher.model.PermissionResult

internal suspend fun PermissionHost.toggleCalendarEvents(isOn: Boolean, callback: CalendarSetup) {
	when (appState.permissionRequester.request(Manifest.permission.READ_CALENDAR)) {
		PermissionResult.GRANTED -> {
			if (!isOn) PreferenceStore.putBoolean(callback.appState.settings, CalendarSetup.CALENDAR_EVENTS_ENABLED, true)
			callback.appState.onboardingManager.setFlag(1L, true)
			dismiss()
		}
		PermissionResult.DENIED_DO_NOT_ASK -> { callback.dismiss(); dismiss() }
		else -> Unit
	}
}
