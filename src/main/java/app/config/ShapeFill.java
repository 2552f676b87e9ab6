/*
 * Paints a solid fill for a shape. It merges the path contents that follow it into one path under
 * the given matrix and draws that path with an animated color and opacity. The color and opacity
 * animations are registered with the owning layer, and each change reaches onValueChanged, which
 * invalidates the drawable. Value callbacks can replace the color or opacity values at runtime, or
 * attach a color filter animation.
 */
package app.config;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ShapeFill implements DrawingContent, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
    public final String name;
    public final boolean hidden;
    public final LottieDrawable lottieDrawable;
    public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    public final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    public final Path path = new Path();
    public final Paint paint = new LottiePaint(Paint.ANTI_ALIAS_FLAG);
    public final List<PathContent> pathContents = new ArrayList();
    public final BaseLayer layer;

    public ShapeFill(LottieDrawable lottieDrawable, BaseLayer layer, ShapeFillModel fill) {
        this.layer = layer;
        this.name = fill.name;
        this.hidden = fill.hidden;
        this.lottieDrawable = lottieDrawable;
        // Animations are built only when the model supplies both color and opacity; otherwise both
        // fields stay null.
        if (fill.color != null && fill.opacity != null) {
            this.path.setFillType(fill.fillType);
            BaseKeyframeAnimation<Integer, Integer> createAnimation = fill.color.createAnimation();
            this.colorAnimation = createAnimation;
            // Subscribing this fill routes every change of the animation to onValueChanged.
            createAnimation.listeners.add(this);
            layer.addAnimation(createAnimation);
            BaseKeyframeAnimation<Integer, Integer> createAnimation2 = fill.opacity.createAnimation();
            this.opacityAnimation = createAnimation2;
            createAnimation2.listeners.add(this);
            layer.addAnimation(createAnimation2);
            return;
        }
        this.opacityAnimation = null;
        this.colorAnimation = null;
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback callback) {
        if (property == LottieProperty.COLOR) {
            this.colorAnimation.setValueCallback(callback);
        } else if (property == LottieProperty.OPACITY) {
            this.opacityAnimation.setValueCallback(callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // Any earlier color filter animation is first removed from the layer's animation list,
            // so the replaced one is no longer held there.
            BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilterAnimation;
            if (baseKeyframeAnimation != null) {
                this.layer.animations.remove(baseKeyframeAnimation);
            }
            // A null callback only clears the color filter animation field.
            if (callback == null) {
                this.colorFilterAnimation = null;
                return;
            }
            // The new animation takes its values from the callback, and it is subscribed and
            // registered like the color and opacity animations.
            ValueCallbackKeyframeAnimation valueCallbackKeyframeAnimation = new ValueCallbackKeyframeAnimation(callback, null);
            this.colorFilterAnimation = valueCallbackKeyframeAnimation;
            valueCallbackKeyframeAnimation.listeners.add(this);
            this.layer.addAnimation(this.colorFilterAnimation);
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int alpha) {
        if (this.hidden) {
            return;
        }
        // The cast requires colorAnimation to be a ColorKeyframeAnimation; the paint color comes
        // from interpolating its start and end colors.
        ColorKeyframeAnimation valueAnimation = (ColorKeyframeAnimation) this.colorAnimation;
        this.paint.setColor(valueAnimation.interpolateColor(valueAnimation.getStartColor(), valueAnimation.getEndColor()));
        // Opacity is a percentage scaled by the incoming alpha. For example, alpha 255 with
        // opacity 50 gives 1.0 × 50 / 100 × 255 = 127.5, which truncates to 127.
        int intValue = (int) (((alpha / 255.0f) * this.opacityAnimation.getValue().intValue()) / 100.0f * 255.0f);
        // The result is clamped to the 0–255 range that Paint.setAlpha accepts.
        this.paint.setAlpha(Math.max(0, Math.min(255, intValue)));
        BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilterAnimation;
        if (baseKeyframeAnimation != null) {
            this.paint.setColorFilter(baseKeyframeAnimation.getValue());
        }
        // The shared path is rebuilt on each draw, and each child path is transformed by the
        // matrix as it is added.
        this.path.reset();
        for (int i = 0; i < this.pathContents.size(); i++) {
            this.path.addPath(this.pathContents.get(i).getPath(), matrix);
        }
        canvas.drawPath(this.path, this.paint);
        LottieLog.endSection("");
    }

    @Override
    public void getBounds(RectF outBounds, Matrix matrix, boolean applyParents) {
        // The same merged path is built as in draw, so the bounds match what gets painted.
        this.path.reset();
        for (int i = 0; i < this.pathContents.size(); i++) {
            this.path.addPath(this.pathContents.get(i).getPath(), matrix);
        }
        this.path.computeBounds(outBounds, false);
        // Bounds are widened by one unit on every side. For example, a path from (0,0) to (10,10)
        // reports (-1,-1) to (11,11).
        outBounds.set(outBounds.left - 1.0f, outBounds.top - 1.0f, outBounds.right + 1.0f, outBounds.bottom + 1.0f);
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only PathContent items that come after this fill are collected, and other types are
        // ignored. Each call appends to the list without clearing it.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);
            if (content instanceof PathContent) {
                this.pathContents.add((PathContent) content);
            }
        }
    }

    @Override
    public void onValueChanged() {
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // Key-path matching is delegated to MiscUtils, with this fill as the matched element.
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public String getName() {
        return this.name;
    }
}
