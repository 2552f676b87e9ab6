/*
 * Loads the launcher's wallpaper color palette and theme settings from SharedPreferences and maps
 * them to Android style resources for the home, settings and details screens. The constructor
 * rebuilds the palette from stored colors, falling back to a fresh extraction or a default
 * palette. It then applies the night mode and the dark-text choice, and last registers itself as a
 * preference listener. Style lookups go through the ThemeResolver built around this manager.
 * updateThemeMode writes a process-wide night mode into ThemeRegistry and reapplies it to live
 * delegates, while setDarkTextMode records the text choice and broadcasts the resulting home theme
 * id.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.util.SwitchCaseException;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class ThemeManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Shared stateless helper; the constructor argument is ignored, so passing null is fine.
     */
    public static final NightModeHelper Companion = new NightModeHelper(null);
    public final AppScope appState;
    public final Context context;
    public final SharedPreferences prefs;
    public final ThemeStore themeStore;
    public final DialogManager dialogManager;
    public final ThemeBroadcaster themeBroadcaster;
    /**
     * Starts out holding the palette chosen in the constructor.
     */
    public final ObservableValue<WallpaperPalette> paletteObservable;
    public final WallpaperManager wallpaperManager;
    public final ThemeResolver themeResolver;

    /**
     * Set back to null by onSharedPreferenceChanged whenever the shift-wallpaper key changes.
     */
    public Float wallpaperShiftCache;

    public WallpaperPalette palette;

    /**
     * Written only by setDarkTextMode, from the stored mode or an explicit override.
     */
    public boolean darkText;

    /**
     * Read once in the constructor; the preference listener does not refresh it.
     */
    public boolean useBlackAsDarkTheme;

    public ThemeManager(AppScope appState, Context context, SharedPreferences prefs, ThemeStore themeStore, DialogManager dialogManager, ThemeBroadcaster themeBroadcaster) {
        this.appState = appState;
        this.context = context;
        this.prefs = prefs;
        this.themeStore = themeStore;
        this.dialogManager = dialogManager;
        this.themeBroadcaster = themeBroadcaster;
        WallpaperPalette.Companion companion = WallpaperPalette.Companion;
        Objects.requireNonNull(companion);
        // A stored primary color of 0 means no palette was saved, so the default palette is used.
        int primaryColor = prefs.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR", 0);
        WallpaperPalette palette = null;
        if (primaryColor == 0) {
            palette = companion.defaultPalette(context);
        } else {
            int primaryTitleTextColor = prefs.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_TITLE_TEXT_COLOR", 0);
            int primaryBodyTextColor = prefs.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_BODY_TEXT_COLOR", 0);
            int primaryBackgroundColor = prefs.getInt("dralalio.launcher.key.WALLPAPER_COLOR_PRIMARY_BACKGROUND", 0);
            int primaryLargeSurfaceColor = prefs.getInt("dralalio.launcher.key.WALLPAPER_COLOR_PRIMARY_LARGE_SURFACE", 0);
            int materialYouFallbackColorFamily = prefs.getInt("dralalio.launcher.key.WALLPAPER_MATERIAL_YOU_FALLBACK_COLOR_FAMILY", 0);
            // The stored palette is rebuilt only when title, body and background colors are all
            // non-zero; the large-surface color and fallback family may still be 0.
            if (primaryTitleTextColor != 0 && primaryBodyTextColor != 0 && primaryBackgroundColor != 0) {
                palette = new WallpaperPalette(primaryColor, primaryTitleTextColor, primaryBodyTextColor, primaryBackgroundColor, primaryLargeSurfaceColor, materialYouFallbackColorFamily, null);
            } else {
                boolean darkText = prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false);
                boolean darkBackground = prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false);
                // Packs two flags into one value: bit 1 is dark background and bit 0 is dark text.
                // For example, dark background with light text gives 2, and both dark gives 3.
                int colorMode = (darkBackground ? 2 : 0) | (darkText ? 1 : 0);
                WallpaperPalette extracted = companion.extractPalette(context, primaryColor, colorMode);
                // A successful extraction is written back, so the next start can take the
                // stored-colors branch; apply() commits asynchronously. A null result falls back
                // to the default palette.
                if (extracted != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    extracted.save(editor);
                    editor.apply();
                    palette = extracted;
                } else {
                    palette = companion.defaultPalette(context);
                }
            }
        }
        this.palette = palette;
        this.useBlackAsDarkTheme = prefs.getBoolean("dralalio.launcher.key.USE_BLACK_AS_DARK_THEME", false);
        this.paletteObservable = new ObservableValue<>(this.palette);
        this.wallpaperManager = WallpaperManager.getInstance(context);
        // Created after palette and useBlackAsDarkTheme are assigned, so both hold their loaded
        // values when the resolver is handed this.
        this.themeResolver = new ThemeResolver(this);
        // Night mode is settled before the dark-text step, which dispatches a home theme id that
        // is resolved through themeResolver.
        updateThemeMode();
        // Mask bit 1 tells the helper to ignore the 0 argument and use the stored dark-text mode.
        setDarkTextMode$default(this, 0, 1, null);
        // Registered last, after every field is set, so a preference change cannot reach a partly
        // built object.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void refreshWallpaperPalette() {
        // Mask bit 2 forces recreate to false, so this requests an extraction with neither a
        // forced update nor recreation.
        updateWallpaperPalette$default(this, false, false, 2, null);
    }

    public static final class NightModeHelper {
        public NightModeHelper(ConstructorMarker constructorMarker) {
        }

        public final boolean isNightMode(Context context) {
            // Application contexts are refused with IllegalArgumentException; the caller must pass
            // a context whose resources carry a UI configuration.
            if (context instanceof Application) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // True only when night mode is explicitly on.
            return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    /**
     * The black theme takes priority over any tint. Otherwise, when tints are enabled, colorFamily
     * 0 keeps the base SettingsTheme, 1 to 8 select a tint, and any other value throws
     * SwitchCaseException. For example, family 5 gives SettingsTheme_LightBlueTint. With
     * BuildFlags.disableTints set, the base theme is used for every family.
     */
    public final int getSettingsThemeResId() {
        ThemeResolver resolver = this.themeResolver;
        boolean blackTheme = resolver.isBlackTheme();
        int resId = R.style.SettingsTheme;
        if (blackTheme) {
            resId = R.style.SettingsTheme_Black;
        } else if (!BuildFlags.disableTints) {
            switch (resolver.getPalette().colorFamily) {
                case 0:
                    break;
                case 1:
                    resId = R.style.SettingsTheme_OrangeTint;
                    break;
                case 2:
                    resId = R.style.SettingsTheme_RedTint;
                    break;
                case 3:
                    resId = R.style.SettingsTheme_PurpleTint;
                    break;
                case 4:
                    resId = R.style.SettingsTheme_IndigoTint;
                    break;
                case 5:
                    resId = R.style.SettingsTheme_LightBlueTint;
                    break;
                case 6:
                    resId = R.style.SettingsTheme_TealTint;
                    break;
                case 7:
                    resId = R.style.SettingsTheme_LightGreenTint;
                    break;
                case 8:
                    resId = R.style.SettingsTheme_YellowTint;
                    break;
                default:
                    throw new SwitchCaseException(resolver.getPalette().colorFamily);
            }
        }
        return resId;
    }

    /**
     * Same choice as getSettingsThemeResId, applied to the DetailsTheme family: black first, then
     * one of eight tints by colorFamily, with family 0 or disabled tints giving the base style.
     */
    public final int getDetailsThemeResId() {
        ThemeResolver resolver = this.themeResolver;
        boolean blackTheme = resolver.isBlackTheme();
        int resId = R.style.DetailsTheme;
        if (blackTheme) {
            resId = R.style.DetailsTheme_Black;
        } else if (!BuildFlags.disableTints) {
            switch (resolver.getPalette().colorFamily) {
                case 0:
                    break;
                case 1:
                    resId = R.style.DetailsTheme_OrangeTint;
                    break;
                case 2:
                    resId = R.style.DetailsTheme_RedTint;
                    break;
                case 3:
                    resId = R.style.DetailsTheme_PurpleTint;
                    break;
                case 4:
                    resId = R.style.DetailsTheme_IndigoTint;
                    break;
                case 5:
                    resId = R.style.DetailsTheme_LightBlueTint;
                    break;
                case 6:
                    resId = R.style.DetailsTheme_TealTint;
                    break;
                case 7:
                    resId = R.style.DetailsTheme_LightGreenTint;
                    break;
                case 8:
                    resId = R.style.DetailsTheme_YellowTint;
                    break;
                default:
                    throw new SwitchCaseException(resolver.getPalette().colorFamily);
            }
        }
        return resId;
    }

    /**
     * Each branch passes a light-text and dark-text pair to selectDarkTextStyle, which returns one
     * of the two. Disabled tints and colorFamily 0 both yield the untinted pair. Unknown families
     * throw SwitchCaseException, just as in the other lookups.
     */
    public final int getHomeThemeResId() {
        ThemeResolver resolver = this.themeResolver;
        int resId;
        if (resolver.isBlackTheme()) {
            resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors_Black, R.style.BaseHomeTheme_Extras_Colors_DarkText_Black);
        } else if (BuildFlags.disableTints) {
            resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors, R.style.BaseHomeTheme_Extras_Colors_DarkText);
        } else {
            switch (resolver.getPalette().colorFamily) {
                case 0:
                    resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors, R.style.BaseHomeTheme_Extras_Colors_DarkText);
                    break;
                case 1:
                    resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors_OrangeTint, R.style.BaseHomeTheme_Extras_Colors_DarkText_OrangeTint);
                    break;
                case 2:
                    resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors_RedTint, R.style.BaseHomeTheme_Extras_Colors_DarkText_RedTint);
                    break;
                case 3:
                    resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors_PurpleTint, R.style.BaseHomeTheme_Extras_Colors_DarkText_PurpleTint);
                    break;
                case 4:
                    resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors_IndigoTint, R.style.BaseHomeTheme_Extras_Colors_DarkText_IndigoTint);
                    break;
                case 5:
                    resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors_LightBlueTint, R.style.BaseHomeTheme_Extras_Colors_DarkText_LightBlueTint);
                    break;
                case 6:
                    resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors_TealTint, R.style.BaseHomeTheme_Extras_Colors_DarkText_TealTint);
                    break;
                case 7:
                    resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors_LightGreenTint, R.style.BaseHomeTheme_Extras_Colors_DarkText_LightGreenTint);
                    break;
                case 8:
                    resId = resolver.selectDarkTextStyle(R.style.BaseHomeTheme_Extras_Colors_YellowTint, R.style.BaseHomeTheme_Extras_Colors_DarkText_YellowTint);
                    break;
                default:
                    throw new SwitchCaseException(resolver.getPalette().colorFamily);
            }
        }
        return resId;
    }

    /** The theme of screens shown over other apps, such as the add-item dialog. */
    public final int getDefaultTheme() {
        // Shares the details style, so any change to getDetailsThemeResId also changes this.
        return getDetailsThemeResId();
    }

    /**
     * Stored text-color mode, defaulting to 0. The labels below name 0 automatic, 1 light and 2
     * dark.
     */
    public final int getDarkTextMode() {
        return this.prefs.getInt("dralalio.launcher.key.DARK_TEXT_MODE", 0);
    }

    /**
     * Accepts only modes 0 to 2; any other value throws SwitchCaseException rather than returning
     * a blank label.
     */
    public final CharSequence getTextColorLabel(int mode) {
        int resId;
        switch (mode) {
            case 0:
                resId = R.string.text_color_automatic;
                break;
            case 1:
                resId = R.string.text_color_light;
                break;
            case 2:
                resId = R.string.text_color_dark;
                break;
            default:
                throw new SwitchCaseException(mode);
        }
        return this.context.getText(resId);
    }

    /**
     * Stored background mode from 0 to 3, defaulting to 0, which is interpreted by
     * updateThemeMode.
     */
    public final int getDarkBackgroundMode() {
        return this.prefs.getInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", 0);
    }

    public final CharSequence getBackgroundColorLabel(int mode) {
        int resId;
        switch (mode) {
            case 0:
                // The label for mode 0 depends on build flags: system when a system dark
                // background is supported, else automatic unless auto background is disabled, else
                // hybrid, the same label as mode 3.
                if (BuildFlags.supportsSystemDarkBackground) {
                    resId = R.string.background_color_system;
                    break;
                } else if (!BuildFlags.autoBackgroundDisabled) {
                    resId = R.string.background_color_automatic;
                    break;
                } else {
                    resId = R.string.background_color_hybrid;
                    break;
                }
            case 1:
                resId = R.string.background_color_light;
                break;
            case 2:
                resId = R.string.background_color_dark;
                break;
            case 3:
                resId = R.string.background_color_hybrid;
                break;
            default:
                throw new SwitchCaseException(mode);
        }
        return this.context.getText(resId);
    }

    public final void updateThemeMode() {
        int mode;
        // Modes 0 and 3 consult the wallpaper dark-background flag when mode is 3 or no system
        // dark background is supported. Mode 1 maps to 1 and mode 2 to 2. For example, mode 3 with
        // WALLPAPER_DARK_BACKGROUND true gives 2. With that flag false and auto background
        // disabled it gives -1, otherwise 1.
        int darkBackgroundMode = getDarkBackgroundMode();
        switch (darkBackgroundMode) {
            case 0:
            case 3:
                if ((!BuildFlags.supportsSystemDarkBackground || darkBackgroundMode == 3)
                        && this.prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false)) {
                    mode = 2;
                    break;
                } else if (BuildFlags.autoBackgroundDisabled) {
                    mode = -1;
                    break;
                } else {
                    mode = 1;
                    break;
                }
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            default:
                throw new SwitchCaseException(darkBackgroundMode);
        }
        // Only values from -1 to 3 are stored, and delegates are touched only when the value
        // actually changes, so repeated calls with the same setting do nothing.
        if ((mode == -1 || mode == 0 || mode == 1 || mode == 2 || mode == 3) && ThemeRegistry.defaultNightMode != mode) {
            ThemeRegistry.defaultNightMode = mode;
            // Reapply the new night mode to every registered instance that is still alive.
            synchronized (ThemeRegistry.delegatesLock) {
                for (WeakReference<ThemeRegistry> reference : ThemeRegistry.delegates) {
                    ThemeRegistry delegate = reference.get();
                    if (delegate != null) {
                        delegate.applyDayNight();
                    }
                }
            }
        }
    }

    public static void updateWallpaperPalette$default(ThemeManager themeManager, boolean forceUpdate, boolean recreate, int mask, Object marker) {
        // Mask bit 2 resets recreate to false; forceUpdate is always taken as given.
        if ((mask & 2) != 0) {
            recreate = false;
        }
        // The extractor is built and not kept. WallpaperSaveAction receives this manager and the
        // recreate flag for when extraction completes.
        new WallpaperColorExtractor(themeManager.appState, themeManager.prefs, themeManager.context, themeManager.wallpaperManager, forceUpdate, new WallpaperSaveAction(themeManager, recreate));
    }

    public final void setDarkTextMode(int mode) {
        boolean darkText;
        // Mode 0 follows the wallpaper's stored dark-text flag, mode 1 forces light text and mode
        // 2 forces dark text. Any other value throws SwitchCaseException before darkText is
        // changed.
        switch (mode) {
            case 0:
                darkText = this.prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false);
                break;
            case 1:
                darkText = false;
                break;
            case 2:
                darkText = true;
                break;
            default:
                throw new SwitchCaseException(mode);
        }
        // darkText is assigned before the home theme id is computed and dispatched, so the
        // broadcast reflects the new choice.
        this.darkText = darkText;
        this.themeBroadcaster.dispatchThemeChanged(getHomeThemeResId());
    }

    public static void setDarkTextMode$default(ThemeManager themeManager, int mode, int mask, Object marker) {
        // Mask bit 1 replaces the mode argument with the stored DARK_TEXT_MODE preference.
        if ((mask & 1) != 0) {
            mode = themeManager.getDarkTextMode();
        }
        themeManager.setDarkTextMode(mode);
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the shift-wallpaper key is handled here. Changes to the text or background modes
        // are not reapplied by this listener.
        if (Intrinsics.areEqual(key, "dralalio.launcher.key.SHIFT_WALLPAPER")) {
            this.wallpaperShiftCache = null;
        }
    }
}
