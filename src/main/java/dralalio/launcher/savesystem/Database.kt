/*
 * The app's SQLite file at schema version 1, with tables for installed package names and placed
 * home items. The tables are made on first open, and no upgrade steps exist. Each dao call returns
 * a new, stateless wrapper around this helper. Packages are counted or replaced as a whole set,
 * and home items are inserted one at a time and read back in insertion order. Two executors split
 * the work: reads use the IO dispatcher's threads, and transactions share a single thread.
 */
package dralalio.launcher.savesystem

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The app's SQLite database: the installed packages and the items placed on the home screen.
 */
class Database(context: Context) : SQLiteOpenHelper(context, "launcher.db", null, 1) {
    /** Values that extension properties keep per database, such as its coroutine dispatchers. */
    val backingFieldMap: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Reads can run at the same time on the IO dispatcher's pool.
     */
    val queryExecutor: Executor = Dispatchers.IO.asExecutor()
    /**
     * One thread runs submitted transactions strictly one after another.
     */
    val transactionExecutor: Executor = Executors.newSingleThreadExecutor()

    override fun onCreate(db: SQLiteDatabase) {
        // package_name is the key, so each name is stored at most once.
        db.execSQL("CREATE TABLE packages (package_name TEXT PRIMARY KEY)")
        // AUTOINCREMENT keeps ids growing and never reuses them, so ordering by _id gives
        // insertion order. The first item in a new file gets id 1.
        db.execSQL(
            "CREATE TABLE home_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_type INTEGER NOT NULL," +
                " package_name TEXT, shortcut_id TEXT, user_serial INTEGER, title TEXT, intent TEXT," +
                " app_widget_id INTEGER, span_x INTEGER, span_y INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun packageDao() = PackageDao(this)

    fun homeItemDao() = HomeItemDao(this)
}

class PackageDao(private val database: Database) {
    /** How many of the given package names are stored as installed. */
    fun countPackages(packageNames: List<String>): Int {
        // This returns early because an empty list would produce "IN ()", which SQLite rejects.
        if (packageNames.isEmpty()) return 0
        // One bound placeholder per name, so three names give "?,?,?", and the names themselves
        // are passed as arguments.
        val marks = packageNames.joinToString(",") { "?" }
        return database.readableDatabase.rawQuery(
            "SELECT COUNT(*) FROM packages WHERE package_name IN ($marks)", packageNames.toTypedArray()
        ).use { if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    /** Replaces the stored installed packages with the given ones. */
    fun replaceAll(packageNames: Collection<String>) {
        val db = database.writableDatabase
        db.beginTransaction()
        try {
            // The delete and the inserts commit together. If any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back to the old rows.
            db.delete("packages", null, null)
            for (name in packageNames) {
                // A name given twice, as in ["a", "a"], leaves one row instead of failing.
                db.insertWithOnConflict("packages", null, ContentValues().apply { put("package_name", name) },
                    SQLiteDatabase.CONFLICT_IGNORE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}

/** A shortcut or widget placed on the home screen. */
data class HomeItem(
    val itemType: Int,
    val packageName: String?,
    val title: String?,
    val shortcutId: String? = null,
    val userSerial: Long = 0,
    val intent: String? = null,
    val appWidgetId: Int = -1,
    val spanX: Int = 1,
    val spanY: Int = 1,
    val id: Long = 0,
) {
    companion object {
        const val TYPE_SHORTCUT = 1
        const val TYPE_WIDGET = 2
        const val TYPE_LEGACY_SHORTCUT = 3
    }
}

class HomeItemDao(private val database: Database) {
    /**
     * Returns the new row's _id, or -1 if SQLite could not insert it.
     */
    fun insert(item: HomeItem): Long = database.writableDatabase.insert("home_items", null, ContentValues().apply {
        put("item_type", item.itemType)
        put("package_name", item.packageName)
        put("title", item.title)
        put("shortcut_id", item.shortcutId)
        put("user_serial", item.userSerial)
        put("intent", item.intent)
        // Non-widget items keep the default -1 here.
        put("app_widget_id", item.appWidgetId)
        put("span_x", item.spanX)
        put("span_y", item.spanY)
    })

    fun getAll(): List<HomeItem> = database.readableDatabase.rawQuery(
        "SELECT item_type, package_name, title, shortcut_id, user_serial, intent, app_widget_id, span_x, span_y, _id" +
            " FROM home_items ORDER BY _id", null
    ).use { c ->
        generateSequence { if (c.moveToNext()) c else null }.map {
            // The indices follow the column order of the SELECT above, with _id last.
            HomeItem(it.getInt(0), it.getString(1), it.getString(2), it.getString(3), it.getLong(4), it.getString(5),
                it.getInt(6), it.getInt(7), it.getInt(8), it.getLong(9))
        }.toList()
    }
}
