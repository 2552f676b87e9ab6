/*
 * Row click handler for the yearly usage row. It stores the current time under a fixed key in the
 * stats preferences, then shows a usage tip with the count captured when the row was built.
 */
package app.config;

import android.content.SharedPreferences;

public final class UsageTipClickListener implements Row.RowClickListener {
    public final UsageStats stats;
    public final KeyScreen keyScreen;
    public final int usageCount;

    public UsageTipClickListener(UsageStats stats, KeyScreen keyScreen, int usageCount) {
        this.stats = stats;
        this.keyScreen = keyScreen;
        this.usageCount = usageCount;
    }

    @Override
    public final boolean onClick(Row row, RowAdapter.ViewHolder holder) {
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = stats.preferences.edit();
        editor.putLong("dralalio.launcher.key.LAST_NEW_YEAR_USAGE_TIP_SHOWN_TIME", currentTimeMillis);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so the click is not blocked.
        editor.apply();
        new UsageTip(keyScreen.owner).show(usageCount);
        return false;
    }
}
