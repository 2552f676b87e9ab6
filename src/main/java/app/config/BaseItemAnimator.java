package app.config;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * A DefaultItemAnimator whose add, remove, move and change animations all last durationMs times
 * durationScale.
 */
public abstract class BaseItemAnimator extends DefaultItemAnimator {
    public final float durationScale;
    /** Starts as the system's short animation time; subclasses may set their own. */
    public long durationMs;
    /** When false, canReuseUpdatedViewHolder reuses every updated holder. */
    public boolean reuseEnabled = true;

    /**
     * Bit 2 of mask leaves durationScale at its default, 1.
     */
    public BaseItemAnimator(final Context context, final float durationScale, final int mask) {
        this.durationScale = (mask & 2) != 0 ? 1.0F : durationScale;
        durationMs = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public long getAddDuration() {
        return scaledDuration();
    }

    @Override
    public long getRemoveDuration() {
        return scaledDuration();
    }

    @Override
    public long getMoveDuration() {
        return scaledDuration();
    }

    @Override
    public long getChangeDuration() {
        return scaledDuration();
    }

    private long scaledDuration() {
        return (long) (durationMs * durationScale);
    }
}
