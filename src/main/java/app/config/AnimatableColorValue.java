/*
 * Stores a start and end colour and makes a colour animation between them.
 */
package app.config;

/** A fill's colour from start to end. */
public class AnimatableColorValue {
    public final int startColor;
    public final int endColor;

    public AnimatableColorValue(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * Each call returns a new animation, so progress is never shared.
     */
    public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
        return new ColorKeyframeAnimation(startColor, endColor);
    }
}
