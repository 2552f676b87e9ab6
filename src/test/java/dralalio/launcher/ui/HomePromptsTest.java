/*
 * Drives the home screen through Robolectric as the home intent would start it, and checks the
 * prompt cards it shows and what pressing them does. Each test reads the state the app itself
 * uses: the onboarding flags in shared preferences, a second preferences file that serves as
 * remote config, and the onboarding and update managers from Koin. The private helpers let a test
 * start home and let its looper run, read the card texts in order, press a card's button or a
 * dialog's positive button, pop the next started activity, and register extra activities that
 * intents resolve to. The tests check card lists right after clicks or manager calls, so each
 * helper first drains the main looper for work the app posted.
 */
package dralalio.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import app.config.FlagRepository;
import app.config.HomeListener;
import app.config.LauncherEvent;
import app.config.MarketIntents;
import app.config.OnboardingManager;
import app.config.UpdateManager;
import dralalio.launcher.LauncherApp;
import dralalio.launcher.R;
import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.util.SwitchCaseException;
import dralalio.launcher.widget.LauncherAppWidgetHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home as the launcher intent starts it, with the onboarding, update, default-home and changelog cards. */
@RunWith(RobolectricTestRunner.class)
public class HomePromptsTest {
    /**
     * Preference key of the onboarding bit mask. With nothing stored, setting bit 2 writes 3002,
     * so the mask starts out as 3000.
     */
    private static final String FLAGS = "dralalio.launcher.key.ONBOARDING_FLAGS";
    private static final String BUNDLE = "Get to know your new home screen";
    private static final String UPDATE = "An update is required";
    private static final String SET_DEFAULT = "Set this app as your home app";
    /**
     * Shared template of the home intent; startHome passes a copy, so changes made while the
     * activity handles its intent never reach this instance.
     */
    private static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences instance the app gets from Koin, so writes here are what the managers
     * read next.
     */
    private final SharedPreferences prefs = KoinJavaComponent.get(SharedPreferences.class);
    /**
     * Remote config values are seeded by writing to this preferences file by name; mode 0 is
     * MODE_PRIVATE.
     */
    private final SharedPreferences remote = app.getSharedPreferences("dralalio.launcher.remote_config", 0);
    private final OnboardingManager onboarding = KoinJavaComponent.get(OnboardingManager.class);
    private final UpdateManager updates = KoinJavaComponent.get(UpdateManager.class);

    /**
     * Creates, starts and resumes HomeActivity, then runs every posted task, so cards added after
     * startup are already in promptContainer.
     */
    private ActivityController<HomeActivity> startHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(HOME)).setup();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Returns the card texts in child order. Each child must hold a TextView with id prompt_text,
     * or the cast or the getText call fails.
     */
    private static List<String> cards(HomeActivity home) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < home.promptContainer.getChildCount(); i++) {
            cards.add(((TextView) home.promptContainer.getChildAt(i).findViewById(R.id.prompt_text)).getText().toString());
        }
        return cards;
    }

    /**
     * If no card has this text, indexOf gives -1 and getChildAt returns null, so the test fails
     * with a NullPointerException, not an assertion.
     */
    private static void click(HomeActivity home, String card) {
        home.promptContainer.getChildAt(cards(home).indexOf(card)).findViewById(R.id.prompt_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the positive button of the newest alert dialog, then drains the looper. The dialog
     * is returned so the caller can read its title.
     */
    private static AlertDialog okay() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * Each call pops one entry from the application's list of started activities, so a second call
     * returns the next intent, or null.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Makes the package manager resolve this intent to a fake activity in packageName. For the
     * home intent, priority 100 lets another package win the home query.
     */
    private void addActivity(Intent intent, String packageName, int priority) {
        ResolveInfo info = new ResolveInfo();
        info.priority = priority;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * A listener records each lifecycle callback. The widget host must be listening while home
     * runs and must stop when home stops.
     */
    @Test
    public void homeLifecycleReachesListenersAndWidgetHost() {
        List<String> heard = new ArrayList<>();
        ((LauncherApp) app).lifecycleCallbacks.listeners.add(new HomeListener() {
            @Override public void onStart() { heard.add("start"); }
            @Override public void onHomeResume() { heard.add("resume"); }
            @Override public void onHomePause() { heard.add("pause"); }
            @Override public void onStop() { heard.add("stop"); }
        });
        LauncherAppWidgetHost widgetHost = KoinJavaComponent.get(LauncherAppWidgetHost.class);
        ActivityController<HomeActivity> home = startHome();
        assertTrue(widgetHost.listening);
        home.pause().stop();
        assertEquals(List.of("start", "resume", "pause", "stop"), heard);
        assertFalse(widgetHost.listening);

        // A long press on home opens the settings.
        home.get().findViewById(android.R.id.content).performLongClick();
        // The long press is sent to the content root, and the started intent must target
        // SettingsActivity by class name.
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.destroy();
    }

    /**
     * Pressing the bundle card writes 3064 at once, then after a delay replaces the mask with
     * 3008. That is 56 (8 + 16 + 32) less, and three walk-through cards appear.
     */
    @Test
    public void bundleCardStartsTheWalkThroughWhoseCardsRunTheirActions() {
        HomeActivity home = startHome().get();
        click(home, BUNDLE);
        assertEquals(3064L, prefs.getLong(FLAGS, 0));
        assertEquals(List.of(UPDATE), cards(home));
        // 823 ms leaves the walk-through cards unshown and one more millisecond shows them, so the
        // delay is exactly 824 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(823));
        assertEquals(List.of(UPDATE), cards(home));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3008L, prefs.getLong(FLAGS, 0));
        assertEquals(List.of(UPDATE, "Hide apps you don't use", "See notifications on home",
                "The alphabet can sit on the left"), cards(home));

        click(home, "The alphabet can sit on the left");
        assertEquals(home.getString(R.string.left_alphabet_dialog_title), shadowOf(okay()).getTitle().toString());
        click(home, "Hide apps you don't use");
        // The hide-apps card sets bit 32 as soon as it is pressed, giving 3040, before its dialog
        // is confirmed.
        assertEquals(3008L | 32, prefs.getLong(FLAGS, 0));
        okay();
        click(home, "See notifications on home");
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted().getAction());
        // With the last walk-through card pressed, the mask is back at 3064 and only the update
        // card remains.
        assertEquals(3064L, prefs.getLong(FLAGS, 0));
        assertEquals(List.of(UPDATE), cards(home));
    }

    /**
     * FIRST_START_TIME is already stored once the app object exists, before home starts.
     */
    @Test
    public void setDefaultCardShowsWhileAnotherHomeIsDefault() {
        assertTrue(prefs.contains("dralalio.launcher.key.FIRST_START_TIME"));
        // With priority 100, other.home becomes the default home, so the set-default card is
        // offered.
        addActivity(HOME, "other.home", 100);
        HomeActivity home = startHome().get();
        click(home, SET_DEFAULT);
        assertEquals("android.app.role.action.REQUEST_ROLE", nextStarted().getAction());
        // Five seconds on, the card is still there because another home is still the default.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(cards(home).contains(SET_DEFAULT));
        // Once other.home no longer resolves, the card goes away within one more second, with no
        // action by the test.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(HOME, "other.home");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(BUNDLE, UPDATE), cards(home));

        // Past the first day the message changes; the stored opt-out hides the card.
        addActivity(HOME, "other.home", 100);
        // A start time of 0 puts the first start far in the past, so the card shows the
        // select_home_again text.
        prefs.edit().putLong("dralalio.launcher.key.FIRST_START_TIME", 0).apply();
        // Calling requestSetDefaultLauncher directly rechecks the state without waiting for home
        // to poll.
        updates.requestSetDefaultLauncher();
        assertTrue(cards(home).contains(home.getString(R.string.select_home_again)));
        prefs.edit().putBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", true).apply();
        updates.requestSetDefaultLauncher();
        assertEquals(List.of(BUNDLE, UPDATE), cards(home));
    }

    /**
     * The positive button of the update dialog opens the remote config download link as the
     * intent's data.
     */
    @Test
    public void updateDialogAndCardOpenTheDownloadLink() {
        HomeActivity home = startHome().get();
        remote.edit().putString("external_download_link", "https://example.org/get").apply();
        assertTrue(updates.showUpdateDialog());
        ShadowLooper.idleMainLooper();
        assertEquals(UPDATE, shadowOf(okay()).getTitle().toString());
        assertEquals("https://example.org/get", nextStarted().getDataString());

        // The market intent for this package must resolve to the store package, which the card's
        // intent then targets as its component.
        addActivity(MarketIntents.forPackage(app, "dralalio.launcher"), "com.android.vending", 0);
        click(home, UPDATE);
        Intent market = nextStarted();
        assertEquals("market://details?id=dralalio.launcher", market.getDataString());
        assertEquals("com.android.vending", market.getComponent().getPackageName());
    }

    /**
     * Stored changelog version 455: each pending changelog shows as a third card and, once
     * pressed, gives way to the next. The loop asserts there is never more than one at a time.
     */
    @Test
    public void changelogsShowOneAtATimeInVersionOrder() {
        HomeActivity home = startHome().get();
        prefs.edit().putInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 455).apply();
        updates.showPendingChangelog();
        List<String> shown = new ArrayList<>();
        while (cards(home).size() > 2) {
            assertEquals(3, cards(home).size());
            shown.add(cards(home).get(2));
            click(home, cards(home).get(2));
        }
        assertEquals(List.of("New in 4.6: calendar events on home", "New in 4.7: weather on home",
                "New in 4.8: work profile support", "New in 4.9: themes that follow your wallpaper"), shown);
        // After the last changelog, the stored version is 493.
        assertEquals(493, prefs.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 0));
    }

    /**
     * Without a purchase, showPendingPrompts adds no cards beyond the bundle and update cards.
     */
    @Test
    public void proPromptsStayHiddenUntilAPurchaseIsReported() {
        HomeActivity home = startHome().get();
        FlagRepository flags = KoinJavaComponent.get(FlagRepository.class);
        onboarding.showPendingPrompts(flags.getState());
        assertEquals(List.of(BUNDLE, UPDATE), cards(home));
        // A purchase holding PRO_PRODUCT_ID, reported through onPurchasesUpdated, adds the
        // calendar and weather cards at once.
        flags.onPurchasesUpdated(List.of(new Purchase(List.of(FlagRepository.PRO_PRODUCT_ID))));
        assertEquals(List.of(BUNDLE, UPDATE, "Show your next calendar events on home", "Show the weather on home"),
                cards(home));
    }

    /**
     * promptForFlag maps bit 1024 to the weather prompt and throws SwitchCaseException for 3.
     * shouldShowPrompt throws for CHANGELOG.
     */
    @Test
    public void flagRules() {
        assertEquals(LauncherEvent.PRO_ONBOARDING_WEATHER, onboarding.promptForFlag(1024));
        // With the start mask of 3000, 8|64 counts as pending because bit 64 is clear, while 8
        // alone does not.
        assertThrows(SwitchCaseException.class, () -> onboarding.promptForFlag(3));
        assertThrows(SwitchCaseException.class, () -> onboarding.shouldShowPrompt(LauncherEvent.CHANGELOG));
        assertTrue(onboarding.isFlagPending(8 | 64));
        assertFalse(onboarding.isFlagPending(8));
        // Already in the asked state: nothing is written.
        onboarding.setFlag(8, true);
        // Bit 8 is already set in the start mask, so setFlag writes nothing and the key stays
        // absent.
        assertFalse(prefs.contains(FLAGS));
        // A bit without a prompt is stored all the same.
        onboarding.setFlag(2, true);
        assertEquals(3002L, prefs.getLong(FLAGS, 0));
    }

    /**
     * onboarding_bundle_flags set to 256 makes the walk-through clear bit 256 instead of 8, 16 and
     * 32: 3064 & ~256 = 2808.
     */
    @Test
    public void remoteConfigBranches() {
        HomeActivity home = startHome().get();
        // The bundle walk-through takes its bits from remote config when set.
        remote.edit().putLong("onboarding_bundle_flags", 256).apply();
        click(home, BUNDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(824));
        assertEquals(3064L & ~256, prefs.getLong(FLAGS, 0));
        assertTrue(cards(home).contains(home.getString(R.string.familiarize_onboarding_message)));

        // Only an explicit true leaves the wellbeing prompt out.
        String wellbeing = home.getString(R.string.wellbeing_research_opt_in);
        // Constructing an OnboardingManager reads the stored mask and remote config, and adds any
        // pending cards to the running home.
        prefs.edit().putLong(FLAGS, 1016).apply();
        remote.edit().putString("disable_wellbeing_opt_in_prompt", "true").apply();
        // Only the string "true" leaves out the wellbeing card; "no" shows it.
        new OnboardingManager();
        assertFalse(cards(home).contains(wellbeing));
        remote.edit().putString("disable_wellbeing_opt_in_prompt", "no").apply();
        new OnboardingManager();
        assertTrue(cards(home).contains(wellbeing));
    }

    /**
     * Manufacturer Xiaomi with an incremental version starting V12 makes a new OnboardingManager
     * show the gesture-navigation card.
     */
    @Test
    public void xiaomiGesturePromptOnMiui12() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setVersionIncremental("V12.5.1");
        HomeActivity home = startHome().get();
        OnboardingManager miui = new OnboardingManager();
        String card = home.getString(R.string.dialog_xiaomi_gesture_navigation_summary);
        assertTrue(cards(home).contains(card));
        click(home, card);
        okay();
        // Confirming the dialog sets bit 4096 in this manager's own mask, 3000 | 4096 = 7096, and
        // removes the card.
        assertEquals(3000L | 4096, miui.onboardingFlags);
        assertFalse(cards(home).contains(card));
    }
}
