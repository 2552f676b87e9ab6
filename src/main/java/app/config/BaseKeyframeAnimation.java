package app.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that changes with the animation's progress (0 to 1). A value callback, once set,
 * gives the value instead. Listeners hear of each progress change.
 */
public abstract class BaseKeyframeAnimation<K, A> {
    public final List<AnimationListener> listeners = new ArrayList<>();
    protected LottieValueCallback<A> valueCallback;
    protected float progress;

    public interface AnimationListener {
        void onValueChanged();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        for (AnimationListener listener : listeners) {
            listener.onValueChanged();
        }
    }

    public void setValueCallback(LottieValueCallback<A> valueCallback) {
        this.valueCallback = valueCallback;
    }

    public A getValue() {
        return valueCallback != null ? valueCallback.getValue() : valueAt(progress);
    }

    protected abstract A valueAt(float progress);
}
