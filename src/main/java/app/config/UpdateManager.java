/*
 * Decides when the launcher should prompt the user to make it the default home app, to update, or
 * to read changelog notes, and builds those prompts. A prompt is requested by posting a
 * LauncherEvent with a PromptSource to the event bus, and this class answers shouldShowPrompt and
 * createPrompt for those events. It registers itself for home resume callbacks, where
 * lastCheckTime limits the update and default-launcher checks to one every 24 hours. Changelog
 * notes are chained: each VersionedPrompt stores its version in preferences and then starts the
 * search for the next pending note.
 */
package app.config;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.model.HomeActivityLifecycleCallbacks;
import dralalio.launcher.util.SwitchCaseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UpdateManager implements PromptSource, HomeListener, Action {
    public static final Companion Companion = new Companion(null);

    /**
     * Collaborators copied from host at construction; host also supplies the preferences, home and
     * dialogManager used below.
     */
    public final ClockConfig host;
    public final Context context;
    public final PromptEventBus eventBus;
    public final RemoteConfig remoteConfig;

    /**
     * Time in ms of the last resume-triggered check; it starts at 0, so the first onHomeResume
     * always checks.
     */
    public long lastCheckTime;
    /**
     * Cached result of isUpdateRequired, written by run and onHomeResume and read by
     * showUpdateDialog.
     */
    public boolean updateAvailable;

    public UpdateManager(ClockConfig host) {
        this.host = host;
        this.context = host.context;
        this.eventBus = host.eventBus;
        this.remoteConfig = host.remoteConfig;

        // The contains check keeps the manager from being registered twice on the same lifecycle
        // callbacks.
        HomeActivityLifecycleCallbacks lcc = host.home.lifecycleCallbacks;
        if (!lcc.listeners.contains(this)) {
            lcc.listeners.add(this);
        }
        // Added to the remote config's listener list without a duplicate check.
        remoteConfig.listeners.add(this);
        // The first start is recorded once, for the set-default prompt's first-day message.
        if (!host.preferences.contains(FIRST_START_TIME)) {
            host.preferences.edit().putLong(FIRST_START_TIME, System.currentTimeMillis()).apply();
        }

        // Runs at construction, so a pending changelog note is posted as soon as the manager
        // exists.
        showPendingChangelog();
    }

    public final void requestSetDefaultLauncher() {
        // Only posts the event; shouldShowPrompt for SET_DEFAULT_LAUNCHER decides whether the
        // prompt appears.
        eventBus.post(LauncherEvent.SET_DEFAULT_LAUNCHER, this);
    }

    /**
     * Re-evaluates whether an update is required and refreshes the update prompt.
     */
    @Override
    public void run() {
        updateAvailable = isUpdateRequired();
        // Posts UPDATE_LAUNCHER unconditionally, unlike onHomeResume, which posts only when an
        // update is required.
        eventBus.post(LauncherEvent.UPDATE_LAUNCHER, this);
    }

    @Override
    public boolean shouldShowPrompt(LauncherEvent event) {
        switch (event) {
        case SET_DEFAULT_LAUNCHER: {
            boolean isCurrentLauncher;
            // Resolves which activity currently handles the HOME intent; a null result or a
            // missing activityInfo counts as not being the default.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
            try {
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    isCurrentLauncher = context.getPackageName()
                            .equals(resolveInfo.activityInfo.packageName);
                } else {
                    isCurrentLauncher = false;
                }
            } catch (Exception e) {
                ErrorLogger.report(e, null);
                // If the comparison throws, the error is reported and the launcher is treated as
                // the default, so no prompt is shown.
                isCurrentLauncher = true;
            }

            // Prompts only when another app handles HOME and the user has not set the suppress
            // flag.
            return !isCurrentLauncher && !host.preferences.getBoolean(
                    SUPPRESS_SET_LAUNCHER_PROMPT, false);
        }

        case UPDATE_LAUNCHER:
            return isUpdateRequired();

        default:
            throw new SwitchCaseException(event);
        }
    }

    @Override
    public PromptConfig createPrompt(LauncherEvent event, PromptConfig.PromptContext promptContext) {
        switch (event) {
        case SET_DEFAULT_LAUNCHER:
            // Click handler for the set-default prompt: it does nothing when this launcher is
            // already the default; otherwise it asks the system to make it the default and
            // launches AwaitDefaultLauncherTask in the prompt's coroutine scope with the clicked
            // prompt config.
            final class SetDefaultAction extends FunctionBase<Unit> implements Function2<PromptConfig, View, Unit> {
                SetDefaultAction() {
                    super(2);
                }

                @Override
                public Unit invoke(PromptConfig promptConfig, View view) {
                    DefaultLauncherHelper intentHelper = DefaultLauncherHelper.INSTANCE;
                    if (intentHelper.isDefaultLauncher(context)) {
                        return Unit.INSTANCE;
                    }

                    CoroutineScope scope = promptContext.scope;
                    intentHelper.requestDefaultLauncher(context, view);

                    BuildersKt.launch(scope, null, 0,
                            new AwaitDefaultLauncherTask(UpdateManager.this, scope, promptConfig, null), 3, null);
                    return Unit.INSTANCE;
                }
            }

            // Example: with the first start stored at T, at T plus 3 hours the difference of
            // 10,800,000 is below 86,400,000, so select_home_first_time is used, and at T plus 2
            // days select_home_again is used. If the key is missing, the default is the current
            // time, which gives a difference near 0 and the first-time text.
            return new PromptConfig(
                    promptContext,
                    // Within the first day after the first start, show the first-time message
                    System.currentTimeMillis() - host.preferences.getLong("dralalio.launcher.key.FIRST_START_TIME",
                            System.currentTimeMillis()) < 86400000L
                            ? R.string.select_home_first_time
                            : R.string.select_home_again,
                    null,
                    R.string.button_sure,
                    null,
                    R.drawable.ic_home_24dp,
                    null,
                    0,
                    new SetDefaultAction(),
                    212
            );

        case UPDATE_LAUNCHER:
            // Click handler for the update prompt; it only passes the clicked view to
            // openDownloadLink.
            final class UpdateAction extends FunctionBase<Unit> implements Function2<PromptConfig, View, Unit> {
                UpdateAction() {
                    super(2);
                }

                @Override
                public Unit invoke(PromptConfig promptConfig, View view) {
                    openDownloadLink(view);
                    return Unit.INSTANCE;
                }
            }

            return new PromptConfig(
                    promptContext,
                    R.string.update_prompt_title,
                    null,
                    R.string.update_prompt_positive,
                    null,
                    R.drawable.ic_get_app_24dp,
                    null,
                    0,
                    new UpdateAction(),
                    212
            );

        default:
            throw new SwitchCaseException(event);
        }
    }

    /**
     * Posts the lowest-versioned changelog note that is newer than the stored changelog version
     * and whose condition holds for host. The stored version defaults to the current code, so an
     * absent key returns early. When no note qualifies, the current code is saved, so later calls
     * also return early.
     */
    public final void showPendingChangelog() {
        int currentVersion = 493;
        int changelogVersion = host.preferences.getInt(
                CHANGELOG_VERSION_CODE, currentVersion);

        if (changelogVersion == currentVersion) {
            return;
        }

        Iterable<VersionedPrompt> prompts = CollectionsKt.listOf(new VersionedPrompt[] {
            new VersionedPrompt(450, Changelog450Condition.INSTANCE, new Changelog450Action(this)),
            new VersionedPrompt(460, Changelog460Condition.INSTANCE, new Changelog460Action(this)),
            new VersionedPrompt(470, Changelog470Condition.INSTANCE, new Changelog470Action(this)),
            new VersionedPrompt(480, Changelog480Condition.INSTANCE, new Changelog480Action(this)),
            new VersionedPrompt(490, Changelog490Condition.INSTANCE, new Changelog490Action(this))
        });

        List<VersionedPrompt> pending = new ArrayList<>();
        // Example: with a stored 460 and true conditions, 470, 480 and 490 become pending; with a
        // stored 490 none do, because minVersion must be strictly greater.
        for (VersionedPrompt prompt : prompts) {
            if (prompt.minVersion > changelogVersion
                    && prompt.condition.invoke(host).booleanValue()) {
                pending.add(prompt);
            }
        }

        // Pick the pending changelog with the lowest version
        Iterator<VersionedPrompt> iterator = pending.iterator();
        // Linear minimum search in which ties keep the earlier entry; with 470, 480 and 490
        // pending, 470 is posted.
        VersionedPrompt before = null;
        if (iterator.hasNext()) {
            before = iterator.next();
            int lowestVersion = before.minVersion;
            while (iterator.hasNext()) {
                VersionedPrompt candidate = iterator.next();
                if (lowestVersion > candidate.minVersion) {
                    before = candidate;
                    lowestVersion = candidate.minVersion;
                }
            }
        }

        if (before == null) {
            saveChangelogVersion(currentVersion);
        } else {
            // Only one note is posted per call; VersionedPrompt.onShown calls back here to post
            // the next one.
            host.eventBus.post(LauncherEvent.CHANGELOG, before);
        }
    }

    /**
     * apply writes to disk asynchronously, but later reads from the same preferences already see
     * the new value.
     */
    public final void saveChangelogVersion(int version) {
        SharedPreferences.Editor editor = host.preferences.edit();
        editor.putInt(CHANGELOG_VERSION_CODE, version);
        editor.apply();
    }

    /**
     * Prefers the store app; if no such handler matches, it opens the remote
     * external_download_link, or a built-in link when that key is unset.
     */
    public final void openDownloadLink(View view) {
        if (openPlayStore(view)) {
            return;
        }
        String url = remoteConfig.getString("external_download_link");
        if (url == null) {
            url = "https://github.com/example-org/launcher-issues/releases";
        }
        UrlLauncher.open(context, url);
    }

    public final boolean openPlayStore(View sourceView) {
        Intent intent = MarketIntents.forPackage(context, "dralalio.launcher");

        // Looks through the activities that can handle the market intent for one from the
        // com.android.vending package and targets it explicitly by component.
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (Intrinsics.areEqual(resolveInfo.activityInfo.applicationInfo.packageName,
                    "com.android.vending")) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                intent.setComponent(new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name));

                Context launchContext = context;
                IntentFlags.addLaunchFlags(intent, false, 1);
                // Source bounds and launch options come from the clicked view when one is given;
                // otherwise the options fall back to the context's defaults.
                intent.setSourceBounds(sourceView == null ? null : ViewBounds.screenRect(sourceView));

                Bundle options = LaunchAnimations.INSTANCE.optionsFor(sourceView);
                if (options == null) {
                    options = LaunchAnimations.INSTANCE.defaultOptions(launchContext);
                }

                // Launch failures are shown as toasts and still return true, so openDownloadLink
                // does not fall back once a handler was found.
                try {
                    launchContext.startActivity(intent, options);
                } catch (ActivityNotFoundException e) {
                    Toasts.show(launchContext, R.string.error_app_not_available, launchContext, 0);
                } catch (Exception e) {
                    ErrorToasts.showError(launchContext, R.string.error_unknown, launchContext, 0, e, null);
                }

                return true;
            }
        }

        // No matching handler was found, so the caller uses the fallback link.
        return false;
    }

    /**
     * Returns true when the current time is past a fixed cut-off, when the remote min_version
     * exceeds 493, or when 493 is in the remote blacklisted_versions list. Example, before the
     * cut-off: min_version 500 gives true; min_version 480 with blacklist [480, 493] gives true;
     * min_version 480 with no blacklist gives false.
     */
    public final boolean isUpdateRequired() {
        long currentTime = System.currentTimeMillis();
        if (currentTime > 1662218543574L) { return true; }

        Long minVersion = remoteConfig.getLong("min_version");
        // Even when the earlier cut-off has not passed, the blacklist below is still checked.
        if (minVersion == null) {
            // Without a remote minimum version, fall back to an earlier cut-off date
            if (currentTime > 1646666543574L) { return true; }
        } else if ((long) 493 < minVersion) { // Installed version code is below the minimum
            return true;
        }

        List<Integer> blacklistedVersions = remoteConfig.getIntList("blacklisted_versions", null);
        if (blacklistedVersions == null || blacklistedVersions.isEmpty()) {
            return false;
        }
        return blacklistedVersions.contains(493);
    }

    /**
     * Reads only the cached updateAvailable flag and does not re-run isUpdateRequired, so run or
     * onHomeResume must have set it first; returns whether a dialog was requested.
     */
    public final boolean showUpdateDialog() {
        if (!updateAvailable) {
            return false;
        }
        DialogManager.show(host.dialogManager, false, false, 0, UpdatePromptBinder.INSTANCE, 7);
        return true;
    }

    @Override
    public void onHomeResume() {
        long currentTime = System.currentTimeMillis();
        // Re-check at most once per day
        if (currentTime > lastCheckTime + 86400000L) {
            lastCheckTime = currentTime;
            // The assignment stores the result in updateAvailable, and the event is posted only
            // when that result is true.
            if (updateAvailable = isUpdateRequired()) {
                eventBus.post(LauncherEvent.UPDATE_LAUNCHER, this);
            }
            // The default-launcher request is posted on every daily check, whatever the update
            // result.
            requestSetDefaultLauncher();
        }
    }

    @Override
    public void onHomePause() {}


    /**
     * Preference keys; createPrompt also reads FIRST_START_TIME as a string literal, so both must
     * change together.
     */
    private static final String SUPPRESS_SET_LAUNCHER_PROMPT = "dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT";
    private static final String CHANGELOG_VERSION_CODE = "dralalio.launcher.key.CHANGELOG_VERSION_CODE";
    private static final String FIRST_START_TIME = "dralalio.launcher.key.FIRST_START_TIME";
    
    /**
     * A changelog note gated by a version and by a condition on host; as an inner class it uses
     * the outer preferences and event bus, and its action builds the prompt.
     */
    public final class VersionedPrompt implements PromptSource {
        public final int minVersion;
        public final Function1<ClockConfig, Boolean> condition;
        public final Function2<VersionedPrompt, PromptConfig.PromptContext, PromptConfig> action;

        public VersionedPrompt(
                int minVersion,
                Function1<? super ClockConfig, Boolean> condition,
                Function2<? super VersionedPrompt, ? super PromptConfig.PromptContext, PromptConfig> action) {
            this.minVersion = minVersion;
            this.condition = (Function1<ClockConfig, Boolean>) condition;
            this.action = (Function2<VersionedPrompt, PromptConfig.PromptContext, PromptConfig>) action;
        }

        /**
         * Saving minVersion first makes this note fail shouldShowPrompt and lets
         * showPendingChangelog move on to the next newer note, or save the current code when none
         * remain.
         */
        public final void onShown(boolean backupExists) {
            saveChangelogVersion(minVersion);
            host.eventBus.post(LauncherEvent.CHANGELOG, this);
            showPendingChangelog();

            // Occasionally schedule a follow-up for the next time home is resumed
            if (backupExists && Math.random() < 0.5) {
                SelfRemovingCallback cb = new SelfRemovingCallback(UpdateManager.this);
                HomeActivityLifecycleCallbacks lcc = host.home.lifecycleCallbacks;
                if (!lcc.listeners.contains(cb)) {
                    lcc.listeners.add(cb);
                }
            }
        }

        @Override
        public PromptConfig createPrompt(LauncherEvent event, PromptConfig.PromptContext promptContext) {
            // Only CHANGELOG is accepted; any other event throws IllegalArgumentException.
            if (!(event == LauncherEvent.CHANGELOG)) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            return action.invoke(this, promptContext);
        }

        @Override
        public boolean shouldShowPrompt(LauncherEvent event) {
            if (!(event == LauncherEvent.CHANGELOG)) {
                throw new IllegalArgumentException("Failed requirement.".toString());
            }
            // Re-checks both rules against the stored version, which here defaults to 493, so a
            // missing key hides every note.
            return condition.invoke(host).booleanValue()
                    && minVersion > host.preferences.getInt(CHANGELOG_VERSION_CODE, 493);
        }
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
        }
    }
}
