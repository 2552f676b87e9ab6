package app.config

/** A dialog model; the presenter it creates shows it in a host activity. */
abstract class BaseDialog {
    abstract fun createPresenter(context: HostContext): DialogPresenter<out BaseDialog>
}

/** A screen that can show dialogs and runs their work in its own scope. */
interface HostContext : kotlinx.coroutines.CoroutineScope {
    val activity: android.app.Activity
}
