/*
 * Checks the clock formatter taken from Koin under Robolectric, using a listener that records each
 * tick so the tests can see when home's lifecycle and the system time broadcasts make it reformat.
 * The first test shows that ticks arrive only between home's setup and its stop, and that home's
 * clock and day views show the tick it received. The second test drives a zone change, an hour
 * override and the 12/24-hour setting, and reads the result from formattedTime. Each broadcast is
 * followed by idling the main looper, because the receivers run there.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.DateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import dralalio.launcher.ui.HomeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The clock the app creates at start, as home's lifecycle and the time broadcasts drive it. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read ticks and formattedTime from this instance and expect home to drive the same
     * one.
     */
    private final TimeFormatter clock = KoinJavaComponent.get(TimeFormatter.class);

    /**
     * Idling the main looper lets any registered receiver run before the caller asserts; with a
     * null zone the time-zone extra is null.
     */
    private void send(String action, String zone) {
        app.sendBroadcast(new Intent(action).putExtra("time-zone", zone));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeShowsTheTimeAndTicksOnlyWhileStarted() {
        // Ticks are kept in order, so the second entry is the one from the explicit tick
        // broadcast, not the one home's setup produced.
        List<Long> ticks = new ArrayList<>();
        clock.listeners.add(ticks::add);
        // No home exists yet, so nothing reformats on this tick and the count stays at zero.
        send(Intent.ACTION_TIME_TICK, null);
        assertEquals(0, ticks.size());

        // Setting home up (create, start, resume) yields one tick at once, so the time shows
        // before the next minute's broadcast.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(1, ticks.size());
        send(Intent.ACTION_TIME_TICK, null);
        assertEquals(2, ticks.size());
        // With the device in its default 12-hour mode, a tick at 21:05 would show here as 9:05.
        assertEquals(DateFormat.format("h:mm", ticks.get(1)).toString(), home.get().clockText.getText().toString());
        assertEquals(DateFormat.format("EEE, MMM d", ticks.get(1)).toString(), home.get().dayText.getText().toString());

        // Once home is paused and stopped, the tick broadcast no longer reaches the formatter, so
        // the count stays at two.
        home.pause().stop();
        send(Intent.ACTION_TIME_TICK, null);
        assertEquals(2, ticks.size());
    }

    @Test
    public void zoneBroadcastsHourOverrideAnd24HourSetting() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The formatted time must match the formatter's own instant rendered in the zone that the
        // broadcast named.
        send(Intent.ACTION_TIMEZONE_CHANGED, "Asia/Kolkata");
        Calendar kolkata = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        // Copying the formatter's instant, rather than reading the clock again, keeps the check
        // valid if the minute rolls over in between.
        kolkata.setTimeInMillis(clock.calendar.getTimeInMillis());
        assertEquals(DateFormat.format("h:mm", kolkata).toString(), clock.formattedTime.toString());

        // The override fixes the hour at 19 with zero minutes on the next notifyTick, which reads
        // 7:00 in 12-hour form.
        clock.hourOverride = 19;
        clock.notifyTick();
        assertEquals("7:00", clock.formattedTime.toString());

        // Writing the setting does not rerun the format by itself; notifyChange on the setting's
        // URI wakes the observer, and idling runs it, so the same hour then reads 19:00.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.TIME_12_24), null);
        ShadowLooper.idleMainLooper();
        assertEquals("19:00", clock.formattedTime.toString());
    }
}
