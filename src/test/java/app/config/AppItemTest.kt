/*
 * Tests for app items: loading installed launcher activities into a sorted, stored list, the
 * comparators that order items, key-based equality and validation, and icon caching together with
 * a confirmation dialog. Activities are faked through Robolectric's LauncherApps shadow. The
 * config, the item loader and the database are looked up in the Koin global context, so these
 * tests rely on that context being started before they run. The Item subclass gives a bare item
 * whose usage and rank can be set directly for the ordering test.
 */
package app.config

import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.*
import android.os.Process
import dralalio.launcher.savesystem.Database
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowView
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import org.robolectric.util.ReflectionHelpers.callConstructor

@RunWith(RobolectricTestRunner::class)
class AppItemTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use looks the config up again in the Koin context instead of holding one
     * captured when the test object was built.
     */
    private val config: ClockConfig get() = GlobalContext.get().get()

    /** Under test the label is the package name: no glyph draws, so any other label is trimmed away. */
    private fun activity(pkg: String, name: String = "Main"): LauncherActivityInfo {
        // The component name is "pkg.name", so two activities of one package, as in the first
        // test, stay distinct.
        val info = ActivityInfo().apply { packageName = pkg; this.name = "$pkg.$name"; applicationInfo = ApplicationInfo().apply { packageName = pkg } }
        // LauncherActivityInfo has no public constructor, so it is built by reflection from the
        // context and an internal info that holds the ActivityInfo, a not-loading incremental
        // state and the current user.
        return callConstructor(LauncherActivityInfo::class.java, from(Context::class.java, app),
            from(LauncherActivityInfoInternal::class.java, LauncherActivityInfoInternal(info, IncrementalStatesInfo(false, 0f, 0), Process.myUserHandle())))
    }

    /** Usage and rank, which no installed app has yet; such an item cannot be stored. */
    private class Item(name: String, subId: Int, type: Int = 1, usage: Int = 0, rank: Int = 0, category: ItemCategory = ItemCategory.APP) :
        AppItem(GlobalContext.get().get(), ScreenInfo.APPS, ItemKey(subId, type), name, name, category = category, usageCount = usage, rank = rank) {
        override fun defaultIcon() = null
        /**
         * Launching does nothing, since these items are only sorted and compared.
         */
        override fun launch(host: LauncherHost, src: android.view.View?, profile: UserProfile?, options: android.os.Bundle?) {}
    }

    @Test
    fun installedAppsAreListedInSmartOrderAndStored() {
        // Three activities in two packages, listed out of order so that only the loader's sorting
        // can put com.a first.
        for ((pkg, name) in listOf("com.b" to "Main", "com.a" to "Main", "com.a" to "Other")) {
            shadowOf(app.getSystemService(LauncherApps::class.java)).addActivity(Process.myUserHandle(), activity(pkg, name))
        }
        val worker = GlobalContext.get().get<AppListLoader>()
        // run() loads synchronously here, so apps is filled as soon as it returns.
        worker.run()
        assertEquals(listOf("com.a", "com.a", "com.b"), worker.apps.map { it.name })
        // Equal names: the higher subId goes first.
        assertTrue(worker.apps[0].key.subId > worker.apps[1].key.subId)
        // Only com.a and com.b were installed, so the count over three names is 2: the two com.a
        // activities count once and com.c not at all.
        assertEquals(2, GlobalContext.get().get<Database>().packageDao().countPackages(listOf("com.a", "com.b", "com.c")))
    }

    @Test
    fun ordersGoByCategoryThenUsageRankNameAndSubId() {
        // Subids 1 to 5: Zed is a favourite, Yak has usage 5, Xen has rank 2, and the two Ant
        // items differ only in subId.
        val items = listOf(Item("Ant", 4), Item("Xen", 3, rank = 2), Item("Ant", 5), Item("Yak", 2, usage = 5), Item("Zed", 1, category = ItemCategory.FAVORITE))
        fun order(comparator: Comparator<AppItem>) = items.sortedWith(comparator).map { it.key.subId }
        val prefs = config.preferences
        // Smart order puts the favourite Zed (1) first, then Yak by usage (2), then Xen by rank
        // (3), then the two Ants with the higher subId 5 before 4.
        assertEquals(listOf(1, 2, 3, 5, 4), order(AppItem.chooseComparator(prefs)))
        // commit() writes at once, so the next chooseComparator call reads smart sort as off.
        prefs.edit().putBoolean("dralalio.launcher.key.SMART_SORT", false).commit()
        // With smart sort off, usage and rank are ignored: the favourite comes first, then items
        // go by name, giving Ant 5, Ant 4, Xen, Yak.
        assertEquals(listOf(1, 5, 4, 3, 2), order(AppItem.chooseComparator(prefs)))
        // usageComparator leaves category out, so Zed, with no usage or rank and the last name,
        // falls to the end.
        assertEquals(listOf(2, 3, 5, 4, 1), order(AppItem.usageComparator))
    }

    @Test
    fun equalityAndValidationGoByKey() {
        val info = activity("com.a")
        val stored = LaunchableItem(config, info, 7)
        val other = Item("Other", 7)
        // A real launchable item and a bare Item with the same subId are equal and have equal
        // hashes, yet hasSameSerial tells them apart.
        assertTrue(stored == other && stored.hashCode() == other.hashCode() && !stored.hasSameSerial(other))
        assertNotEquals(stored, LaunchableItem(config, info, 8))
        // 0xFFFFFF is the largest subId that passes, and validated returns the item itself.
        val widest = LaunchableItem(config, info, 0xFFFFFF)
        assertSame(widest, widest.validated())
        // Each bad item must fail with a message holding its text: subId 0, subId 0x1000000 just
        // past the limit, type 256 past the type range, and type 255, which is in range but not
        // persistable.
        for ((item, message) in listOf(LaunchableItem(config, info, 0) to "is 0", LaunchableItem(config, info, 0x1000000) to "SubId",
                Item("T", 1, type = 256) to "type exceeds", Item("T", 1, type = 255) to "not persistable")) {
            assertTrue(message, runCatching { item.validated() }.exceptionOrNull()!!.message!!.contains(message))
        }
    }

    @Test
    fun iconIsCachedAndConfirmIsTrueOnlyForThePositiveButton() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        val item = LaunchableItem(config, activity("com.a"), 1)
        // loadIcon suspends, so runBlocking waits for it; the second call must hand back the same
        // object, which shows the icon is cached.
        val icon = runBlocking { item.loadIcon() }
        assertSame(icon, runBlocking { item.loadIcon() })
        for ((button, expected) in listOf(BUTTON_POSITIVE to true, BUTTON_NEGATIVE to false)) {
            // The call runs in the activity's coroutine scope so the dialog has a window;
            // R.string.pref_version formatted with "2" must read "Version 2".
            val answer = home.getAppComponent().async { item.confirmAction(dralalio.launcher.R.string.pref_version, "2") }
            // Lets the coroutine run far enough to show the dialog before the test looks it up.
            idleMainLooper()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(ShadowView.innerText(dialog.window!!.decorView).contains("Version 2"))
            // Back must not answer the question: the deferred has to stay active until a button is
            // pressed.
            dialog.onBackPressed()
            idleMainLooper()
            assertTrue(answer.isActive)
            dialog.getButton(button).performClick()
            idleMainLooper()
            // getCompleted throws while the deferred is still running, so this also checks that
            // the click finished it, with true for the positive button and false for the negative
            // one.
            assertEquals(expected, answer.getCompleted())
        }
    }
}
