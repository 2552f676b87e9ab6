package app.config

import android.content.pm.LauncherActivityInfo

/** An item that launches an installed activity; such items can be stored and deleted. */
interface ComponentWrapper {
    val info: LauncherActivityInfo
}
