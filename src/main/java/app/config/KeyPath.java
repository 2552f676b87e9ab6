package app.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A path of part names, "*" matching any one name; a resolved path also holds its element. */
public final class KeyPath {
    public final List<String> keys;
    public KeyPathElement resolvedElement;

    public KeyPath(String... keys) {
        this.keys = Arrays.asList(keys);
    }

    KeyPath addKey(String key) {
        List<String> added = new ArrayList<>(keys);
        added.add(key);
        return new KeyPath(added.toArray(new String[0]));
    }
}
