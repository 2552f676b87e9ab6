/*
 * Holds the shared dependencies that a settings screen reads: the context, the app's settings
 * store, remote values, the theme store, the flag repository and the analytics tracker. All six
 * are passed once to the constructor, and each field is final.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

/** What the settings screens read: the app's settings, remote values, themes, pro state and analytics. */
public final class PreferenceOwner {
    public final Context context;
    public final SharedPreferences preferences;
    public final RemoteConfig remoteConfig;
    public final ThemeStore themeStore;
    public final FlagRepository app;
    public final AnalyticsTracker analytics;

    public PreferenceOwner(Context context, SharedPreferences preferences, RemoteConfig remoteConfig, ThemeStore themeStore,
                           FlagRepository app, AnalyticsTracker analytics) {
        this.context = context;
        this.preferences = preferences;
        this.remoteConfig = remoteConfig;
        this.themeStore = themeStore;
        this.app = app;
        this.analytics = analytics;
    }
}
