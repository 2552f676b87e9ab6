package app.config

import android.content.Context
import android.content.SharedPreferences

/**
 * Server-set values, kept in their own settings file. A missing key reads as null; listeners run
 * whenever a value changes.
 */
class RemoteConfig(context: Context) : SharedPreferences.OnSharedPreferenceChangeListener {
    private val values: SharedPreferences = context.getSharedPreferences("dralalio.launcher.remote_config", Context.MODE_PRIVATE)
    @JvmField
    val listeners: MutableList<Action> = ArrayList()

    init {
        values.registerOnSharedPreferenceChangeListener(this)
    }

    fun getBoolean(key: String): Boolean? = values.all[key]?.toString()?.toBooleanStrictOrNull()

    fun getLong(key: String): Long? = values.all[key]?.toString()?.toLongOrNull()

    fun getString(key: String): String? = values.all[key]?.toString()

    /** A comma-separated list of ints; the default when the key is missing. */
    fun getIntList(key: String, default: List<Int>?): List<Int>? =
        getString(key)?.split(',')?.mapNotNull { it.trim().toIntOrNull() } ?: default

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        listeners.toList().forEach { it.run() }
    }
}
