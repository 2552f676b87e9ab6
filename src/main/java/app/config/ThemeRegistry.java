package app.config;

import android.app.Activity;
import android.content.res.Configuration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app-wide night mode (-1 follow the system, 1 no, 2 yes) and the live activities it is
 * applied to.
 */
public final class ThemeRegistry {
    public static int defaultNightMode = -100;
    public static final Object delegatesLock = new Object();
    public static final List<WeakReference<ThemeRegistry>> delegates = new ArrayList<>();

    public final Activity activity;
    public int appliedMode;

    public ThemeRegistry(Activity activity) {
        this.activity = activity;
        this.appliedMode = defaultNightMode;
        synchronized (delegatesLock) {
            delegates.add(new WeakReference<>(this));
        }
    }

    /** The configuration with the night mode applied, for the activity's base context. */
    public static Configuration apply(Configuration base) {
        Configuration config = new Configuration(base);
        if (defaultNightMode == 1 || defaultNightMode == 2) {
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                    | (defaultNightMode == 2 ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
        }
        return config;
    }

    /** Rebuilds the activity when the night mode changed since it was built. */
    public void applyDayNight() {
        if (appliedMode != defaultNightMode) {
            appliedMode = defaultNightMode;
            activity.recreate();
        }
    }

    public void remove() {
        synchronized (delegatesLock) {
            for (Iterator<WeakReference<ThemeRegistry>> it = delegates.iterator(); it.hasNext(); ) {
                ThemeRegistry delegate = it.next().get();
                if (delegate == null || delegate == this) {
                    it.remove();
                }
            }
        }
    }
}
