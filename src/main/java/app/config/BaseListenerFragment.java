/*
 * Abstract fragment base that keeps an insertion-ordered set of listeners, so registering the same
 * listener twice has no effect.
 */
package app.config;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

public abstract class BaseListenerFragment<S> extends Fragment {
    public final LinkedHashSet<Listener<S>> listeners = new LinkedHashSet<>();

    public boolean addListener(Listener<S> listener) {
        return this.listeners.add(listener);
    }
}
