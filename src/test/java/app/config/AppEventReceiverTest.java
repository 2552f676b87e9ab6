/*
 * Robolectric tests of the broadcasts handled by the receiver that the app builds at start. Each
 * test runs on a new application whose onCreate starts the container, so the fields read its
 * preferences and database. Each test sends a broadcast and lets the main looper deliver it.
 * awaitScope then polls until the scope has no child coroutines left, so that background work can
 * finish. The tests cover the wallpaper palette and home theme, dropping the weather language on a
 * locale change, work profiles, and legacy shortcuts stored and then started from home.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import dralalio.launcher.savesystem.Database;
import dralalio.launcher.savesystem.HomeItem;
import dralalio.launcher.ui.HomeActivity;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

import java.util.List;

/** The system broadcasts as they reach the receiver the app registers at start. */
@RunWith(RobolectricTestRunner.class)
public class AppEventReceiverTest {
    /**
     * The prefix shared by the app's preference keys in these checks.
     */
    private static final String KEY = "dralalio.launcher.key.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = KoinJavaComponent.get(SharedPreferences.class);
    private final Database database = KoinJavaComponent.get(Database.class);

    /** The colours the system's wallpaper service finds in a bitmap wallpaper. */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaperColors extends ShadowWallpaperManager {
        @Implementation
        protected WallpaperColors getWallpaperColors(int which) {
            // Colours are computed from the shadow's stored bitmap. When no bitmap is set for that
            // wallpaper, the result is null.
            return getBitmap(which) == null ? null : WallpaperColors.fromBitmap(getBitmap(which));
        }
    }

    /** Runs the main looper until the scope's coroutines, background parts included, end. */
    static void awaitScope(CoroutineScope scope) {
        // This first idle runs work already posted to the main thread.
        ShadowLooper.idleMainLooper();
        // The loop runs at most 50 rounds while the scope still has child jobs. Each poll waits up
        // to 1000 ms for background work to post to the main looper, which is then run.
        for (int i = 0; i < 50 && JobKt.getJob(scope.getCoroutineContext()).getChildren().iterator().hasNext(); i++) {
            ((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(1000);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Installs a package with a launcher activity in the user's profile. */
    static void addLauncherActivity(Context app, UserHandle user, String packageName) throws Exception {
        ActivityInfo info = new ActivityInfo();
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.packageName = info.applicationInfo.packageName = packageName;
        info.name = packageName + ".Main";
        // This internal class cannot be named directly, so its constructor is reached through
        // reflection, with no incremental state.
        Class<?> internal = Class.forName("android.content.pm.LauncherActivityInfoInternal");
        Object internalInfo = ReflectionHelpers.callConstructor(internal, ClassParameter.from(ActivityInfo.class, info),
                ClassParameter.from(Class.forName("android.content.pm.IncrementalStatesInfo"), null), ClassParameter.from(UserHandle.class, user));
        // Registers the activity with the shadow LauncherApps under that profile, where app list
        // queries find it.
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(user, ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(internal, internalInfo)));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Delivery to registered receivers runs on the main looper, so idling it completes the
        // broadcast.
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(shadows = SystemWallpaperColors.class)
    public void wallpaperChangeSavesItsPaletteAndThemesHome() throws Exception {
        ThemeManager themes = KoinJavaComponent.get(ThemeManager.class);
        // The home activity is created and resumed first, so that a theme change has an activity
        // to rebuild.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        Bitmap light = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        light.eraseColor(0xFFFAF064);
        WallpaperManager.getInstance(app).setBitmap(light);
        send(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The palette is computed in the theme manager's scope, so the test waits for it before
        // asserting.
        awaitScope(themes.appState);

        // The bitmap is one uniform colour, so the primary colour found is that colour.
        assertEquals(0xFFFAF064, themes.palette.getPrimaryColor());
        assertEquals(themes.palette, themes.paletteObservable.get());
        // A missing key would read as 0, so this also checks that the colour was saved.
        assertEquals(themes.palette.getBodyTextColor(), prefs.getInt(KEY + "WALLPAPER_PRIMARY_BODY_TEXT_COLOR", 0));
        // Home is rebuilt in the yellow tint with dark text.
        TypedValue value = new TypedValue();
        home.get().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        assertEquals(0xFFFFC107, value.data);
        home.get().getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true);
        assertEquals(0xDE000000, value.data);
    }

    @Test
    public void localeChangeDropsWeatherLanguageOnce() {
        for (boolean changed : new boolean[] {true, false}) {
            prefs.edit().putString(KEY + "WEATHER_LANGUAGE", "en").apply();
            send(new Intent(Intent.ACTION_LOCALE_CHANGED));
            // After the first broadcast the key is gone. After the second, the key has just been
            // written again and stays.
            assertEquals(!changed, prefs.contains(KEY + "WEATHER_LANGUAGE"));
        }
    }

    @Test
    public void profileBroadcastsReachTheirParts() throws Exception {
        ProfileManager profiles = KoinJavaComponent.get(ProfileManager.class);
        UserManager userManager = app.getSystemService(UserManager.class);
        // A work profile (UserInfo.FLAG_MANAGED_PROFILE) with an app is added: its apps are read.
        shadowOf(userManager).addProfile(0, 10, "work", 0x20);
        UserHandle work = UserHandle.of(10);
        addLauncherActivity(app, work, "com.example.work");
        // The broadcast names the new profile through EXTRA_USER.
        send(new Intent(Intent.ACTION_MANAGED_PROFILE_ADDED).putExtra(Intent.EXTRA_USER, work));
        assertTrue(profiles.getProfiles().contains(work));
        // The profile's launcher package was written into the packages table.
        assertEquals(1, database.packageDao().countPackages(List.of("com.example.work")));

        // Quiet mode sends MANAGED_PROFILE_UNAVAILABLE, and AVAILABLE when it ends.
        for (boolean quiet : new boolean[] {true, false}) {
            userManager.requestQuietModeEnabled(quiet, work);
            ShadowLooper.idleMainLooper();
            // The profile shows as unavailable while quiet mode is on, and as available again
            // after it ends.
            assertEquals(!quiet, profiles.getAvailable().get(work));
        }
    }

    @Test
    public void legacyInstallShortcutIsStored() {
        Intent launch = new Intent().setComponent(new ComponentName("com.example", "com.example.Main"));
        send(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Example"));
        // The shortcut is stored in the handler's scope, so that scope is awaited before the
        // database is read.
        awaitScope(KoinJavaComponent.<ShortcutHandler>get(ShortcutHandler.class).scope);

        // Expected fields: the package from the component, a null shortcut id, serial 0, the
        // intent as its URI string, widget id -1, 1×1 span, and id 1 as the first row.
        assertEquals(List.of(new HomeItem(HomeItem.TYPE_LEGACY_SHORTCUT, "com.example", "Example", null, 0, launch.toUri(0), -1, 1, 1, 1)),
                database.homeItemDao().getAll());

        // Home shows it, and a tap starts its stored intent.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Items load in a coroutine launched on resume, so this polls up to 50 times at 100 ms
        // until the label appears.
        for (int i = 0; i < 50 && home.get().widgetContainer.getChildCount() == 0; i++) {
            ((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(100);
            ShadowLooper.idleMainLooper();
        }
        home.get().widgetContainer.getChildAt(0).performClick();
        // Robolectric records started activities, so the next one must carry the stored intent's
        // component.
        assertEquals(launch.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        // Destroying the activity undoes its formatter, theme and event bus registrations.
        home.destroy();
    }
}
