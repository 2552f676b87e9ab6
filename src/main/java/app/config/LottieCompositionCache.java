/*
 * Process-wide cache of animation compositions keyed by string. It holds at most 20 entries and
 * evicts the least recently used one.
 */
package app.config;

import android.util.LruCache;

public class LottieCompositionCache {
    public static final LottieCompositionCache instance = new LottieCompositionCache();
    public final LruCache<String, LottieComposition> cache = new LruCache<>(20);

    public void addComposition(String str, LottieComposition lottieComposition) {
        // A null key is skipped because LruCache.put rejects null keys.
        if (str == null) {
            return;
        }
        this.cache.put(str, lottieComposition);
    }
}
