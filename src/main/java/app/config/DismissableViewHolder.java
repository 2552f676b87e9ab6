package app.config;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that can be dismissed; ListItemAnimator reuses a dismissed row instead of animating
 * its change.
 */
public class DismissableViewHolder extends RecyclerView.ViewHolder {
    public boolean dismissed;

    public DismissableViewHolder(final View itemView) {
        super(itemView);
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
