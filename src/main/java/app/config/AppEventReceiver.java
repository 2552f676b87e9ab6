/*
 * Listens for system broadcasts about locale, wallpaper, artwork, managed work profiles and
 * shortcut installs, and hands each one to a collaborator looked up through Koin. The constructor
 * sets up lazy lookups for six collaborators, builds an intent filter whose optional actions
 * depend on BuildFlags, and registers the receiver on the given context right away, so
 * constructing an instance is enough to start receiving. onReceive dispatches on the action string
 * and reads only the lazy fields its case needs, so each collaborator is looked up only when its
 * first matching broadcast arrives.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.UserHandle;

public final class AppEventReceiver extends BroadcastReceiver implements KoinComponent {

    public static final Companion Companion = new Companion(null);
    public final Context context;
    /**
     * Each lazy field holds a Koin lookup that runs on its first getValue call and is cached after
     * that; only onReceive reads them.
     */
    public final Lazy weatherLazy;
    public final Lazy profileLazy;
    public final Lazy themeLazy;
    public final Lazy settingsLazy;
    public final Lazy shortcutLazy;
    public final Lazy workerLazy;
    /**
     * Tracks whether this instance is registered with the context, so an unregister is attempted
     * only after a registration.
     */
    public boolean isRegistered;

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
        }
    }

    @Override
    public Koin getKoin() {
        // Uses Koin's default global context; this class is not a KoinScopeComponent, so every
        // resolver falls back to this context's root scope.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public AppEventReceiver(Context context) {
        this.context = context;
        // Each resolver gets this receiver as its Koin owner; the null qualifier and producer
        // arguments mean the collaborator is looked up by type alone.
        this.profileLazy = LazyKt.lazy(
            1,
            new ResolveProfileLazy(this, null, null)
        );
        this.workerLazy = LazyKt.lazy(
            1,
            new ResolveWorkerLazy(this, null, null)
        );
        this.settingsLazy = LazyKt.lazy(
            1,
            new ResolveSettingsLazy(this, null, null)
        );
        this.shortcutLazy = LazyKt.lazy(
            1,
            new ResolveShortcutLazy(this, null, null)
        );
        this.themeLazy = LazyKt.lazy(
            1,
            new ResolveThemeLazy(this, null, null)
        );
        this.weatherLazy = LazyKt.lazy(
            1,
            new ResolveWeatherLazy(this, null, null)
        );
        if (this.isRegistered) {
            context.unregisterReceiver(this);
            this.isRegistered = false;
        }
        // The filter always carries LOCALE_CHANGED and the managed-profile ADDED and REMOVED
        // actions; the other actions depend on BuildFlags, so a build with a flag set never gets
        // those broadcasts through this registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        if (!BuildFlags.wallpaperDisabled) {
            intentFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
        }
        if (!BuildFlags.muzeiDisabled) {
            intentFilter.addAction("com.google.android.apps.muzei.ACTION_ARTWORK_CHANGED");
        }
        intentFilter.addAction("android.intent.action.MANAGED_PROFILE_ADDED");
        intentFilter.addAction("android.intent.action.MANAGED_PROFILE_REMOVED");
        // The availability and unlock actions are added only when managedProfilesEnabled is set.
        if (BuildFlags.managedProfilesEnabled) {
            intentFilter.addAction("android.intent.action.MANAGED_PROFILE_AVAILABLE");
            intentFilter.addAction("android.intent.action.MANAGED_PROFILE_UNAVAILABLE");
            intentFilter.addAction("android.intent.action.MANAGED_PROFILE_UNLOCKED");
        }
        // INSTALL_SHORTCUT is gated on the same muzeiDisabled flag as the artwork action, so
        // setting that flag also keeps shortcut-install broadcasts away from onReceive.
        if (!BuildFlags.muzeiDisabled) {
            intentFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
        }
        // From this call on, onReceive can be invoked for any action in the filter.
        context.registerReceiver(this, intentFilter);
        this.isRegistered = true;
        AppLog.INSTANCE.log("Registered intent receiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UserHandle userHandle;
        // A null action matches no case, and the broadcast is ignored.
        String action = intent.getAction();
        if (action != null) {
            // The switch picks a case by the String.hashCode of the action, and each case then
            // checks the exact string with equals, so a different action that shares a hash falls
            // through to return.
            switch (action.hashCode()) {
                case -1645270254:
                    if (action.equals("android.intent.action.WALLPAPER_CHANGED")) {
                        // The filter leaves this action out when wallpaperDisabled is set, so
                        // arriving here with the flag on fails fast with an IllegalStateException
                        // instead of refreshing the palette.
                        if (BuildFlags.wallpaperDisabled) {
                            throw new IllegalStateException("Check failed.");
                        }
                        // Wallpaper and artwork changes both refresh the theme manager's wallpaper
                        // palette with the same arguments.
                        ThemeManager.updateWallpaperPalette$default(
                            (ThemeManager) this.themeLazy.getValue(),
                            true,
                            false,
                            2,
                            null
                        );
                        return;
                    }
                    return;
                case -1462075554:
                    if (action.equals("android.intent.action.MANAGED_PROFILE_UNLOCKED") && (userHandle = (UserHandle) intent.getParcelableExtra("android.intent.extra.USER")) != null && (Intrinsics.areEqual("android.intent.action.MANAGED_PROFILE_AVAILABLE", action) || Intrinsics.areEqual("android.intent.action.MANAGED_PROFILE_UNAVAILABLE", action))) {
                        new ProfileSync((ProfileManager) this.profileLazy.getValue(), userHandle);
                        return;
                    }
                    return;
                case -1238404651:
                    // For an availability change the profile's UserHandle is read from EXTRA_USER;
                    // a broadcast without it is ignored, otherwise a ProfileSync is built from the
                    // profile manager and that handle, and the instance is not kept.
                    if (action.equals("android.intent.action.MANAGED_PROFILE_UNAVAILABLE") && (userHandle = (UserHandle) intent.getParcelableExtra("android.intent.extra.USER")) != null && (Intrinsics.areEqual("android.intent.action.MANAGED_PROFILE_AVAILABLE", action) || Intrinsics.areEqual("android.intent.action.MANAGED_PROFILE_UNAVAILABLE", action))) {
                        new ProfileSync((ProfileManager) this.profileLazy.getValue(), userHandle);
                        return;
                    }
                    return;
                case -861140051:
                    if (action.equals("com.google.android.apps.muzei.ACTION_ARTWORK_CHANGED")) {
                        // Same fail-fast rule as the wallpaper case: the artwork action is
                        // registered only when muzeiDisabled is not set.
                        if (BuildFlags.muzeiDisabled) {
                            throw new IllegalStateException("Check failed.");
                        }
                        ThemeManager.updateWallpaperPalette$default(
                            (ThemeManager) this.themeLazy.getValue(),
                            true,
                            false,
                            2,
                            null
                        );
                        return;
                    }
                    return;
                case -864107122:
                    if (action.equals("android.intent.action.MANAGED_PROFILE_AVAILABLE") && (userHandle = (UserHandle) intent.getParcelableExtra("android.intent.extra.USER")) != null && (Intrinsics.areEqual("android.intent.action.MANAGED_PROFILE_AVAILABLE", action) || Intrinsics.areEqual("android.intent.action.MANAGED_PROFILE_UNAVAILABLE", action))) {
                        new ProfileSync((ProfileManager) this.profileLazy.getValue(), userHandle);
                        return;
                    }
                    return;
                case -385593787:
                    // A profile being added or removed runs the app list loader first, then builds
                    // a ProfileListRefresher from the settings holder's context and profile.
                    if (action.equals("android.intent.action.MANAGED_PROFILE_ADDED") || action.equals("android.intent.action.MANAGED_PROFILE_REMOVED")) {
                        ((AppListLoader) this.workerLazy.getValue()).run();
                        SettingsHolder settingsHolder = (SettingsHolder) this.settingsLazy.getValue();
                        new ProfileListRefresher(settingsHolder.context, settingsHolder.profile);
                        return;
                    }
                    return;
                case -19011148:
                    if (action.equals("android.intent.action.LOCALE_CHANGED")) {
                        AppLog.INSTANCE.log("ACTION_LOCALE_CHANGED");
                        // Labels and the weather language are reset only when LocaleChecker
                        // reports a real change; otherwise the broadcast is only logged.
                        if (new LocaleChecker().isLocaleChanged()) {
                            new LabelRefresher(LabelRefresher.Mode.ALL_LABELS, true);
                            ((WeatherManager) this.weatherLazy.getValue()).prefs.edit().remove("dralalio.launcher.key.WEATHER_LANGUAGE").apply();
                            return;
                        }
                        return;
                    }
                    return;
                case 555021408:
                    if (action.equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
                        // The intent is handed to the install job unchanged, and onReceive returns
                        // without waiting for the job to finish.
                        ShortcutHandler shortcutHandler = (ShortcutHandler) this.shortcutLazy.getValue();
                        // Starts the shortcut installation in the handler's scope with default context and start mode
                        BuildersKt.launch(shortcutHandler.scope, null, 0,
                            new InstallShortcutJob(shortcutHandler, intent, null), 3, null);
                        return;
                    }
                    return;
                case 1051477093:
                    // REMOVED also has its own case, with the same steps as the combined add and
                    // remove case.
                    if (action.equals("android.intent.action.MANAGED_PROFILE_REMOVED")) {
                        ((AppListLoader) this.workerLazy.getValue()).run();
                        SettingsHolder settingsHolder = (SettingsHolder) this.settingsLazy.getValue();
                        new ProfileListRefresher(settingsHolder.context, settingsHolder.profile);
                        return;
                    }
                    return;
                // Any other action is ignored.
                default:
                    return;
            }
        }
    }
}
