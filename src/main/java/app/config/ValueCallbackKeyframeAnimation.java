package app.config;

/** An animation whose value comes only from its value callback, or the initial value without one. */
public class ValueCallbackKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    private final A initialValue;

    public ValueCallbackKeyframeAnimation(LottieValueCallback<A> valueCallback, A initialValue) {
        this.valueCallback = valueCallback;
        this.initialValue = initialValue;
    }

    @Override
    protected A valueAt(float progress) {
        return initialValue;
    }
}
