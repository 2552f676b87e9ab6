package app.config;

/** A colour animated from a start to an end colour, each ARGB channel in a straight line. */
public class ColorKeyframeAnimation extends BaseKeyframeAnimation<Integer, Integer> {
    private final int startColor;
    private final int endColor;

    public ColorKeyframeAnimation(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    /** The colour at the current progress, or the value callback's colour when one is set. */
    public int interpolateColor(int start, int end) {
        if (valueCallback != null) {
            return valueCallback.getValue();
        }
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = (start >>> shift) & 0xff;
            int to = (end >>> shift) & 0xff;
            color |= (from + Math.round((to - from) * progress)) << shift;
        }
        return color;
    }

    @Override
    protected Integer valueAt(float progress) {
        return interpolateColor(startColor, endColor);
    }
}
