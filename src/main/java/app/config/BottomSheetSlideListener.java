/*
 * Forwards each animation frame's float value to the bottom sheet behavior's slide callback.
 */
package app.config;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public BottomSheetSlideListener(final BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        final float value = ((Float)animation.getAnimatedValue()).floatValue();
        // The callback is read on every frame, so setting or clearing it mid-animation takes
        // effect at the next update; frames with no callback are skipped.
        final SlideCallback callback = this.behavior.callback;
        if (callback != null) {
            callback.onSlide(value);
        }
    }
}
