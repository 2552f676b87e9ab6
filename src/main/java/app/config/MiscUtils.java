package app.config;

import java.util.List;

/** Helpers of the drawing parts. */
public final class MiscUtils {
    private MiscUtils() {
    }

    /**
     * Adds the element to the accumulator when the key at depth is the path's last and names it
     * (or is "*"); the added path is the partial path plus the element's name.
     */
    public static void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                                      KeyPath currentPartialKeyPath, KeyPathElement element) {
        String name = ((Content) element).getName();
        if (depth != keyPath.keys.size() - 1) {
            return;
        }
        String key = keyPath.keys.get(depth);
        if (key.equals("*") || key.equals(name)) {
            KeyPath resolved = currentPartialKeyPath.addKey(name);
            resolved.resolvedElement = element;
            accumulator.add(resolved);
        }
    }
}
