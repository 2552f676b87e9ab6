/*
 * Base for a settings entry that watches shared preferences on behalf of an owner, copying the
 * owner's context, preferences and remote config at construction. The constructor registers the
 * listener at once, so each observer stays registered until release runs. Subclasses supply the
 * summary text and build the Preference state. requestUpdate marks the owner's theme state for
 * update and notifies its listeners with CloseActivityAction.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public abstract class PreferenceObserver implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final PreferenceOwner owner;
    public final String prefKey;
    public final Context context;
    public final SharedPreferences preferences;
    public final RemoteConfig remoteConfig;


    public PreferenceObserver(PreferenceOwner owner, String prefKey) {
        this.owner = owner;
        this.prefKey = prefKey;
        this.context = owner.context;
        this.preferences = owner.preferences;
        this.remoteConfig = owner.remoteConfig;
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    public abstract String getSummary();

    public abstract Preference createState(HostActivity host, final Preference.Builder parentBuilder);

    public void onAttached() {}

    public void release() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        // Children are released recursively, so releasing the root of an observer tree unregisters
        // every observer in it.
        getChildObservers().forEach(PreferenceObserver::release);
    }

    /**
     * The default is the shared, empty ObserverRegistry.children list: an observer without an
     * override has no children to release.
     */
    public List<PreferenceObserver> getChildObservers() {
        return ObserverRegistry.children;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }

    public final void requestUpdate() {
        ThemeState directState = owner.themeStore.state;

        // The flag is set before listeners are notified, so any listener that reads
        // updateRequested sees true.
        directState.updateRequested.set(true);
        directState.notifyListeners(CloseActivityAction.INSTANCE);
    }

    public PreferenceItem newBinding(ParentView parent, PreferenceItem.Factory factory) {
        return new PreferenceItem(parent, factory, 0, false, 12);
    }
}
