package app.config;

import java.util.List;

/** A drawing part that can be found by a key path and given value callbacks. */
public interface KeyPathElement {
    void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath);

    <T> void addValueCallback(T property, LottieValueCallback callback);
}
