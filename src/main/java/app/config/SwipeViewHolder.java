package app.config;

import android.view.View;

/**
 * A list row that is swiped; changed in place, it gets no change animation.
 */
public class SwipeViewHolder extends DismissableViewHolder {
    public SwipeViewHolder(final View itemView) {
        super(itemView);
    }
}
