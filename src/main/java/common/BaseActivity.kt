package common

import android.app.Activity
import android.os.Bundle
import androidx.activity.ComponentActivity
import app.config.AppScope
import app.config.HostContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.koin.core.context.GlobalContext
import kotlin.coroutines.CoroutineContext

/**
 * The app's activities: each hosts the app's dialogs while it is in front and runs its work in a
 * scope that ends with it.
 */
abstract class BaseActivity : ComponentActivity(), HostContext {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
    override val activity: Activity get() = this

    fun getAppComponent(): AppScope = GlobalContext.get().get()

    /** Attached at once too, so that a dialog the activity asks for while it starts shows in it. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAppComponent().dialogManager.attach(this)
    }

    override fun onResume() {
        super.onResume()
        getAppComponent().dialogManager.attach(this)
    }

    override fun onDestroy() {
        getAppComponent().dialogManager.detach(this)
        cancel()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        getAppComponent().permissionRequester.onResult(this, permissions, grantResults)
    }
}
