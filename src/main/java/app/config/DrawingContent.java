package app.config;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/** A drawing part that paints itself and reports its bounds. */
public interface DrawingContent extends Content {
    void draw(Canvas canvas, Matrix matrix, int alpha);

    void getBounds(RectF outBounds, Matrix matrix, boolean applyParents);
}
