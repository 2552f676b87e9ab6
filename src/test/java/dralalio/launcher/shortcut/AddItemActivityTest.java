package dralalio.launcher.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPinItemRequest;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import dralalio.launcher.R;
import dralalio.launcher.savesystem.Database;
import dralalio.launcher.savesystem.HomeItem;
import dralalio.launcher.ui.HomeActivity;
import dralalio.launcher.widget.LauncherAppWidgetHost;

/** Pin requests as the system hands them to AddItemActivity: the dialog, OK, Cancel and bad requests. */
@RunWith(RobolectricTestRunner.class)
public class AddItemActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The system's side of a pin request. */
    static final class FakeRequest extends IPinItemRequest.Stub {
        final ShortcutInfo shortcut;
        final AppWidgetProviderInfo widget;
        boolean valid = true;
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

    private FakeRequest shortcutRequest() {
        return new FakeRequest(new ShortcutInfo.Builder(app, "call-mom").setShortLabel("Call Mom")
                .setIcon(Icon.createWithBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
                .setIntent(new Intent(Intent.ACTION_DIAL)).build(), null);
    }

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

    /** Starts the activity as the manifest's intent filter does. */
    private AddItemActivity start(String action, FakeRequest request, int type) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        if (request != null) {
            intent.putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, new LauncherApps.PinItemRequest(request, type));
        }
        assertEquals(AddItemActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        AddItemActivity activity = Robolectric.buildActivity(AddItemActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs the main looper until done, waiting for the work Dispatchers.IO hands back to it. */
    private static void runUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        ShadowLooper.idleMainLooper();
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
    public void okOnShortcutAcceptsStoresItAndOpensHome() {
        FakeRequest request = shortcutRequest();
        AddItemActivity activity = start(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, request, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT);
        AlertDialog dialog = dialog();
        ImageView icon = dialog.findViewById(R.id.icon_image_view);
        runUntil(() -> icon.getDrawable() != null);

        assertEquals("Add to home screen", shadowOf(dialog).getTitle().toString());
        assertEquals("Call Mom", ((TextView) dialog.findViewById(R.id.content_text_view)).getText().toString());
        assertNotNull(icon.getDrawable());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(() -> !homeItems().isEmpty());

        assertNotNull(request.accepted);
        HomeItem item = homeItems().get(0);
        assertEquals(HomeItem.TYPE_SHORTCUT, item.getItemType());
        assertEquals("call-mom", item.getShortcutId());
        assertEquals("Call Mom", item.getTitle());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okOnWidgetBindsAcceptsWithIdStoresItThenFinishes() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        FakeRequest request = widgetRequest();
        shadowOf(widgets).addInstalledProvider(request.widget);
        AddItemActivity activity = start(LauncherApps.ACTION_CONFIRM_PIN_APPWIDGET, request, LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET);
        AlertDialog dialog = dialog();
        TextView label = dialog.findViewById(R.id.content_text_view);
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
        runUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        int id = request.accepted.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        assertEquals(request.widget.provider, widgets.getAppWidgetInfo(id).provider);
        LauncherAppWidgetHost host = KoinJavaComponent.get(LauncherAppWidgetHost.class);
        assertEquals(4354, shadowOf(host).getHostId());
        HomeItem item = homeItems().get(0);
        assertEquals(HomeItem.TYPE_WIDGET, item.getItemType());
        assertEquals(id, item.getAppWidgetId());
        assertEquals("Clock", item.getTitle());
    }

    @Test
    public void missingOrInvalidRequestIsReportedAndFinishes() {
        AddItemActivity missing = start(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, null, 0);
        assertTrue(missing.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A shortcut request that turns invalid while the dialog is open is not accepted.
        FakeRequest shortcut = shortcutRequest();
        AddItemActivity shortcutActivity = start(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, shortcut, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT);
        shortcut.valid = false;
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shortcutActivity.isFinishing());

        FakeRequest widget = widgetRequest();
        AddItemActivity widgetActivity = start(LauncherApps.ACTION_CONFIRM_PIN_APPWIDGET, widget, LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET);
        widget.valid = false;
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil(widgetActivity::isFinishing);
        assertTrue(widgetActivity.isFinishing());

        assertNull(shortcut.accepted);
        assertNull(widget.accepted);
        assertTrue(homeItems().isEmpty());
        long reports = ShadowLog.getLogsForTag("Launcher.Report").stream()
                .filter(log -> log.throwable.getMessage().matches("Pin (item )?request (null|invalid)")).count();
        assertEquals(3, reports);
    }

    @Test
    public void cancelFinishesWithoutAccepting() {
        FakeRequest request = shortcutRequest();
        AddItemActivity activity = start(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT, request, LauncherApps.PinItemRequest.REQUEST_TYPE_SHORTCUT);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertNull(request.accepted);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(homeItems().isEmpty());
    }
}
