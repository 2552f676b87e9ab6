package app.config

import android.app.Dialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Shows one dialog in its host. Its scope lives while the dialog is shown and ends when it closes.
 */
abstract class DialogPresenter<D : BaseDialog>(@JvmField val context: HostContext, @JvmField val dialog: D) {
    @JvmField
    val scope: CoroutineScope = CoroutineScope(context.coroutineContext + SupervisorJob(context.coroutineContext[Job]))
    var window: Dialog? = null
        private set
    internal var onDismissed: (() -> Unit)? = null

    protected abstract fun createDialog(): Dialog

    /** Called once the dialog has closed, for any reason. */
    protected open fun onClosed() {}

    fun show() {
        window = createDialog().apply {
            setOnDismissListener {
                scope.cancel()
                onClosed()
                onDismissed?.invoke()
            }
            show()
        }
    }

    fun dismiss() {
        window?.dismiss()
    }

    /** Takes the dialog off the screen without closing it, so that its model can be shown again. */
    internal fun hide() {
        window?.setOnDismissListener { scope.cancel() }
        window?.dismiss()
    }
}
