/*
 * A builder for WallpaperState that always starts from WallpaperState's default instance.
 */
package app.config;

public final class WallpaperStateBuilder extends GeneratedBuilder<WallpaperState, WallpaperStateBuilder> {
    public WallpaperStateBuilder(BuilderTag tag) {
        super(WallpaperState.getDefaultInstance());
    }
}
