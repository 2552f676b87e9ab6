/*
 * Shows a short toast naming an app that could not be opened, or a generic error text when no
 * label can be resolved.
 */
package app.config

import android.widget.Toast
import dralalio.launcher.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class AppNotAvailableToast(
    private val host: ToastHost,
    private val request: ResolveRequest,
    private val packageName: String,
) {
    suspend fun show() {
        // The label lookup runs on the Default dispatcher, but the toast is shown back on the
        // caller's dispatcher, so show() should be called from the main thread.
        val resolved = withContext(Dispatchers.Default) {
            host.resolver.resolveLabel(request.appInfo, request.component, packageName)?.getLabel()
        }
        val message = resolved.takeUnless { it.isNullOrEmpty() }
            ?: host.context.getString(R.string.error_app_not_available)
        Toast.makeText(host.context, message, Toast.LENGTH_SHORT).show()
    }
}
