/*
 * Builds the root preference screen by nesting four child sections and placing usage-stats,
 * Niagara and help rows between them. createState fills a child builder in a fixed order: header,
 * feature, the optional usage row, Niagara, help, support, footer. The built Preference is added
 * to the parent builder and also returned. The four section objects are created once in the
 * constructor and are shared by getChildObservers and createState.
 */
package app.config;

import kotlin.collections.CollectionsKt;

import dralalio.launcher.R;

import java.util.List;

public final class KeyScreen extends PreferenceObserver {
    public final HeaderSection headerSection;
    public final FeatureSection featureSection;
    public final SupportSection supportSection;
    public final FooterSection footerSection;

    // Child sections returned by getChildObservers()
    public final List<PreferenceObserver> sections;

    public KeyScreen(PreferenceOwner owner) {
        super(owner, "KEY_SCREEN_ROOT");
        headerSection = new HeaderSection(owner);
        featureSection = new FeatureSection(owner);
        supportSection = new SupportSection(owner);
        footerSection = new FooterSection(owner);

        // Built after all four fields are assigned, so the list holds the same section instances
        // that createState uses, in the same order.
        sections = CollectionsKt.listOf(new PreferenceObserver[]{headerSection, featureSection,
                supportSection, footerSection});
    }

    @Override public String getSummary() { return null; }

    @Override
    public PreferenceItem newBinding(ParentView parent,
                                     PreferenceItem.Factory factory) {
        return new PreferenceItem(parent, factory, 0, true, 4);
    }

    @Override
    public List<PreferenceObserver> getChildObservers() {
        return sections;
    }

    @Override
    public Preference createState(HostActivity host,
                                   Preference.Builder parentBuilder) {
        Preference.Builder builder = new Preference.Builder(parentBuilder.context, prefKey);
        String title = context.getString(R.string.pref_title);
        // When the app state is not pro, the title goes through the concatenation_newline format
        // together with the free version name; pro state shows the plain title.
        builder.title = !owner.app.getState().isPro
                ? AppUtilsKt.formatString(context, R.string.concatenation_newline, 0,
                        R.string.free_version_name, title, context.getString(R.string.free_version_name))
                : title;
        builder.selectable = false;

        headerSection.createState(host, builder);
        featureSection.createState(host, builder);

        UsageStats stats = new UsageStats();
        // The usage row is added only when stats are available. The count is read once and passed
        // to both the title and the click listener, so both use the same number.
        if (stats.isAvailable()) {
            int usageCount = stats.getUsageCount();
            Row usageRow = new Row("KEY_USAGE_STATS");
            usageRow.title = context.getString(R.string.pref_yearly_usage_stats, usageCount);
            usageRow.imageResource = R.drawable.ic_fireworks_24dp;
            usageRow.clickListener = new UsageTipClickListener(stats, this, usageCount);
            builder.addRow(usageRow);
        }

        // Niagara
        Row niagaraRow = new Row("KEY_NIAGARA_PRO");
        Content.ContentParams niagaraParams = owner.app.createParams(true, 3);
        niagaraRow.title = niagaraParams.title;
        niagaraRow.summary = niagaraParams.summary;
        niagaraRow.imageResource = R.drawable.ic_niagara_outlined_with_spark;
        niagaraRow.clickListener = new NiagaraClickListener(niagaraParams);
        builder.addRow(niagaraRow);

        // Help
        Row helpRow = new Row("KEY_HELP");
        helpRow.titleResource = R.string.RBMods;
        helpRow.imageResource = R.drawable.ic_help_24dp;
        // Logs the help event before opening the support page, then returns false, as the other
        // row listeners in this code do.
        helpRow.clickListener = (row, holder) -> {
            AnalyticsTracker.logEvent(owner.analytics, "pref_help", null, 2);
            UrlLauncher.open(context, "https://support.example/help");
            return false;
        };
        builder.addRow(helpRow);

        supportSection.createState(host, builder);
        footerSection.createState(host, builder);

        // Built last, after every section and row has been added to the child builder.
        Preference state = builder.build();
        parentBuilder.addRow(state);
        return state;
    }
}
