package app.config;

import android.graphics.Path;

/** A drawing part that gives a path for others to fill or stroke. */
public interface PathContent extends Content {
    Path getPath();
}
