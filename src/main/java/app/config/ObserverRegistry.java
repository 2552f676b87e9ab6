package app.config;

import java.util.Collections;
import java.util.List;

/** The empty child list of every preference observer that has no children of its own. */
public final class ObserverRegistry {
    public static final List<PreferenceObserver> children = Collections.emptyList();
}
