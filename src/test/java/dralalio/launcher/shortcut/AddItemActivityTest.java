/*
 * Tests AddItemActivity under Robolectric as the system starts it with a pin request for a
 * shortcut or a widget. FakeRequest implements the system's IPinItemRequest stub, so the test
 * controls whether the request is valid and can see what accept received. In the successful path,
 * home is set up and paused, and the activity is started from an intent that must resolve to it.
 * The activity's dialog loads a label and icon off the main thread, then OK accepts the request,
 * stores a HomeItem in the Koin database and brings home back, and home shows the item. Requests
 * that are missing, invalid or cancelled finish the activity without accepting or storing
 * anything. Background work is awaited by polling the main looper until a deadline.
 */
package dralalio.launcher.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPinItemRequest;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserHandle;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.HideAppsOnboarding;
import dralalio.launcher.R;
import dralalio.launcher.savesystem.Database;
import dralalio.launcher.savesystem.HomeItem;
import dralalio.launcher.ui.HomeActivity;
import dralalio.launcher.widget.LauncherAppWidgetHost;

/** Pin requests as the system hands them to AddItemActivity over home: the dialog, OK, Cancel and bad requests. */
@RunWith(RobolectricTestRunner.class)
public class AddItemActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the shortcuts that home starts; the system's start does not run under test. */
    @Implements(LauncherApps.class)
    public static class StartedShortcuts extends ShadowLauncherApps {
        /**
         * The list is static, so the shadow that Robolectric creates and the test read the same
         * list; only the test that installs this shadow adds to it.
         */
        static final List<String> started = new ArrayList<>();

        @Implementation
        protected void startShortcut(String packageName, String id, Rect bounds, Bundle options, UserHandle user) {
            started.add(packageName + "/" + id + "@" + user.getIdentifier());
        }
    }

    /** The system's side of a pin request. */
    static final class FakeRequest extends IPinItemRequest.Stub {
        final ShortcutInfo shortcut;
        final AppWidgetProviderInfo widget;
        /**
         * Setting this to false after the dialog shows makes the request invalid while it is open.
         */
        boolean valid = true;
        /**
         * This is null until accept runs; a null options bundle is stored as an empty one, so null
         * here means accept was never called.
         */
        Bundle accepted;

        FakeRequest(ShortcutInfo shortcut, AppWidgetProviderInfo widget) {
            this.shortcut = shortcut;
            this.widget = widget;
        }

        @Override public boolean isValid() { return valid; }
        @Override public boolean accept(Bundle options) {
            accepted = options == null ? new Bundle() : options;
            return true;
        }
        @Override public ShortcutInfo getShortcutInfo() { return shortcut; }
        @Override public AppWidgetProviderInfo getAppWidgetProviderInfo() { return widget; }
        @Override public Bundle getExtras() { return null; }
    }

    /**
     * The label and the small bitmap icon give the dialog text and an image to load.
     */
    private FakeRequest shortcutRequest() {
        return new FakeRequest(new ShortcutInfo.Builder(app, "call-mom").setShortLabel("Call Mom")
                .setIcon(Icon.createWithBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
                .setIntent(new Intent(Intent.ACTION_DIAL)).build(), null);
    }

    /**
     * The provider is a class in this app's package, labelled Clock, with a preview drawable from
     * the app's resources; the shortcut is left null.
     */
    private FakeRequest widgetRequest() {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, "dralalio.launcher.ClockWidget");
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = app.getPackageName();
        info.providerInfo.name = info.provider.getClassName();
        info.providerInfo.applicationInfo = app.getApplicationInfo();
        info.providerInfo.nonLocalizedLabel = "Clock";
        info.previewImage = R.drawable.ic_sun_24dp;
        return new FakeRequest(null, info);
    }

    /** Home as the launcher intent starts it. */
    private static ActivityController<HomeActivity> home() {
        // setup() runs create, start and resume, so home is fully in front before a request
        // arrives.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    }

    /** Starts the activity as the manifest's intent filter does. */
    private ActivityController<AddItemActivity> start(String action, FakeRequest request, int type) {
        // The intent is limited to this package, and the assertion checks that the manifest's
        // filter sends the action to AddItemActivity.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        if (request != null) {
            // With a null request the extra is left out entirely, which is the case the
            // missing-request test needs.
            intent.putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, new LauncherApps.PinItemRequest(request, type));
        }
        assertEquals(AddItemActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<AddItemActivity> activity = Robolectric.buildActivity(AddItemActivity.class, intent).setup();
        // Idling lets the activity show its dialog before the caller reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The request's activity is done: home comes back in front, then the activity is destroyed. */
    private static void backToHome(ActivityController<AddItemActivity> activity, ActivityController<HomeActivity> home) {
        // Home resumes before the activity stops, so home is already in front when the activity
        // goes away.
        activity.pause();
        home.resume();
        activity.stop().destroy();
    }

    private static Activity owner(Dialog dialog) {
        // The dialog's context may be wrapped, so base contexts are followed until the owning
        // Activity is reached.
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    /** Runs the main looper until done, waiting for the work Dispatchers.IO hands back to it. */
    private static void runUntil(BooleanSupplier done) {
        // The wait ends after ten seconds, so a condition that never holds makes the caller's
        // assertions fail instead of hanging the test.
        long deadline = System.nanoTime() + 10_000_000_000L;
        ShadowLooper.idleMainLooper();
        // poll waits up to 100 ms for a message posted from another thread, and idling then runs
        // what arrived.
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
            ShadowLooper.idleMainLooper();
        }
    }

    private static Database database() {
        return KoinJavaComponent.get(Database.class);
    }

    private static List<HomeItem> homeItems() {
        return database().homeItemDao().getAll();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    @Config(shadows = StartedShortcuts.class)
    public void okOnShortcutAcceptsStoresItAndOpensHomeWhichShowsIt() {
        // Home runs with a dialog of its own open, and pauses as the request comes in.
        ActivityController<HomeActivity> home = home();
        // The onboarding dialog belongs to home and is checked later: hidden while the request is
        // shown, and showing again once home returns.
        KoinJavaComponent.<HideAppsOnboarding>get(HideAppsOnboarding.class).show();
        ShadowLooper.idleMainLooper();
        AlertDialog homeDialog = dialog();
        home.pause();
        FakeRequest request = shortcutRequest();
        ActivityController<AddItemActivity> controller = start(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, request, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT);
        AddItemActivity activity = controller.get();
        AlertDialog dialog = dialog();
        // The confirmation dialog is owned by the new activity, not by home.
        assertSame(activity, owner(dialog));
        // While home is paused behind the request, its own dialog is not showing.
        assertFalse(homeDialog.isShowing());
        ImageView icon = dialog.findViewById(R.id.icon_image_view);
        // The icon arrives from background work, so the test waits until the image view has a
        // drawable.
        runUntil(() -> icon.getDrawable() != null);

        assertEquals("Add to home screen", shadowOf(dialog).getTitle().toString());
        assertEquals("Call Mom", ((TextView) dialog.findViewById(R.id.content_text_view)).getText().toString());
        assertNotNull(icon.getDrawable());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK stores the item in the background, so the test waits for the database to hold a row
        // before checking the accept and the stored fields.
        runUntil(() -> !homeItems().isEmpty());

        assertNotNull(request.accepted);
        HomeItem item = homeItems().get(0);
        assertEquals(HomeItem.TYPE_SHORTCUT, item.getItemType());
        assertEquals("call-mom", item.getShortcutId());
        assertEquals("Call Mom", item.getTitle());
        // Accepting also starts an intent that resolves to home and finishes this activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertTrue(activity.isFinishing());

        // Home in front again: its own dialog is back, and the stored shortcut starts on a tap.
        backToHome(controller, home);
        // Home fills its container from the stored items once it is resumed, so the test waits for
        // the first child view.
        runUntil(() -> home.get().widgetContainer.getChildCount() > 0);
        // The latest dialog belongs to home again and is showing.
        assertSame(home.get(), owner(dialog()));
        assertTrue(dialog().isShowing());
        TextView shortcut = (TextView) home.get().widgetContainer.getChildAt(0);
        assertEquals("Call Mom", shortcut.getText().toString());
        shortcut.performClick();
        // Tapping the view starts the stored shortcut id in this package for user 0; the shadow
        // records only this one start.
        assertEquals(List.of(app.getPackageName() + "/call-mom@0"), StartedShortcuts.started);
        home.destroy();
    }

    @Test
    public void okOnWidgetBindsAcceptsWithIdStoresItThenFinishesAndHomeShowsIt() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Allowing binding lets the widget id be bound without asking the user, and the provider
        // is installed so the manager knows it.
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        FakeRequest request = widgetRequest();
        shadowOf(widgets).addInstalledProvider(request.widget);
        // Home is set up and then paused, because the request arrives over it.
        ActivityController<HomeActivity> home = home().pause();
        ActivityController<AddItemActivity> controller = start(LauncherApps.ACTION_CONFIRM_PIN_APPWIDGET, request, LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET);
        AddItemActivity activity = controller.get();
        AlertDialog dialog = dialog();
        assertSame(activity, owner(dialog));
        TextView label = dialog.findViewById(R.id.content_text_view);
        // The label is filled in by background work, so the test waits until it has text.
        runUntil(() -> label.getText().length() > 0);

        assertEquals("Add to home screen", shadowOf(dialog).getTitle().toString());
        assertEquals("Clock", label.getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.icon_image_view)).getDrawable());

        // A transaction held here keeps the widget's insert on Dispatchers.IO waiting.
        SQLiteDatabase db = database().getWritableDatabase();
        db.beginTransaction();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        db.endTransaction();
        // Ending the transaction lets the insert go ahead, and the activity then finishes.
        runUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The widget id travels in the accept options; -1 comes back only if that extra is absent.
        int id = request.accepted.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        assertEquals(request.widget.provider, widgets.getAppWidgetInfo(id).provider);
        LauncherAppWidgetHost host = KoinJavaComponent.get(LauncherAppWidgetHost.class);
        // Checks that the widget host taken from Koin was created with the expected host id.
        assertEquals(4354, shadowOf(host).getHostId());
        HomeItem item = homeItems().get(0);
        assertEquals(HomeItem.TYPE_WIDGET, item.getItemType());
        // The stored item keeps the same widget id, which home uses to build its host view.
        assertEquals(id, item.getAppWidgetId());
        assertEquals("Clock", item.getTitle());

        backToHome(controller, home);
        runUntil(() -> home.get().widgetContainer.getChildCount() > 0);
        // Home's first child is a widget host view for that id.
        assertEquals(id, ((AppWidgetHostView) home.get().widgetContainer.getChildAt(0)).getAppWidgetId());
        home.destroy();
    }

    @Test
    public void missingOrInvalidRequestIsReportedAndFinishes() {
        // With no request extra, the activity finishes at once and shows no dialog.
        AddItemActivity missing = start(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, null, 0).get();
        assertTrue(missing.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A shortcut request that turns invalid while the dialog is open is not accepted.
        FakeRequest shortcut = shortcutRequest();
        AddItemActivity shortcutActivity = start(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, shortcut, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT).get();
        // The request turns invalid after its dialog is shown, so OK must finish without
        // accepting.
        shortcut.valid = false;
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shortcutActivity.isFinishing());

        FakeRequest widget = widgetRequest();
        AddItemActivity widgetActivity = start(LauncherApps.ACTION_CONFIRM_PIN_APPWIDGET, widget, LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET).get();
        widget.valid = false;
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Unlike the shortcut, the widget path needs background work to run before the activity
        // finishes, so the test waits for it.
        runUntil(widgetActivity::isFinishing);
        assertTrue(widgetActivity.isFinishing());

        assertNull(shortcut.accepted);
        assertNull(widget.accepted);
        assertTrue(homeItems().isEmpty());
        // Each bad request logs a report under the Launcher.Report tag whose exception message
        // names a null or invalid request; the three cases here give three such reports.
        long reports = ShadowLog.getLogsForTag("Launcher.Report").stream()
                .filter(log -> log.throwable.getMessage().matches("Pin (item )?request (null|invalid)")).count();
        assertEquals(3, reports);
    }

    @Test
    public void cancelFinishesWithoutAccepting() {
        FakeRequest request = shortcutRequest();
        AddItemActivity activity = start(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, request, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT).get();
        // Cancel finishes the activity with nothing accepted, no activity started and no item
        // stored.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertNull(request.accepted);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(homeItems().isEmpty());
    }
}
