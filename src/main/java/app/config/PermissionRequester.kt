/*
 * Runtime permission requests as suspend calls. request parks a continuation under the permission
 * name and asks through the activity that hosts dialogs. onResult must be given that activity's
 * results. It then resumes each parked continuation with GRANTED, DENIED or DENIED_DO_NOT_ASK.
 */
package app.config

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.model.PermissionResult
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Asks the user for runtime permissions from the activity that shows the app's dialogs, and
 * suspends until the answer comes back through [onResult].
 */
open class PermissionRequester(private val context: Context, private val dialogManager: DialogManager) {
    private val waiting = HashMap<String, CancellableContinuation<PermissionResult>>()

    suspend fun request(permission: String): PermissionResult {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionResult.GRANTED
        }
        // With no host activity the user cannot be asked, so the answer is DENIED at once.
        val activity = dialogManager.host?.activity ?: return PermissionResult.DENIED
        return suspendCancellableCoroutine { continuation ->
            waiting[permission] = continuation
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 1)
        }
    }

    fun onResult(activity: Activity, permissions: Array<out String>, grantResults: IntArray) {
        permissions.forEachIndexed { i, permission ->
            waiting.remove(permission)?.resume(
                when {
                    // A missing grant entry, as in an interrupted request, counts as not granted.
                    grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED -> PermissionResult.GRANTED
                    // Denied while a rationale is still wanted gives DENIED; denied otherwise
                    // gives DENIED_DO_NOT_ASK.
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> PermissionResult.DENIED
                    else -> PermissionResult.DENIED_DO_NOT_ASK
                }
            )
        }
    }
}
