/*
 * Keeps weather entries in one SQLite table and answers the WeatherDao queries over it. Every row
 * read goes through query, which maps each cursor row to a WeatherItem in COLUMNS order, and every
 * count goes through count, which runs COUNT(*) over a WHERE clause. Both get their bind values
 * from args, which turns each value into text. Writes go straight to the writable database, and
 * only updateAll groups its updates in one transaction. Lookups that return a single entry take
 * the first row of the list, or null when nothing matched.
 */
package app.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather entries in their own SQLite database. An entry is pending (status 0) until an update
 * sets another status; status 1 is active. Time filters: "since" and "countByName" take entries at
 * or after the time, "pending" and "between" entries at or before it.
 */
public class WeatherDaoImpl extends SQLiteOpenHelper implements WeatherDao {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_ACTIVE = 1;
    private static final String TABLE = "weather";
    /**
     * This order fixes the cursor indices that query reads: 0 id, 1 name, 2 slot, 3 timestamp, 4
     * code, 5 status.
     */
    private static final String[] COLUMNS = {"id", "name", "slot", "timestamp", "code", "status"};
    /**
     * An exact match on name, slot and timestamp, shared by findOne, findAllMatching and
     * countMatching.
     */
    private static final String MATCH = "name = ? AND slot = ? AND timestamp = ?";

    public WeatherDaoImpl(Context context) {
        super(context, "weather.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because id is INTEGER PRIMARY KEY, SQLite uses it as the rowid, and an insert that
        // reuses an id meets the CONFLICT_REPLACE in insert.
        db.execSQL("CREATE TABLE weather (id INTEGER PRIMARY KEY, name TEXT, slot TEXT,"
                + " timestamp INTEGER, code INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Sets the status of the entry with that id. */
    public void applyStatus(int id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Only the status column changes and the other columns keep their values; no row changes
        // when the id is absent.
        getWritableDatabase().update(TABLE, values, "id = ?", args(id));
    }

    @Override
    public void applyUpdates(List<Slots.Update> updates) {
        DaoHelper.applyEntries(this, updates);
    }

    @Override
    public int[] getCodesFor(String name, long time) {
        // One code per entry with that name at exactly that time, in id order; when nothing
        // matches, the array is empty.
        List<WeatherItem> items = query("name = ? AND timestamp = ?", "id", null, name, time);
        int[] codes = new int[items.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = items.get(i).code;
        }
        return codes;
    }

    @Override
    public WeatherItem getById(int id) {
        return first(query("id = ?", null, null, id));
    }

    @Override
    public List<WeatherItem> getAllActive() {
        return query("status = ?", "id", null, STATUS_ACTIVE);
    }

    @Override
    public WeatherItem findOne(String name, String slot, long timestamp) {
        // The limit "1" keeps only the lowest-id match, and first turns an empty result into null.
        return first(query(MATCH, "id", "1", name, slot, timestamp));
    }

    @Override
    public List<WeatherItem> findBetween(String name, String slot, long timestamp) {
        // Results are ordered by timestamp, so the earliest entry at or before the time comes
        // first.
        return query("name = ? AND slot = ? AND timestamp <= ?", "timestamp", null, name, slot, timestamp);
    }

    @Override
    public List<WeatherItem> findAllMatching(String name, String slot, long timestamp) {
        return query(MATCH, "id", null, name, slot, timestamp);
    }

    @Override
    public List<WeatherItem> getAllSorted() {
        // Results are ordered by timestamp, with id breaking ties between entries at the same
        // time.
        return query(null, "timestamp, id", null);
    }

    @Override
    public List<WeatherItem> getAll() {
        return query(null, "id", null);
    }

    /** The ids of the oldest entries, at most limit of them. */
    @Override
    public List<Integer> findIdsByLimit(int limit) {
        List<Integer> ids = new ArrayList<>();
        // The limit is passed as text; for example, 3 becomes "3", so SQLite returns the three
        // oldest rows by timestamp and then id.
        for (WeatherItem item : query(null, "timestamp, id", String.valueOf(limit))) {
            ids.add(item.id);
        }
        return ids;
    }

    @Override
    public List<WeatherItem> findByTime(long time) {
        return query("timestamp = ?", "id", null, time);
    }

    @Override
    public void updateAll(List<WeatherItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        // Each updateItem call gets the same open database, so its update joins this transaction;
        // if one throws, endTransaction runs without success and every update in the batch is
        // rolled back.
        db.beginTransaction();
        try {
            for (WeatherItem item : items) {
                updateItem(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateItem(WeatherItem item) {
        // Every column is rewritten from the item, matched by its id, and the id column keeps its
        // own value.
        getWritableDatabase().update(TABLE, valuesOf(item), "id = ?", args(item.id));
    }

    @Override
    public List<WeatherRecord> getAllRecords() {
        return records(query(null, "id", null));
    }

    @Override
    public List<WeatherRecord> findPending(String name, long timestamp) {
        // Returns only the pending entries (status 0) with that name at or before the time,
        // earliest first.
        return records(query("name = ? AND timestamp <= ? AND status = ?", "timestamp", null,
                name, timestamp, STATUS_PENDING));
    }

    @Override
    public void clear() {
        // A null where clause removes every row in the table.
        getWritableDatabase().delete(TABLE, null, null);
    }

    @Override
    public void deleteById(int id) {
        getWritableDatabase().delete(TABLE, "id = ?", args(id));
    }

    @Override
    public void delete(WeatherItem item) {
        deleteById(item.id);
    }

    @Override
    public void deleteAll(List<WeatherItem> items) {
        for (WeatherItem item : items) {
            deleteById(item.id);
        }
    }

    @Override
    public void insert(WeatherItem item) {
        // CONFLICT_REPLACE makes an insert with an existing id overwrite that row instead of
        // failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, valuesOf(item),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void deleteIds(List<Integer> ids) {
        for (int id : ids) {
            deleteById(id);
        }
    }

    @Override
    public Integer countSince(long currentTime) {
        return count("timestamp >= ?", currentTime);
    }

    @Override
    public Integer countMatching(String name, String slot, long timestamp) {
        return count(MATCH, name, slot, timestamp);
    }

    @Override
    public void deleteIdArray(int[] ids) {
        for (int id : ids) {
            deleteById(id);
        }
    }

    @Override
    public Integer countByName(String name, long currentTime) {
        return count("name = ? AND timestamp >= ?", name, currentTime);
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            // String.valueOf turns 42L into "42" and null into "null"; against the INTEGER
            // columns, SQLite applies the column's affinity to the text before comparing.
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private static ContentValues valuesOf(WeatherItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("name", item.name);
        values.put("slot", item.slot);
        values.put("timestamp", item.timestamp);
        values.put("code", item.code);
        values.put("status", item.status);
        return values;
    }

    private List<WeatherItem> query(String selection, String orderBy, String limit, Object... values) {
        List<WeatherItem> items = new ArrayList<>();
        // A null selection reads the whole table, and a null limit returns every matching row.
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args(values),
                null, null, orderBy, limit)) {
            // Try-with-resources closes the cursor even when reading a row throws.
            while (cursor.moveToNext()) {
                items.add(new WeatherItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getLong(3), cursor.getInt(4), cursor.getInt(5)));
            }
        }
        return items;
    }

    private int count(String selection, Object... values) {
        // The selection is joined into the SQL text, so it has to be a fixed clause whose values
        // come only through ? placeholders.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM weather WHERE " + selection, args(values))) {
            // COUNT(*) always yields exactly one row, so column 0 holds the count, which is 0 when
            // nothing matches.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static WeatherItem first(List<WeatherItem> items) {
        return items.isEmpty() ? null : items.get(0);
    }

    private static List<WeatherRecord> records(List<WeatherItem> items) {
        List<WeatherRecord> records = new ArrayList<>();
        for (WeatherItem item : items) {
            // Only the id, name and status of each item are kept, in the list's order.
            records.add(new WeatherRecord(item.id, item.name, item.status));
        }
        return records;
    }
}
