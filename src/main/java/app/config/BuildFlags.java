package app.config;

import android.os.Build;

/** Features of this build and of the device's Android version. */
public final class BuildFlags {
    public static final boolean wallpaperDisabled = false;
    public static final boolean muzeiDisabled = false;
    public static final boolean managedProfilesEnabled = Build.VERSION.SDK_INT >= 24;
    public static final boolean fullScreenGesturesSupported = Build.VERSION.SDK_INT >= 29;
    public static final boolean disableTints = false;
    public static final boolean supportsSystemDarkBackground = Build.VERSION.SDK_INT >= 29;
    /** Background modes 0 and 3 follow the system's night mode, not light, when the wallpaper is not dark (Android 9+). */
    public static final boolean autoBackgroundDisabled = Build.VERSION.SDK_INT >= 28;
    public static final boolean hasWallpaperId = Build.VERSION.SDK_INT >= 24;
    public static final boolean hasWallpaperColors = Build.VERSION.SDK_INT >= 27;
    public static final boolean useLegacy = false;
    public static final boolean lockScreenWorkaroundDisabled = false;
}
