package dralalio.launcher.dialog

import android.content.Context
import app.config.BaseDialog
import app.config.DialogPresenter
import app.config.HostContext
import app.config.ToggleDialog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Shows the app's dialogs, one at a time, in the activity in front. A dialog asked for while no
 * activity is attached, or while another is shown, waits; higher priorities go first. A dialog
 * belongs to the activity in front when it was asked for: it waits while another is in front, and
 * is dropped when its activity goes away.
 */
class DialogManager(private val context: Context) {
    var host: HostContext? = null
        private set
    var current: DialogPresenter<*>? = null
        private set
    private val pending = ArrayList<Triple<BaseDialog, Int, HostContext?>>()
    private var shown: Triple<BaseDialog, Int, HostContext?>? = null

    fun show(dialog: BaseDialog, replace: Boolean = false, priority: Int = 0) {
        queue(Triple(dialog, priority, host))
        if (replace) current?.dismiss()
        showNext()
    }

    private fun queue(entry: Triple<BaseDialog, Int, HostContext?>) =
        pending.add(pending.indexOfFirst { it.second < entry.second }.let { if (it < 0) pending.size else it }, entry)

    /** Shows the presenter the factory makes for the host activity. */
    fun show(factory: (HostContext) -> DialogPresenter<*>) = show(object : BaseDialog() {
        override fun createPresenter(context: HostContext) = factory(context)
    })

    fun showDialog(
        enabled: Boolean = false,
        replace: Boolean = false,
        priority: Int = 0,
        block: ToggleDialog.Builder.() -> Unit
    ): ToggleDialog = ToggleDialog(context, enabled, block).also { show(it, replace, priority) }

    /** Shows the dialog and suspends until it closes, giving how it was closed. */
    suspend fun awaitDialog(block: ToggleDialog.Builder.() -> Unit): DialogEvent =
        suspendCancellableCoroutine { continuation ->
            showDialog {
                block()
                val closed = onClosed
                onClosed = null
                setOnClosed { host, event ->
                    closed?.invoke(host, event)
                    if (continuation.isActive) continuation.resume(event)
                }
            }
        }

    /** The host comes to the front: a dialog shown in another host waits there until it is back. */
    fun attach(host: HostContext) {
        this.host = host
        current?.takeIf { it.context !== host }?.let {
            current = null
            queue(shown!!.copy(third = it.context))
            it.hide()
        }
        showNext()
    }

    /** The host is going away: its dialog is closed and those waiting for it are dropped. */
    fun detach(host: HostContext) {
        if (this.host === host) this.host = null
        pending.removeAll { it.third === host }
        current?.takeIf { it.context === host }?.dismiss()
    }

    private fun showNext() {
        val host = host ?: return
        val next = pending.indexOfFirst { it.third == null || it.third === host }
        if (current != null || next < 0) return
        val entry = pending.removeAt(next)
        shown = entry
        val presenter = entry.first.createPresenter(host)
        current = presenter
        presenter.onDismissed = {
            if (current === presenter) {
                current = null
                showNext()
            }
        }
        presenter.show()
    }

    companion object {
        /** Mask bits 1, 2 and 4 leave enabled, replace and priority at their defaults. */
        @JvmStatic
        fun show(manager: DialogManager, enabled: Boolean, replace: Boolean, priority: Int,
                 block: (ToggleDialog.Builder) -> Unit, mask: Int): ToggleDialog =
            manager.showDialog(enabled && mask and 1 == 0, replace && mask and 2 == 0,
                if (mask and 4 != 0) 0 else priority, block)

        /** Mask bits 2 and 4 leave replace and priority at their defaults. */
        @JvmStatic
        fun show(manager: DialogManager, dialog: BaseDialog, replace: Boolean, priority: Int, mask: Int) =
            manager.show(dialog, replace && mask and 2 == 0, if (mask and 4 != 0) 0 else priority)
    }
}
