/*
 * Builds a titled group of rows: a Builder gathers the key, title, child rows and selectable flag,
 * and build() hands the builder to the constructor, which copies these values into the group. The
 * group is itself a Row, so groups can nest inside other groups.
 */
package app.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A group of settings rows under a title; it is a row of its parent screen itself. */
public class Preference extends Row {
    public final List<Row> rows;
    public final boolean selectable;

    public Preference(Builder builder) {
        super(builder.key);
        this.title = builder.title;
        // The builder's list is taken by reference, not copied, so rows added to the builder after
        // build() also appear in this group.
        this.rows = builder.rows;
        this.selectable = builder.selectable;
    }

    public static final class Builder {
        public final Context context;
        public final String key;
        public final List<Row> rows = new ArrayList<>();
        public CharSequence title;
        public boolean selectable = true;

        public Builder(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        public void addRow(Row row) {
            rows.add(row);
        }

        public Preference build() {
            return new Preference(this);
        }
    }
}
