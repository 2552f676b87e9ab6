/*
 * Paints each drawing content in list order, handing it a fresh matrix and the stored alpha.
 * setAlpha invalidates, so the next draw uses the new value.
 */
package app.config;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** A drawable that paints its drawing parts in order, with its alpha. */
public class LottieDrawable extends Drawable {
    public final List<DrawingContent> contents = new ArrayList<>();
    private int alpha = 255;

    @Override
    public void draw(Canvas canvas) {
        Matrix matrix = new Matrix();
        for (DrawingContent content : contents) {
            content.draw(canvas, matrix, alpha);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the alpha, so views behind it are still drawn.
        return PixelFormat.TRANSLUCENT;
    }
}
