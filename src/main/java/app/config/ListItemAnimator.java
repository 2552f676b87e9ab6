/*
 * Configures a RecyclerView item animator with a 120 ms duration and custom rules for reusing
 * updated holders and for in-place changes of swipe or reorder holders.
 */
package app.config;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ListItemAnimator extends BaseItemAnimator {

    public static final Companion Companion = new Companion(null);

    public ListItemAnimator(final Context context) {
        super(context, 0.0F, 2);
        durationMs = 120;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(final RecyclerView.ViewHolder viewHolder) {
        // True when the holder is dismissed or reuseEnabled is false, else the superclass decides;
        // the cast requires every holder to be a DismissableViewHolder.
        return ((DismissableViewHolder) viewHolder).isDismissed() || !reuseEnabled || super.canReuseUpdatedViewHolder(viewHolder);
    }

    @Override
    public boolean animateChange(final RecyclerView.ViewHolder oldViewHolder,
                                 final RecyclerView.ViewHolder newViewHolder,
                                 final int fromLeft,
                                 final int fromTop,
                                 final int toLeft,
                                 final int toTop) {
        if ((oldViewHolder instanceof SwipeViewHolder || oldViewHolder instanceof ReorderableViewHolder)
                && newViewHolder == oldViewHolder) {
            // A swipe or reorder holder changing in place is reported finished at once, and false
            // tells RecyclerView no animation was scheduled.
            dispatchAnimationFinished(oldViewHolder);
            return false;
        }
        return super.animateChange(oldViewHolder, newViewHolder, fromLeft, fromTop, toLeft, toTop);
    }

    public static final class Companion {
        public Companion(final DefaultConstructorMarker marker) {}
    }
}
