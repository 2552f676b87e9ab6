/*
 * Tracks which onboarding prompts have been handled as a bit mask stored in SharedPreferences, and
 * builds the prompt cards for them. Each single bit maps to one LauncherEvent through flagPrompts,
 * and promptForFlag and shouldShowPrompt translate between the two. The constructor loads the
 * mask, works out which bits apply to this device and remote config, posts their events to the
 * PromptEventBus, and then registers with the FlagRepository. Card actions call setFlag, which
 * updates the mask, saves it and posts the event again. isFlagPending holds calendar and weather
 * back unless the repository reports pro.
 */
package app.config;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Reflection;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import kotlin.Lazy;
import kotlin.LazyKt;
import org.koin.core.Koin;

import kotlin.Unit;

import android.content.SharedPreferences;
import android.os.Build;

import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.util.SwitchCaseException;

import java.util.List;

public final class OnboardingManager implements PromptSource,
        FlagRepository.Listener, KoinComponent {
    /**
     * Holds the persisted mask; setFlag writes it back under the same key the constructor reads.
     */
    public final SharedPreferences prefs;
    /**
     * Receives every event posted by the constructor, setFlag and showPendingPrompts, always with
     * this manager as the second argument.
     */
    public final PromptEventBus promptRouter;
    /**
     * Queried for isPro in isFlagPending; registering as its listener is the constructor's last
     * step.
     */
    public final FlagRepository flags;

    /**
     * Forced inside the constructor to read disable_wellbeing_opt_in_prompt, so it is resolved
     * during construction.
     */
    public final Lazy remoteConfigLazy;
    /**
     * Read only through getDialogManager, by the left alphabet, settings and gesture actions.
     */
    public final Lazy dialogManagerLazy;
    public final Lazy analyticsLazy;

    /**
     * A set bit means that prompt is done; a bit is pending while it is clear. With no stored
     * value it starts at 3000, which is 8|16|32|128|256|512|2048.
     */
    public long onboardingFlags;

    /**
     * Table from single-bit masks to events, searched linearly in both directions. No entry has
     * bit 2, so promptForFlag(2) throws.
     */
    public final List<ValuePair<Long, LauncherEvent>> flagPrompts;

    public OnboardingManager() {
        // Computed once and reused. When true, each dependency below comes from this object's own
        // scope; otherwise it comes from the Koin root scope.
        boolean scoped = (Object) this instanceof KoinScopeComponent;
        this.prefs = (SharedPreferences) (scoped
                ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null);
        this.promptRouter = (PromptEventBus) (scoped
                ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(PromptEventBus.class), null, null);
        this.flags = (FlagRepository) (scoped
                ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).getScopeRegistry().getRootScope())
                .get(Reflection.getOrCreateKotlinClass(FlagRepository.class), null, null);
        // Each provider gets this manager as its owner and resolves from that owner's scope on
        // first getValue.
        this.remoteConfigLazy = LazyKt.lazy(1, new RemoteConfigProvider(this, null, null));
        this.dialogManagerLazy = LazyKt.lazy(1, new DialogManagerProvider(this, null, null));
        this.analyticsLazy = LazyKt.lazy(1, new AnalyticsProvider(this, null, null));
        // Must come after the prefs lookup. A missing key yields 3000; among the 3064 default
        // checks, only bit 64 is clear in that value.
        this.onboardingFlags = this.prefs.getLong("dralalio.launcher.key.ONBOARDING_FLAGS", 3000L);
        // Entries run in ascending bit order and each bit appears once, so the first match found
        // in a lookup is the only one.
        ValuePair[] pairs = new ValuePair[12];
        pairs[0] = new ValuePair<>(1L, LauncherEvent.PRO_ONBOARDING_CALENDAR);
        pairs[1] = new ValuePair<>(4L, LauncherEvent.PRO_PROMOTION);
        pairs[2] = new ValuePair<>(8L, LauncherEvent.HIDE_APPS_ONBOARDING);
        pairs[3] = new ValuePair<>(16L, LauncherEvent.NOTIFICATION_ONBOARDING);
        pairs[4] = new ValuePair<>(32L, LauncherEvent.LEFT_ALPHABET_ONBOARDING);
        pairs[5] = new ValuePair<>(64L, LauncherEvent.ONBOARDING_BUNDLE);
        pairs[6] = new ValuePair<>(128L, LauncherEvent.SEARCH_GESTURE_CHANGED);
        pairs[7] = new ValuePair<>(256L, LauncherEvent.FAMILIARIZE_ONBOARDING);
        pairs[8] = new ValuePair<>(512L, LauncherEvent.SETTINGS_ONBOARDING);
        pairs[9] = new ValuePair<>(1024L, LauncherEvent.PRO_ONBOARDING_WEATHER);
        pairs[10] = new ValuePair<>(2048L, LauncherEvent.WELLBEING_ANALYTICS_OPT_IN);
        pairs[11] = new ValuePair<>(4096L, LauncherEvent.XIAOMI_FULL_SCREEN_GESTURES_MIUI_12);
        this.flagPrompts = CollectionsKt.listOf(pairs);
        this.flags.getState();
        // 3064 is the bits 8 through 512 plus 2048. Bits 1, 4, 1024 and 4096 are left out of this
        // check.
        long flagsToCheck = 3064L;
        // Only an explicit true drops bit 2048; null or false keeps 3064. 1016 is 3064 minus 2048.
        if (Intrinsics.areEqual(((RemoteConfig) this.remoteConfigLazy.getValue())
                .getBoolean("disable_wellbeing_opt_in_prompt"), Boolean.TRUE)) {
            flagsToCheck = 1016L;
        }

        // All three must hold: the manufacturer matches case-insensitively,
        // BuildFlags.fullScreenGesturesSupported is set, and the incremental version starts with
        // "V12." (case-sensitive).
        boolean isXiaomiFullScreenGesturesMiui12 = StringsKt.equals(Build.MANUFACTURER, "xiaomi", true)
                && BuildFlags.fullScreenGesturesSupported
                && StringsKt.startsWith(Build.VERSION.INCREMENTAL, "V12.", false);
        if (isXiaomiFullScreenGesturesMiui12) {
            // For example, 3064 | 4096 = 7160, so the walk below also reaches bit 4096.
            flagsToCheck |= 4096L;
        }

        // Announce every checked prompt while any of its flags is still unset
        if ((this.onboardingFlags & flagsToCheck) != flagsToCheck) {
            // Walks bits from 1 upward and stops once a bit exceeds flagsToCheck. With 3064 it
            // visits every bit up to 2048 and stops at 4096, since 4096 > 3064.
            int index = 0;
            while (true) {
                int next = index + 1;
                long flag = 1L << index;
                if (flag > flagsToCheck) {
                    break;
                }

                // Posts each checked bit's event whether or not that bit is already set;
                // isFlagPending is what tells the two apart.
                if ((flag & flagsToCheck) == flag) {
                    this.promptRouter.post(this.promptForFlag(flag), this);
                }

                // Caps the walk at bit 63, so the shift never wraps.
                if (next >= 64) {
                    break;
                }
                index = next;
            }
        }

        // Registration comes after every field is set, so a callback into showPendingPrompts finds
        // promptRouter and flagPrompts ready.
        FlagRepository.addListener(this.flags, this, false, 2);
    }

    /**
     * Forces dialogManagerLazy; the local prompt action classes use it to reach the DialogManager.
     */
    public static final DialogManager getDialogManager(OnboardingManager manager) {
        return (DialogManager) manager.dialogManagerLazy.getValue();
    }

    /**
     * Builds the card for one event from the host, a message string, a button string, an icon and
     * a tap action, with the same trailing 0 and 212 in every case. An event without a case, such
     * as PRO_PROMOTION, reaches default and throws SwitchCaseException.
     */
    @Override
    public PromptConfig createPrompt(LauncherEvent event, PromptConfig.PromptContext host) {
        PromptConfig card;
        switch (event) {
            case ONBOARDING_BUNDLE:
                final class BundlePromptAction extends FunctionBase implements PromptAction {
                    public BundlePromptAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object item, Object view) {
                        // Marks bit 64 done before logging and scheduling the next step.
                        OnboardingManager.this.setFlag(64L, true);
                        AnalyticsTracker.logEvent((AnalyticsTracker) OnboardingManager.this.analyticsLazy.getValue(),
                                "onboarding_open_bundle", null, 2);
                        // A missing remote value falls back to 56, which is 8|16|32: the hide
                        // apps, notification and left alphabet bits.
                        Long configuredFlags = ((RemoteConfig) OnboardingManager.this.remoteConfigLazy.getValue())
                                .getLong("onboarding_bundle_flags");
                        long bundleFlags = configuredFlags == null ? 56L : configuredFlags.longValue();
                        // BundleOnboardingStep gets the chosen mask and this manager, and is
                        // handed to MainThread.postDelayed with 824 as the delay.
                        MainThread.postDelayed(824L, new BundleOnboardingStep(bundleFlags, OnboardingManager.this));
                        return Unit.INSTANCE;
                    }
                }
                card = new PromptConfig(host, dralalio.launcher.R.string.onboarding_bundle, null,
                        dralalio.launcher.R.string.button_show_me_how, null,
                        dralalio.launcher.R.drawable.ic_light_bulb_24dp, null, 0, new BundlePromptAction(), 212);
                break;
            case SEARCH_GESTURE_CHANGED:
                final class SearchGesturePromptAction extends FunctionBase implements PromptAction {
                    public SearchGesturePromptAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object item, Object view) {
                        // Tapping only marks bit 128 done; no dialog is shown.
                        OnboardingManager.this.setFlag(128L, true);
                        return Unit.INSTANCE;
                    }
                }
                card = new PromptConfig(host, dralalio.launcher.R.string.pref_search_gesture_change_message, null,
                        dralalio.launcher.R.string.button_great, null, dralalio.launcher.R.drawable.ic_gesture_swipe_up,
                        null, 0, new SearchGesturePromptAction(), 212);
                break;
            // The shared NotificationOnboardingAction sets no bit itself, so bit 16 changes only
            // through some other setFlag call.
            case NOTIFICATION_ONBOARDING:
                card = new PromptConfig(host, dralalio.launcher.R.string.notification_onboarding_title, null,
                        dralalio.launcher.R.string.button_enable, null, dralalio.launcher.R.drawable.ic_message_24dp, null,
                        0, NotificationOnboardingAction.INSTANCE, 212);
                break;
            // Like the notification card, this card's action sets no bit itself.
            case HIDE_APPS_ONBOARDING:
                {
                    card = new PromptConfig(host, dralalio.launcher.R.string.hide_apps_optimize_app_list, null,
                            dralalio.launcher.R.string.button_sure, null, dralalio.launcher.R.drawable.ic_clean_up_24dp,
                            null, 0, DialogOpenAction.INSTANCE, 212);
                    break;
                }
            case LEFT_ALPHABET_ONBOARDING:
                {
                    final class LeftAlphabetPromptAction extends FunctionBase implements PromptAction {
                        public LeftAlphabetPromptAction() {
                            super(2);
                        }

                        @Override
                        public Object invoke(Object item, Object view) {
                            // Shows the dialog first, then marks bit 32; setFlag then posts
                            // LEFT_ALPHABET_ONBOARDING again.
                            DialogManager.show(OnboardingManager.getDialogManager(OnboardingManager.this),
                                    new DialogSpec(LeftAlphabetDialog.INSTANCE), false, 0, 6);
                            OnboardingManager.this.setFlag(32L, true);
                            return Unit.INSTANCE;
                        }
                    }
                    card = new PromptConfig(host, dralalio.launcher.R.string.left_alphabet_onboarding_message, null,
                            dralalio.launcher.R.string.button_okay, null, dralalio.launcher.R.drawable.ic_arrow_back_24dp,
                            null, 0, new LeftAlphabetPromptAction(), 212);
                    break;
                }
            case FAMILIARIZE_ONBOARDING:
                final class FamiliarizePromptAction extends FunctionBase implements PromptAction {
                    public FamiliarizePromptAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object item, Object view) {
                        // Only marks bit 256 done.
                        OnboardingManager.this.setFlag(256L, true);
                        return Unit.INSTANCE;
                    }
                }
                card = new PromptConfig(host, dralalio.launcher.R.string.familiarize_onboarding_message, null,
                        dralalio.launcher.R.string.button_alright, null, dralalio.launcher.R.drawable.ic_trending_up_24dp,
                        null, 0, new FamiliarizePromptAction(), 212);
                break;
            case SETTINGS_ONBOARDING:
                {
                    final class SettingsPromptAction extends FunctionBase implements PromptAction {
                        public SettingsPromptAction() {
                            super(2);
                        }

                        @Override
                        public Object invoke(Object item, Object view) {
                            // Dialog first, then bit 512, which makes setFlag post
                            // SETTINGS_ONBOARDING again.
                            DialogManager.show(OnboardingManager.getDialogManager(OnboardingManager.this),
                                    new DialogSpec(SettingsOnboardingDialog.INSTANCE), false, 0, 6);
                            OnboardingManager.this.setFlag(512L, true);
                            return Unit.INSTANCE;
                        }
                    }
                    card = new PromptConfig(host, dralalio.launcher.R.string.settings_onboarding_message, null,
                            dralalio.launcher.R.string.button_great, null, dralalio.launcher.R.drawable.settings_gear, null,
                            0, new SettingsPromptAction(), 212);
                    break;
                }
            case XIAOMI_FULL_SCREEN_GESTURES_MIUI_12:
                final class XiaomiGesturePromptAction extends FunctionBase implements PromptAction {
                    public XiaomiGesturePromptAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object item, Object view) {
                        // Unlike the other dialog actions, this one sets no bit here. It passes
                        // this manager into the dialog content instead.
                        DialogManager manager = OnboardingManager.getDialogManager(OnboardingManager.this);
                        XiaomiGestureDialogContent content = new XiaomiGestureDialogContent(OnboardingManager.this);
                        DialogManager.show(manager, false, false, 0, content, 7);
                        return Unit.INSTANCE;
                    }
                }
                card = new PromptConfig(host, dralalio.launcher.R.string.dialog_xiaomi_gesture_navigation_summary, null,
                        dralalio.launcher.R.string.button_more, null, dralalio.launcher.R.drawable.ic_gesture_swipe_up,
                        null, 0, new XiaomiGesturePromptAction(), 212);
                break;
            // The weather, calendar and wellbeing cards use shared singleton actions that set no
            // bit.
            case PRO_ONBOARDING_WEATHER:
                card = new PromptConfig(host, dralalio.launcher.R.string.weather_enable_prompt, null,
                        dralalio.launcher.R.string.button_show_me_how, null, dralalio.launcher.R.drawable.ic_sun_24dp, null,
                        0, WeatherSetupAction.INSTANCE, 212);
                break;
            case PRO_ONBOARDING_CALENDAR:
                card = new PromptConfig(host, dralalio.launcher.R.string.pref_calendar_home_events_explanation, null,
                        dralalio.launcher.R.string.button_more, null, dralalio.launcher.R.drawable.ic_event_24dp, null, 0,
                        CalendarEventsAction.INSTANCE, 212);
                break;
            case WELLBEING_ANALYTICS_OPT_IN:
                card = new PromptConfig(host, dralalio.launcher.R.string.wellbeing_research_opt_in, null,
                        dralalio.launcher.R.string.button_more, null, dralalio.launcher.R.drawable.ic_volunteer_activism,
                        null, 0, WellbeingOptInAction.INSTANCE, 212);
                break;
            default:
                throw new SwitchCaseException(event);
        }
        return card;
    }

    /**
     * Finds the event for an exact single-bit mask. Any other value, such as 2 or a combined mask
     * like 3, throws SwitchCaseException. setFlag relies on that exception to skip bits that have
     * no event.
     */
    public final LauncherEvent promptForFlag(long flag) {
        ValuePair<Long, LauncherEvent> match = null;
        for (ValuePair<Long, LauncherEvent> pair : this.flagPrompts) {
            if (pair.first.longValue() == flag) {
                match = pair;
                break;
            }
        }
        LauncherEvent event = null;
        if (match != null) {
            event = match.second;
        }
        if (event == null) {
            throw new SwitchCaseException(String.valueOf(flag));
        }
        return event;
    }

    /**
     * 0x401 is 1|1024, and 1025 is the same value in decimal. So the walk posts bit 1, then bit
     * 1024, and returns at bit 2048.
     */
    @Override
    public void showPendingPrompts(RepositoryState state) {
        // Refresh the pro prompts (calendar and weather) when the repository state changes
        int index = 0;
        while (true) {
            int next = index + 1;
            long bit = 1L << index;
            if (bit > 1025L) {
                return;
            }

            if ((bit & 0x401L) == bit) {
                this.promptRouter.post(this.promptForFlag(bit), this);
            }

            if (next >= 64) {
                break;
            }
            index = next;
        }
    }

    /**
     * Uses the default KoinComponent lookup, the same one the constructor calls directly.
     */
    @Override
    public Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /**
     * Sets or clears the given bits, saves the mask and posts the matching event. Example: with
     * mask 3000, setFlag(64, true) gives 3064, stores it and posts ONBOARDING_BUNDLE.
     */
    public final void setFlag(long flag, boolean enabled) {
        long current = this.onboardingFlags;
        // Parsed as ((flag & current) == flag) == enabled: if the bits already match the request,
        // nothing is written or posted.
        if ((flag & current) == flag == enabled) {
            return;
        }
        this.onboardingFlags = enabled ? current | flag : current & ~flag;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong("dralalio.launcher.key.ONBOARDING_FLAGS", this.onboardingFlags);
        // apply() writes to disk asynchronously, so the field updated above is what readers see at
        // once.
        editor.apply();
        try {
            // Posted after onboardingFlags changes, so a handler that calls shouldShowPrompt sees
            // the new bit.
            this.promptRouter.post(this.promptForFlag(flag), this);
        } catch (SwitchCaseException e) {
            // flags without a prompt need no update
        }
    }

    /**
     * Reverse lookup from event to bit, followed by isFlagPending; an event missing from
     * flagPrompts throws. Example: SETTINGS_ONBOARDING maps to 512 and is pending while bit 512 is
     * clear.
     */
    @Override
    public boolean shouldShowPrompt(LauncherEvent event) {
        ValuePair<Long, LauncherEvent> match = null;
        for (ValuePair<Long, LauncherEvent> pair : this.flagPrompts) {
            if (pair.second == event) {
                match = pair;
                break;
            }
        }
        Long flag = null;
        if (match != null) {
            flag = match.first;
        }
        if (flag == null) {
            throw new SwitchCaseException(event);
        }
        return this.isFlagPending(flag);
    }

    /**
     * Pending means at least one bit of flag is clear. Example: 1024 with mask 3000 has that bit
     * clear, so it is pending only if isPro; 512 with mask 3000 is not pending, since 3000
     * includes 512.
     */
    public final boolean isFlagPending(long flag) {
        // pro prompts are only pending while the repository reports pro
        return (this.onboardingFlags & flag) != flag
                && ((flag & 0x401L) == 0L || this.flags.getState().isPro);
    }
}
