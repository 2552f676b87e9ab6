/*
 * Defines the abstract launcher entry that carries a key, title, category, usage count and rank.
 * It loads its icon lazily on a background dispatcher and caches it, and confirmAction uses that
 * icon as the header of a modal confirmation dialog. Equality and hashing follow the key alone,
 * while a per-instance serial tells apart objects that share a key. validated checks the key's bit
 * ranges before persisting, and the companion picks a comparator from preferences.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogEvent
import dralalio.launcher.dialog.DialogManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.Comparator
import java.util.concurrent.atomic.AtomicInteger

abstract class AppItem(
    val container: ClockConfig,
    val screen: ScreenInfo,
    val key: ItemKey,
    val title: String,
    val name: String,
    var icon: Drawable? = null,
    val order: Int = 0,
    val category: ItemCategory,
    usageCount: Int = 0,
    val rank: Int = 0
) : KoinComponent, AppItemHolder {

    var timestamp = 0L
    /**
     * Atomic so that increments from any thread are not lost; outside code only reads it through
     * usageCount.
     */
    private val usageCounter = AtomicInteger(usageCount)
    val usageCount get() = usageCounter.get()
    private val context = get<Context>()
    private val dialogManager = get<DialogManager>()
    private val analytics = get<AnalyticsTracker>()
    /**
     * Comes from a process-wide counter, so each instance gets a distinct number even when two
     * items are equal by key.
     */
    private val serial = idCounter.getAndIncrement()

    open fun isHidden(): Boolean = false
    open fun isFolder(): Boolean = false
    open fun isEditable(): Boolean = false
    open fun isDeletable(): Boolean = this is ComponentWrapper
    open fun isPersistable(): Boolean = this is ComponentWrapper
    open fun canDrag(): Boolean = true
    open fun canDrop(): Boolean = true

    abstract fun defaultIcon(): Drawable?

    suspend fun loadIcon(): Drawable = icon ?: run {
        // The icon is built on Dispatchers.Default, and a null defaultIcon becomes a transparent
        // ColorDrawable(0) so the result is never null. Storing it in icon makes later calls
        // return at once.
        val loaded = withContext(Dispatchers.Default) {
            defaultIcon() ?: ColorDrawable(0)
        }
        icon = loaded
        loaded
    }

    /**
     * By default the launch options are derived from the source view.
     */
    abstract fun launch(host: LauncherHost, src: View? = null, profile: UserProfile? = null, options: Bundle? = LaunchAnimations.optionsFor(src))

    final override fun getSelf(): AppItem {
        return this
    }

    open fun onActivate(host: LauncherHost) {
        // The base version always throws, so only subclasses that override this support
        // activation.
        throw UnsupportedOperationException()
    }

    open fun onBoundsChanged(host: LauncherHost, boundsRect: Rect, windowManager: Bundle) {}

    /**
     * Suspends until the dialog closes and returns true only on the positive button. Touching
     * outside the dialog does not dismiss it and it is not closable, so the user must choose a
     * button. The message is textRes formatted with arg.
     */
    suspend fun confirmAction(textRes: Int, arg: String?): Boolean {
        val headerIcon = loadIcon()
        return dialogManager.awaitDialog {
            title = this@AppItem.title
            headerImage = headerIcon
            cancelableOnTouchOutside = false
            message = context.getString(textRes, arg)
            closable = false
            setPositiveButton(R.string.button_okay)
            setNegativeButton(R.string.button_cancel, null)
        } == DialogEvent.POSITIVE
    }

    fun hasSameSerial(other: AppItem): Boolean {
        return serial == other.serial
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppItem) return false
        return key == other.key
    }

    /**
     * Uses the key's hash, which keeps hashCode consistent with the key-based equals.
     */
    override fun hashCode(): Int = key.hash()

    override fun toString() = "$title($key)"

    /**
     * For example, a subId of 0xFFFFFF passes, but 0x1000000 fails because shifting it right by 24
     * leaves 1. A type of 256 fails the 8-bit check. Returns this so the call can be chained.
     */
    fun validated(): AppItem {
        // subId has to fit into 24 bits and type into 8 bits
        if (key.subId == 0)
            throw IllegalStateException("SubId of $key is 0")
        if (key.subId ushr 24 != 0)
            throw IllegalStateException("SubId of $key exceeds bit range")
        if (key.type ushr 8 != 0)
            throw IllegalStateException("Type of $key type exceeds bit range")
        if (!isPersistable())
            throw IllegalStateException("$this is not persistable because isPersistable is false.")
        return this
    }

    companion object SortOrderChooser {
        private val idCounter = AtomicInteger()
        /**
         * Smart sort is the default; only a stored false selects alphabetic order.
         */
        fun chooseComparator(preferences: SharedPreferences): Comparator<AppItem> = when {
            !preferences.getBoolean("dralalio.launcher.key.SMART_SORT", true)
            -> alphabeticComparator
            else -> smartSortComparator
        }

        /**
         * Orders by usage descending, then rank descending, then name ascending, then subId
         * descending. With usages 5 and 3, 3 − 5 = −2, so the item used more sorts first.
         */
        val usageComparator = Comparator<AppItem> { lhs, rhs ->
            when (val diff = rhs.usageCount - lhs.usageCount) {
                0 -> when (val rankDiff = rhs.rank - lhs.rank) {
                    0 -> when (val diff1 = lhs.name compareTo rhs.name) {
                        0 -> (rhs.key.subId - lhs.key.subId)
                        else -> diff1
                    }
                    else -> rankDiff
                }
                else -> diff
            }
        }
        /**
         * Items are grouped by category ascending before usage order is applied.
         */
        val smartSortComparator = Comparator<AppItem> { lhs, rhs ->
            when (val diff = lhs.category compareTo rhs.category) {
                0 -> usageComparator.compare(lhs, rhs)
                else -> diff
            }
        }
        /**
         * Within a category, items sort by name, and equal names fall back to subId descending.
         */
        val alphabeticComparator = Comparator<AppItem> { lhs, rhs ->
            when (val diff = lhs.category compareTo rhs.category) {
                0 -> when (val diff1 = lhs.name compareTo rhs.name) {
                    0 -> rhs.key.subId - lhs.key.subId
                    else -> diff1
                }
                else -> diff
            }
        }
    }
}
