package app.config

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.UserHandle
import android.view.View

/** Where an item shows. */
enum class ScreenInfo { HOME, APPS }

/** The stored identity of an item: its id within its type, and the type. */
data class ItemKey(val subId: Int, val type: Int) {
    /** subId in the low 24 bits and type in the high 8, as validated items have them. */
    fun hash(): Int = (type shl 24) or subId
}

/** Groups that smart and alphabetic sorting keep apart, in this order. */
enum class ItemCategory { FAVORITE, APP }

/** The screen that items are launched and activated from. */
interface LauncherHost

/** A user profile items belong to. */
class UserProfile(val handle: UserHandle)

/** An installed app's launcher activity. */
class LaunchableItem(container: ClockConfig, override val info: LauncherActivityInfo, subId: Int, category: ItemCategory = ItemCategory.APP) :
    AppItem(container, ScreenInfo.APPS, ItemKey(subId, 1), info.label.toString(), info.label.toString(), category = category),
    ComponentWrapper {

    override fun defaultIcon(): Drawable? = info.getIcon(0)

    override fun launch(host: LauncherHost, src: View?, profile: UserProfile?, options: Bundle?) {
        val launcherApps = container.context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        launcherApps.startMainActivity(info.componentName, profile?.handle ?: info.user, src?.let { ViewBounds.screenRect(it) }, options)
    }
}
