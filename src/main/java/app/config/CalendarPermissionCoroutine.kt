/*
 * Requests calendar read access. A grant sets onboarding flag 2, refreshes calendar sync and
 * dismisses. A permanent denial dismisses callback and host, and other results do nothing.
 */
package app.config

import android.Manifest
import dralalio.launcher.model.PermissionResult

internal suspend fun PermissionHost.requestCalendarPermission(callback: CalendarSetup) {
	when (appState.permissionRequester.request(Manifest.permission.READ_CALENDAR)) {
		PermissionResult.GRANTED -> {
			appState.onboardingManager.setFlag(2L, true)
			appState.calendarSync.refresh()
			dismiss()
		}
		PermissionResult.DENIED_DO_NOT_ASK -> { callback.dismiss(); dismiss() }
		else -> Unit
	}
}
