/*
 * Takes a newly extracted wallpaper theme and stores it in the theme manager. It compares the
 * theme's dark-background and dark-text flags with the stored ones, then writes the wallpaper id,
 * the palette and any changed flags through one editor. After that it refreshes the theme mode,
 * dark text, the palette observable and the theme store as needed. With keepState true, the update
 * and notification steps are skipped.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.SharedPreferences;

public final class WallpaperSaveAction extends FunctionBase implements Function1 {
    public final ThemeManager model;
    public final boolean keepState;

    public WallpaperSaveAction(ThemeManager model, boolean keepState) {
        super(1);
        this.model = model;
        this.keepState = keepState;
    }

    @Override
    public Object invoke(Object obj) {
        WallpaperColorExtractor.WallpaperTheme theme = (WallpaperColorExtractor.WallpaperTheme) obj;
        SharedPreferences prefs = model.prefs;
        // Stored flags default to false, so on a first run a theme that supports dark counts as a
        // change.
        boolean isDarkBgChanged = prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false) != theme.supportsDarkTheme;
        boolean isDarkTextChanged = prefs.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false) != theme.supportsDarkText;
        boolean isUpdateRequire = !BuildFlags.useLegacy && !keepState;
        // With keepState false, a notification follows either a required update or a changed
        // dark-text flag. For example, a legacy build where only dark text changed still notifies.
        boolean notificationRequire = (isUpdateRequire || isDarkTextChanged) && !keepState;
        boolean shouldCommit = isUpdateRequire || notificationRequire;
        
        SharedPreferences.Editor editor = model.prefs.edit();
        editor.putInt("dralalio.launcher.key.WALLPAPER_ID", theme.wallpaperId);
        theme.palette.save(editor);

        if (isDarkBgChanged) {
            editor.putBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", theme.supportsDarkTheme);
        }
        if (isDarkTextChanged) {
            editor.putBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", theme.supportsDarkText);
        }

        // When an update or notification follows, commit blocks until the write is done; otherwise
        // apply writes asynchronously.
        if (shouldCommit) {
            editor.commit();
        } else {
            editor.apply();
        }

        if (isDarkBgChanged) {
            model.updateThemeMode();
        }
        if (isDarkTextChanged) {
            ThemeManager.setDarkTextMode$default(model, 0, 1, null);
        }
        
        // Push the new palette only if the observable was still tracking the previous one.
        WallpaperPalette newPalette = theme.palette;
        boolean wasInSync = Intrinsics.areEqual(model.paletteObservable.get(), model.palette);
        model.palette = newPalette;
        // setValue is skipped when the observable already holds an equal palette.
        if (wasInSync && !Intrinsics.areEqual(newPalette, model.paletteObservable.get())) {
            model.paletteObservable.setValue(newPalette);
        }

        if (notificationRequire) {
            model.themeStore.update(model.appState);
        }
        if (isUpdateRequire) {
            // The request flag is set before listeners receive the ThemeEvent.
            model.themeStore.state.updateRequested.set(true);
            model.themeStore.state.notifyListeners(ThemeEvent.INSTANCE);
        }
        
        return Unit.INSTANCE;
    }
}
