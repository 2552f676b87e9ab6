package app.config;

import java.util.ArrayList;
import java.util.List;

/** The child observers shared by every preference observer that has none of its own. */
public final class ObserverRegistry {
    public static final List<PreferenceObserver> children = new ArrayList<>();
}
