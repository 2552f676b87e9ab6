/*
 * Forwards four lifecycle events of the home activity to a shared list of listeners, calling each
 * one in list order. Events from any other activity are ignored. The application registers one
 * instance, and other parts add to or remove from its public list.
 */
package dralalio.launcher.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.config.HomeListener;
import dralalio.launcher.ui.HomeActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the home activity's start, resume, pause and stop to its listeners. A listener may remove
 * itself while it is called.
 */
public final class HomeActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Each loop walks a snapshot taken when it starts, so removal during a call does not throw. A
     * listener removed mid-pass by another one is still called in that pass.
     */
    public final List<HomeListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof HomeActivity) {
            for (HomeListener listener : listeners) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof HomeActivity) {
            for (HomeListener listener : listeners) {
                listener.onHomeResume();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof HomeActivity) {
            for (HomeListener listener : listeners) {
                listener.onHomePause();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof HomeActivity) {
            for (HomeListener listener : listeners) {
                listener.onStop();
            }
        }
    }

    /**
     * Creation, state saving and destruction are not passed on.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
