package app.config;

/** One row of a settings screen: a title (text or resource), a summary, an icon and a click action. */
public class Row {
    public final String key;
    public CharSequence title;
    public CharSequence summary;
    public int imageResource;
    public int titleResource;
    public RowClickListener clickListener;

    public Row(String key) {
        this.key = key;
    }

    public interface RowClickListener {
        boolean onClick(Row row, RowAdapter.ViewHolder holder);
    }
}
