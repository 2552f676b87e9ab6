/*
 * Shows a settings screen as one flat list. The constructor walks the rows depth first and places
 * each group just before its own rows. Each position then binds one row into the shared
 * settings_row layout.
 */
package app.config;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.R;

import java.util.ArrayList;
import java.util.List;

/** Lists a settings screen's rows; a group shows as its title followed by its own rows. */
public final class RowAdapter extends RecyclerView.Adapter<RowAdapter.ViewHolder> {
    public final List<Row> rows = new ArrayList<>();

    public RowAdapter(List<Row> screen) {
        addAll(screen);
    }

    /**
     * The walk is recursive, so nested groups flatten too: for example, [A, G(B, C), D] becomes A,
     * G, B, C, D. The list is built once, so rows later added to a group are not copied into it.
     */
    private void addAll(List<Row> screen) {
        for (Row row : screen) {
            rows.add(row);
            if (row instanceof Preference) {
                addAll(((Preference) row).rows);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Row row = rows.get(position);
        // A non-zero title resource wins over the plain title text.
        holder.title.setText(row.titleResource != 0 ? holder.itemView.getContext().getText(row.titleResource) : row.title);
        holder.summary.setText(row.summary);
        // A null summary hides its view so the title stands alone. Holders are reused, so the
        // visibility is set in both directions.
        holder.summary.setVisibility(row.summary == null ? View.GONE : View.VISIBLE);
        holder.icon.setImageResource(row.imageResource);
        // The click listener is cleared when the row has none, because a recycled view may still
        // carry an earlier row's listener. The listener's boolean result is ignored.
        holder.itemView.setOnClickListener(row.clickListener == null ? null : view -> row.clickListener.onClick(row, holder));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView summary;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.row_icon);
            title = itemView.findViewById(R.id.row_title);
            summary = itemView.findViewById(R.id.row_summary);
        }
    }
}
