package app.config;

import android.view.View;

/**
 * A list row that is dragged to reorder; changed in place, it gets no change animation.
 */
public class ReorderableViewHolder extends DismissableViewHolder {
    public ReorderableViewHolder(final View itemView) {
        super(itemView);
    }
}
