/*
 * Drives SettingsActivity under Robolectric by taking the RecyclerView that is the first child of
 * the content view, then binding and clicking its RowAdapter's rows directly. The tests check the
 * row keys, and the title for free and pro users. They also check what clicks on the pro, help and
 * text colour rows do, the usage row that shows once a year together with its tip, and that a
 * requested update finishes settings but only sends other hosts back. The shared preferences,
 * theme store and billing repository that the screen reads all come from Koin, so the tests set
 * and inspect them there.
 */
package dralalio.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.config.FlagRepository;
import app.config.Row;
import app.config.RowAdapter;
import app.config.ThemeStore;
import dralalio.launcher.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/** The settings root screen as SettingsActivity shows KeyScreen's rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static SettingsActivity open() {
        // Setup followed by idling lets posted work run before the rows are read.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RowAdapter adapter(SettingsActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The list's adapter holds the rows in screen order, and keys() reads their keys in that
        // order.
        return (RowAdapter) ((RecyclerView) content.getChildAt(0)).getAdapter();
    }

    private static List<String> keys(SettingsActivity activity) {
        List<String> keys = new ArrayList<>();
        for (Row row : adapter(activity).rows) {
            keys.add(row.key);
        }
        return keys;
    }

    /** Binds the row as the list does, then clicks it; returns the bound holder. */
    private static RowAdapter.ViewHolder click(SettingsActivity activity, String key) {
        RowAdapter adapter = adapter(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A fresh holder of view type 0 is built, rather than an attached one being looked up, so
        // any row can be clicked whether or not it is laid out.
        RowAdapter.ViewHolder holder = adapter.createViewHolder((ViewGroup) content.getChildAt(0), 0);
        // Binding at the key's index in the row list sets the title, summary and click handling
        // for that row.
        adapter.bindViewHolder(holder, keys(activity).indexOf(key));
        holder.itemView.performClick();
        // Idling runs what the click posted, such as a toast, dialog or preference write.
        ShadowLooper.idleMainLooper();
        return holder;
    }

    @Test
    public void showsKeyScreenRowsRunsTheirClicksAndClosesOnUpdate() {
        SettingsActivity activity = open();

        // With no purchase recorded, the title carries a second line naming the free version.
        assertEquals("Settings\nFree version", activity.getTitle().toString());
        assertEquals(List.of("KEY_APPEARANCE", "KEY_TEXT_COLOR", "KEY_BACKGROUND_COLOR", "KEY_FEATURES",
                "KEY_LOCK_SCREEN", "KEY_NIAGARA_PRO", "KEY_HELP", "KEY_SUPPORT", "KEY_CONTACT", "KEY_FOOTER",
                "KEY_VERSION"), keys(activity));

        RowAdapter.ViewHolder pro = click(activity, "KEY_NIAGARA_PRO");
        assertEquals("Launcher Pro", pro.title.getText().toString());
        assertEquals("Weather, calendar events and more", pro.summary.getText().toString());
        // Purchases cannot be made under test, so the pro row's click reports that in a toast.
        assertEquals("Purchases are not available on this device", ShadowToast.getTextOfLatestToast());

        RowAdapter.ViewHolder help = click(activity, "KEY_HELP");
        assertEquals("Help", help.title.getText().toString());
        // The help row starts a view intent, which the application shadow records as the next
        // started activity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://support.example/help", opened.getDataString());

        // A preference update, the next text colour mode here, closes the open screens.
        click(activity, "KEY_TEXT_COLOR");
        // One click moves the stored text colour mode from the default 0 to 1.
        assertEquals(1, KoinJavaComponent.<SharedPreferences>get(SharedPreferences.class).getInt("dralalio.launcher.key.DARK_TEXT_MODE", 0));
        ThemeStore themes = KoinJavaComponent.get(ThemeStore.class);
        // The changed preference sets the theme store's update flag, and that request closes
        // settings.
        assertTrue(themes.state.updateRequested.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usageRowShowsOncePerYearAndItsClickShowsTheTipWithTheShownCount() {
        SharedPreferences prefs = KoinJavaComponent.get(SharedPreferences.class);
        // The count of 42 is stored before the screen opens, so the usage row is built with it.
        prefs.edit().putInt("dralalio.launcher.key.YEARLY_APP_LAUNCHES", 42).commit();
        SettingsActivity activity = open();
        // The count changes after the row is built: the tip keeps the number the row shows.
        prefs.edit().putInt("dralalio.launcher.key.YEARLY_APP_LAUNCHES", 43).commit();

        RowAdapter.ViewHolder usage = click(activity, "KEY_USAGE_STATS");
        // The usage row sits two rows below the features row.
        assertEquals(keys(activity).indexOf("KEY_FEATURES") + 2, keys(activity).indexOf("KEY_USAGE_STATS"));
        assertEquals("You opened apps 42 times this year", usage.title.getText().toString());
        // The click stores the time the tip was shown, so any value above zero shows that it was
        // recorded.
        assertTrue(prefs.getLong("dralalio.launcher.key.LAST_NEW_YEAR_USAGE_TIP_SHOWN_TIME", 0) > 0);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // The tip's title repeats the row's 42, not the 43 stored afterwards.
        assertEquals("You opened apps 42 times this year", shadowOf(tip).getTitle().toString());

        // Shown this year: the next screen leaves the row out.
        activity.finish();
        // Because the shown time is now stored for this year, a newly opened screen leaves out the
        // usage row.
        assertFalse(keys(open()).contains("KEY_USAGE_STATS"));
    }

    @Test
    public void proUsersSeeThePlainTitle() {
        FlagRepository billing = KoinJavaComponent.get(FlagRepository.class);
        // A purchase update that lists the pro product id marks the user as pro before settings
        // opens.
        billing.onPurchasesUpdated(List.of(new Purchase(List.of(FlagRepository.PRO_PRODUCT_ID))));

        assertEquals("Settings", open().getTitle().toString());
    }

    /** Records going back instead of closing. */
    private static List<String> recordBack(ComponentActivity activity, List<String> log) {
        // A callback enabled from the start takes the back press, so the activity's default back
        // handling does not run and the log records which activity went back.
        activity.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                log.add(activity.getClass().getSimpleName());
            }
        });
        return log;
    }

    @Test
    public void updateFinishesSettingsButOnlyGoesBackInOtherHosts() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingsActivity settings = open();
        // Both activities log into the same list, and home's callback is added first.
        List<String> back = recordBack(settings, recordBack(home, new ArrayList<>()));

        // This is the same update request that the text colour click made in the first test.
        settings.getKeyScreen().requestUpdate();

        // Only home went back; settings was finished instead, so its callback never ran.
        assertEquals(List.of("HomeActivity"), back);
        assertFalse(home.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
