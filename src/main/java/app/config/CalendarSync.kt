/*
 * Queries calendar instances from now to one day later and keeps their titles. PreferenceStore
 * writes one boolean and applies it asynchronously.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import android.provider.CalendarContract
import android.text.format.DateUtils

/** Keeps the titles of today's calendar events for home. */
class CalendarSync(private val context: Context) {
    var events: List<String> = emptyList()
        private set

    fun refresh() {
        val now = System.currentTimeMillis()
        events = try {
            // A null title becomes an empty string, keeping one entry per instance. A null cursor
            // gives an empty list.
            CalendarContract.Instances.query(context.contentResolver, arrayOf(CalendarContract.Instances.TITLE), now, now + DateUtils.DAY_IN_MILLIS)
                ?.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) ?: "" else null }.toList() } ?: emptyList()
        } catch (e: SecurityException) {
            // A missing calendar permission clears events, so stale titles are not kept.
            emptyList()
        }
    }
}

/** Writes single preference values. */
object PreferenceStore {
    fun putBoolean(prefs: SharedPreferences, key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
