package app.config;

import android.content.SharedPreferences;

public final class UsageTipClickListener implements Row.RowClickListener {
    public final UsageStats $stats;
    public final KeyScreen this$0;
    public final int $usageCount;

    public UsageTipClickListener(UsageStats usageStats, KeyScreen keyScreen, int n) {
        $stats = usageStats;
        this$0 = keyScreen;
        $usageCount = n;
    }

    @Override
    public final boolean onClick(Row row, RowAdapter.ViewHolder holder) {
        UsageStats stats = $stats;
        // The show time is stored before the tip appears. apply() queues the write without waiting
        // for it to reach storage.
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = stats.preferences.edit();
        editor.putLong("dralalio.launcher.key.LAST_NEW_YEAR_USAGE_TIP_SHOWN_TIME", currentTimeMillis);
        editor.apply();
        // Shows the count captured when the row was built, not a fresh read.
        new UsageTip(this$0.owner).show($usageCount);
        return false;
    }
}
