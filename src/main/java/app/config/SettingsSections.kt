/*
 * Builds the sections of the settings root screen. Each section's createState makes a titled group
 * under its own key, lets the subclass add its rows, then adds the group to the parent builder and
 * returns it. The row() helper makes one row from a title resource, an optional summary and an
 * optional click action.
 */
package app.config

import dralalio.launcher.R
import org.koin.core.context.GlobalContext

/** A titled group of rows on the settings root screen. */
abstract class SettingsSection(owner: PreferenceOwner, key: String, private val titleRes: Int) : PreferenceObserver(owner, key) {
    override fun getSummary(): String? = null

    protected abstract fun addRows(builder: Preference.Builder)

    override fun createState(host: HostActivity, parentBuilder: Preference.Builder): Preference {
        val builder = Preference.Builder(parentBuilder.context, prefKey)
        builder.title = context.getText(titleRes)
        addRows(builder)
        // The group joins the parent only after its rows are added, and the same group is returned
        // to the caller.
        return builder.build().also { parentBuilder.addRow(it) }
    }

    protected fun row(key: String, titleRes: Int, summary: CharSequence? = null, onClick: (() -> Unit)? = null) = Row(key).apply {
        titleResource = titleRes
        this.summary = summary
        // The action is wrapped so it returns false after running. Without an action, the row gets
        // no listener and its view gets no click handler.
        clickListener = onClick?.let { Row.RowClickListener { _, _ -> it(); false } }
    }
}

/** The home screen's colours. */
class HeaderSection(owner: PreferenceOwner) : SettingsSection(owner, "KEY_APPEARANCE", R.string.pref_appearance) {
    override fun addRows(builder: Preference.Builder) {
        val themes = GlobalContext.get().get<ThemeManager>()
        // A click picks the next mode; the open screens then close to show it.
        builder.addRow(row("KEY_TEXT_COLOR", R.string.pref_text_color, themes.getTextColorLabel(themes.darkTextMode)) {
            // Cycles through three modes: 0, 1, 2, then back to 0.
            val mode = (themes.darkTextMode + 1) % 3
            preferences.edit().putInt("dralalio.launcher.key.DARK_TEXT_MODE", mode).apply()
            // Unlike the background row, this row also sets the new mode on the theme manager
            // directly, not only in the stored settings.
            themes.setDarkTextMode(mode)
            requestUpdate()
        })
        builder.addRow(row("KEY_BACKGROUND_COLOR", R.string.pref_background_color, themes.getBackgroundColorLabel(themes.darkBackgroundMode)) {
            // Cycles through four modes: 0 to 3, then back to 0. Here only the stored value is
            // written before updateThemeMode is called.
            preferences.edit().putInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", (themes.darkBackgroundMode + 1) % 4).apply()
            themes.updateThemeMode()
            requestUpdate()
        })
    }
}

/** Gestures and actions. */
class FeatureSection(owner: PreferenceOwner) : SettingsSection(owner, "KEY_FEATURES", R.string.pref_features) {
    override fun addRows(builder: Preference.Builder) {
        builder.addRow(row("KEY_LOCK_SCREEN", R.string.pref_lock_screen_implementation) {
            GlobalContext.get().get<LockScreenManager>().showLockScreenDialog()
        })
    }
}

class SupportSection(owner: PreferenceOwner) : SettingsSection(owner, "KEY_SUPPORT", R.string.pref_support) {
    override fun addRows(builder: Preference.Builder) {
        builder.addRow(row("KEY_CONTACT", R.string.pref_contact) { UrlLauncher.open(context, "https://support.example/contact") })
    }
}

/** The installed version. */
class FooterSection(owner: PreferenceOwner) : SettingsSection(owner, "KEY_FOOTER", R.string.pref_about) {
    override fun addRows(builder: Preference.Builder) {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // The version row has no click listener, so tapping it does nothing.
        builder.addRow(Row("KEY_VERSION").apply { title = context.getString(R.string.pref_version, version) })
    }
}
