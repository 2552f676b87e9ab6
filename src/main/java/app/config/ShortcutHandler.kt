/*
 * Turns shortcuts into home items in the app's database. storeShortcut saves a system
 * ShortcutInfo, installLegacy saves the payload of an older install broadcast, and
 * InstallShortcutJob runs installLegacy as a suspend block. Both writes switch to the IO
 * dispatcher, so callers may suspend from the main thread.
 */
package app.config

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.os.UserManager
import dralalio.launcher.savesystem.Database
import dralalio.launcher.savesystem.HomeItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext

/** Stores pinned and installed shortcuts as home items, in a scope that outlives any screen. */
class ShortcutHandler(@JvmField val context: Context, private val database: Database) {
    /**
     * A main-thread scope tied to no screen; nothing in this class cancels it.
     */
    @JvmField
    val scope: CoroutineScope = MainScope()

    suspend fun storeShortcut(info: ShortcutInfo) = withContext(Dispatchers.IO) {
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
        // Uses the short label, else the long label, else null. The user is stored as the serial
        // number of the shortcut's user handle.
        database.homeItemDao().insert(
            HomeItem(HomeItem.TYPE_SHORTCUT, info.`package`, (info.shortLabel ?: info.longLabel)?.toString(),
                shortcutId = info.id, userSerial = userManager.getSerialNumberForUser(info.userHandle))
        )
    }

    /** Stores a legacy INSTALL_SHORTCUT broadcast's name and launch intent. */
    suspend fun installLegacy(intent: Intent) = withContext(Dispatchers.IO) {
        // Without a launch intent, nothing is stored and -1 is returned.
        @Suppress("DEPRECATION")
        val launch = intent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT) ?: return@withContext -1L
        @Suppress("DEPRECATION")
        val name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)
        // The package comes from the launch intent's component, else from its package. The whole
        // launch intent is kept as a URI string.
        database.homeItemDao().insert(
            HomeItem(HomeItem.TYPE_LEGACY_SHORTCUT, launch.component?.packageName ?: launch.`package`, name,
                intent = launch.toUri(0))
        )
    }
}

/** Installs one legacy shortcut broadcast. */
class InstallShortcutJob(
    private val handler: ShortcutHandler,
    private val intent: Intent,
    completion: kotlin.coroutines.Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        handler.installLegacy(intent)
    }
}
