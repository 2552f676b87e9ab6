/*
 * Tests the ThemeManager the app creates through Koin: the wallpaper palette it loads or extracts,
 * the style ids it picks from palette family, dark-text mode and the black option, its labels, and
 * how the background mode reaches ThemeRegistry and live activities. Preferences are written, then
 * updateThemeMode recomputes the mode and the main looper is idled so that recreated screens
 * settle. The night mode and its screens are process-wide, so each test starts by clearing the
 * registered delegates. Each test ends by destroying home, clearing the preferences and
 * recomputing the mode.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import dralalio.launcher.LauncherApp;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.ui.HomeActivity;
import dralalio.launcher.util.SwitchCaseException;

/** The theme manager the app creates at start: palettes, theme ids, labels and the night mode. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private static final String KEY = "dralalio.launcher.key.";
    /**
     * Style-name suffixes indexed by palette family 0 to 8; family 0 uses the plain style names.
     */
    private static final String[] TINTS = {"", ".OrangeTint", ".RedTint", ".PurpleTint", ".IndigoTint",
            ".LightBlueTint", ".TealTint", ".LightGreenTint", ".YellowTint"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = KoinJavaComponent.get(SharedPreferences.class);
    private final ThemeManager themes = KoinJavaComponent.get(ThemeManager.class);
    private final WallpaperPalette defaultPalette = WallpaperPalette.Companion.defaultPalette(app);
    private ActivityController<HomeActivity> home;

    @Before
    public void forgetEarlierAppsScreens() {
        // Each test starts a new app, while the night mode and its screens are kept process-wide.
        ThemeRegistry.delegates.clear();
    }

    @After
    public void restoreNightMode() {
        if (home != null) home.destroy();
        prefs.edit().clear().commit();
        themes.updateThemeMode();
    }

    /**
     * A manager built by hand reads the preferences as they are now, unlike the one Koin created
     * at start.
     */
    private ThemeManager newManager() {
        return new ThemeManager(KoinJavaComponent.get(AppScope.class), app, prefs, KoinJavaComponent.get(ThemeStore.class),
                KoinJavaComponent.get(DialogManager.class), KoinJavaComponent.get(ThemeBroadcaster.class));
    }

    /**
     * Style ids are asserted by their resource entry names.
     */
    private String name(int resId) {
        return app.getResources().getResourceEntryName(resId);
    }

    /**
     * Writes the background mode and the dark-background hint for the wallpaper, recomputes the
     * mode, then idles so any recreation finishes.
     */
    private void setBackgroundMode(int mode, boolean darkWallpaper) {
        prefs.edit().putInt(KEY + "DARK_BACKGROUND_MODE", mode).putBoolean(KEY + "WALLPAPER_DARK_BACKGROUND", darkWallpaper).commit();
        themes.updateThemeMode();
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(shadows = AppEventReceiverTest.SystemWallpaperColors.class)
    public void freshInstallTakesTheDefaultPaletteAndFollowsTheSystem() throws Exception {
        assertEquals(defaultPalette, themes.palette);
        assertEquals("BaseHomeTheme.Extras.Colors", name(KoinJavaComponent.<ThemeBroadcaster>get(ThemeBroadcaster.class).getThemeResId()));
        assertEquals(-1, ThemeRegistry.defaultNightMode);
        // Mode values map to labels: a fresh install reads as Automatic for text and System for
        // background.
        assertEquals("Automatic", themes.getTextColorLabel(themes.getDarkTextMode()).toString());
        assertEquals("System", themes.getBackgroundColorLabel(themes.getDarkBackgroundMode()).toString());

        // A wallpaper set while the app was not running is taken when it starts.
        Bitmap wallpaper = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(0xFFFAF064);
        WallpaperManager.getInstance(app).setBitmap(wallpaper);
        ((LauncherApp) app).onCreate();
        ThemeManager started = KoinJavaComponent.get(ThemeManager.class);
        AppEventReceiverTest.awaitScope(started.appState);
        assertEquals(0xFFFAF064, started.palette.getPrimaryColor());
    }

    @Test
    public void paletteComesFromStoredColoursOrIsExtractedOrDefault() {
        // The sixth argument is the palette family, the value that the theme-id test varies.
        WallpaperPalette stored = new WallpaperPalette(0xFF3F51B5, 0xFFFFFFFF, 0xB3FFFFFF, 0xFF0D1024, 0, 4);
        SharedPreferences.Editor editor = prefs.edit();
        stored.save(editor);
        editor.commit();
        // A palette stored in full is restored unchanged.
        assertEquals(stored, newManager().palette);

        // Only a primary colour: extracted with the stored hints, and saved.
        prefs.edit().clear().putInt(KEY + "WALLPAPER_PRIMARY_COLOR", 0xFFF44336).putBoolean(KEY + "WALLPAPER_DARK_TEXT", true).commit();
        WallpaperPalette extracted = newManager().palette;
        // The stored dark-text hint, true, reaches extraction as 1.
        assertEquals(WallpaperPalette.Companion.extractPalette(app, 0xFFF44336, 1), extracted);
        // Extraction saves the new palette, so its title text colour is now stored.
        assertEquals(extracted.getTitleTextColor(), prefs.getInt(KEY + "WALLPAPER_PRIMARY_TITLE_TEXT_COLOR", 0));

        // A transparent colour gives no palette: the default, and nothing saved.
        prefs.edit().clear().putInt(KEY + "WALLPAPER_PRIMARY_COLOR", 0x00F44336).commit();
        // The alpha byte of the stored colour is zero, so no palette is extracted.
        assertEquals(defaultPalette, newManager().palette);
        assertEquals(0, prefs.getInt(KEY + "WALLPAPER_PRIMARY_TITLE_TEXT_COLOR", 0));
    }

    @Test
    public void themeIdsFollowFamilyDarkTextAndBlack() {
        for (int family = 0; family < TINTS.length; family++) {
            themes.palette = new WallpaperPalette(1, 1, 1, 1, 1, family);
            themes.setDarkTextMode(1);
            // Dark-text mode 1 gives the plain style with the family suffix, and mode 2 below
            // picks the DarkText home style.
            assertEquals("SettingsTheme" + TINTS[family], name(themes.getSettingsThemeResId()));
            assertEquals("DetailsTheme" + TINTS[family], name(themes.getDetailsThemeResId()));
            assertEquals("BaseHomeTheme.Extras.Colors" + TINTS[family], name(themes.getHomeThemeResId()));
            themes.setDarkTextMode(2);
            assertEquals("BaseHomeTheme.Extras.Colors.DarkText" + TINTS[family], name(themes.getHomeThemeResId()));
        }
        // Mode 0 follows the wallpaper's dark-text hint.
        themes.setDarkTextMode(0);
        // The loop left family 8, so the home style keeps the YellowTint suffix without DarkText.
        assertEquals("BaseHomeTheme.Extras.Colors.YellowTint", name(themes.getHomeThemeResId()));
        themes.palette = new WallpaperPalette(1, 1, 1, 1, 1, 9);
        // Family 9 is past the table, so choosing a style throws SwitchCaseException.
        assertThrows(SwitchCaseException.class, themes::getSettingsThemeResId);

        // Black replaces the tints only while the dark theme is on.
        themes.useBlackAsDarkTheme = true;
        // The black option is set but the dark theme is still off, so family 9 still throws.
        assertThrows(SwitchCaseException.class, themes::getHomeThemeResId);
        // Background mode 2 turns the dark theme on, and every style becomes the Black one
        // whatever the family.
        setBackgroundMode(2, false);
        assertEquals("SettingsTheme.Black", name(themes.getSettingsThemeResId()));
        assertEquals("DetailsTheme.Black", name(themes.getDetailsThemeResId()));
        assertEquals("BaseHomeTheme.Extras.Colors.Black", name(themes.getHomeThemeResId()));
    }

    @Test
    @Config(shadows = AppEventReceiverTest.SystemWallpaperColors.class)
    public void nightModeReachesLiveScreensOnlyWhenItChanges() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity first = home.get();
        // Hybrid with a light wallpaper follows the system, as before: nothing is rebuilt.
        setBackgroundMode(3, false);
        assertSame(first, home.get());
        // A dark wallpaper makes it dark: home is rebuilt at night.
        Bitmap wallpaper = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(0xFF781414);
        WallpaperManager.getInstance(app).setBitmap(wallpaper);
        // The broadcast makes the manager read the wallpaper again, and awaitScope waits for that
        // work to finish.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppEventReceiverTest.awaitScope(themes.appState);
        // uiMode & 0x30 keeps the night bits of the configuration: 0x20 is night and 0x10 is not
        // night.
        assertEquals(0x20, home.get().getResources().getConfiguration().uiMode & 0x30);
        HomeActivity dark = home.get();
        setBackgroundMode(2, false);
        // Mode 2 is dark as well, so the night mode does not change and home is not rebuilt.
        assertSame(dark, home.get());
        setBackgroundMode(1, true);
        // Mode 1 gives a light home even with the dark-wallpaper hint set.
        assertEquals(0x10, home.get().getResources().getConfiguration().uiMode & 0x30);
    }
}
