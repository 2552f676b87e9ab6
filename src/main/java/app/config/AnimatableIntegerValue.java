package app.config;

/** A whole number from start to end, such as a fill's opacity in percent. */
public class AnimatableIntegerValue {
    public final int start;
    public final int end;

    public AnimatableIntegerValue(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public BaseKeyframeAnimation<Integer, Integer> createAnimation() {
        return new BaseKeyframeAnimation<Integer, Integer>() {
            @Override
            protected Integer valueAt(float progress) {
                return start + Math.round((end - start) * progress);
            }
        };
    }
}
