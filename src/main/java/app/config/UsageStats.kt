package app.config

import android.content.SharedPreferences
import dralalio.launcher.R
import org.koin.core.context.GlobalContext
import java.util.Calendar

/** The yearly usage recap: how often apps were opened this year, offered once a year. */
class UsageStats {
    @JvmField
    val preferences: SharedPreferences = GlobalContext.get().get()

    fun getUsageCount() = preferences.getInt("dralalio.launcher.key.YEARLY_APP_LAUNCHES", 0)

    /** There is a count, and the tip was not shown yet this year. */
    fun isAvailable(): Boolean {
        val yearStart = Calendar.getInstance().apply {
            set(get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0)
        }.timeInMillis
        return getUsageCount() > 0 && preferences.getLong("dralalio.launcher.key.LAST_NEW_YEAR_USAGE_TIP_SHOWN_TIME", 0) < yearStart
    }
}

/** Shows the yearly usage count. */
class UsageTip(private val owner: PreferenceOwner) {
    fun show(count: Int) {
        GlobalContext.get().get<dralalio.launcher.dialog.DialogManager>().showDialog {
            title = owner.context.getString(R.string.pref_yearly_usage_stats, count)
            ToggleDialog.Builder.setMessage(this, R.string.usage_tip_message, false, 2)
            setPositiveButton(R.string.button_great)
        }
    }
}
