/*
 * Keeps a formatted clock string and day string current for a home screen and tells registered
 * TimeListeners about each time change. The constructor builds the calendar and patterns,
 * registers a broadcast receiver for time tick, time set and time-zone changes on a main-looper
 * Handler, and adds itself to the home lifecycle callbacks so onStart and onStop follow the home
 * screen. The started flag gates notifyTick: ticks from the receiver or from the 12/24-hour
 * settings observer refresh formattedTime and reach listeners only between onStart and onStop.
 * onStop unregisters the receiver, and onStart registers it again.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;

import dralalio.launcher.model.HomeActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeFormatter implements HomeListener {
    public static final Companion Companion = new Companion(null);
    public final Context context;
    public final ArrayList<TimeListener> listeners;
    public final Handler handler;

    @Override
    public void onStart() {
        // Read before registering, so the first onStart, or one after onStop, sends an immediate
        // tick; a repeated onStart only makes sure the receiver is registered.
        boolean started = this.started;
        registerTimeReceiver();
        if (!started) {
            started = true;
            this.started = started;
            notifyTick();
        }
    }

    @Override
    public void onStop() {
        // The flag prevents unregistering a receiver that is not registered, which Android rejects
        // with IllegalArgumentException.
        if (receiverRegistered) {
            context.unregisterReceiver(timeReceiver);
            receiverRegistered = false;
        }
        // With started cleared, notifyTick returns at once until the next onStart.
        if (started) {
            started = false;
        }
    }

    public boolean started;

    public boolean receiverRegistered;

    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The new zone id arrives in the time-zone extra; the calendar is rebuilt for it
            // before the tick below reads it. A missing extra gives null, which falls back to the
            // default zone.
            if (Intrinsics.areEqual("android.intent.action.TIMEZONE_CHANGED", intent.getAction())) {
                String timeZone = intent.getStringExtra("time-zone");
                setTimeZone(timeZone);
            }
            notifyTick();
        }
    };

    public ContentObserver settingsObserver;

    public Integer hourOverride;

    public final void registerTimeReceiver() {
        // Repeated calls register only once.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            // Passing the main-looper handler makes onReceive, and so every listener callback, run
            // on the main thread.
            context.registerReceiver(timeReceiver, filter, null, handler);
            // Rebuilds the calendar in the default zone, so a zone change made while no receiver
            // was registered is picked up.
            setTimeZone(null);
        }
    }

    public CharSequence formattedTime;

    public CharSequence getTimeText() {
        Calendar cal;
        // a set hour override shows that hour on the hour instead of the current time
        if (hourOverride == null) {
            cal = null;
        } else {
            // The override uses a fresh default-zone calendar, not the calendar field; for
            // example, an override of 9 with the pattern HH:mm shows 09:00.
            int hour = hourOverride;
            Calendar atHour = Calendar.getInstance();
            atHour.set(Calendar.HOUR_OF_DAY, hour);
            atHour.set(Calendar.MINUTE, 0);
            cal = atHour;
        }
        if (cal == null) {
            cal = calendar;
        }
        return formatTime(cal);
    }

    public Calendar calendar;

    public int timeZoneOffset;

    public final void setTimeZone(String id) {
        TimeZone zone;
        if (id != null) {
            // An unrecognised id gives the GMT zone rather than null.
            zone = TimeZone.getTimeZone(id);
        } else {
            zone = TimeZone.getDefault();
        }
        calendar = Calendar.getInstance(zone);
        // Offset in milliseconds at this instant, daylight saving included, so it can differ
        // across a transition.
        timeZoneOffset = zone.getOffset(System.currentTimeMillis());
    }

    public CharSequence getDayText() {
        // Reads the calendar as last advanced by notifyTick, so it does not move forward while
        // stopped.
        return DateFormat.format(dayPattern, calendar);
    }

    public String fullPattern;
    public String timePattern;
    public String dayPattern;

    public final void updatePatterns() {
        Locale locale = Locale.getDefault();
        String skeleton = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm";
        String best = DateFormat.getBestDateTimePattern(locale, skeleton);
        fullPattern = best;
        // Removing every letter a drops the AM/PM marker and removing spaces drops the gap it
        // leaves, so h:mm a becomes h:mm; fullPattern keeps the marker for formatMillis.
        String temp = StringsKt.replace(best, "a", "", false);
        timePattern = StringsKt.replace(temp, " ", "", false);
        dayPattern = DateFormat.getBestDateTimePattern(locale, "EEE, MMMd");
    }

    public CharSequence formatMillis(long millis) {
        return DateFormat.format(this.fullPattern, millis);
    }

    public final CharSequence formatTime(Calendar calendar) {
        return DateFormat.format(this.timePattern, calendar);
    }

    public final void notifyTick() {
        if (!started) {
            return;
        }
        long now = System.currentTimeMillis();
        // The shared calendar moves to now before formatting, so getTimeText and getDayText both
        // show this tick, and every listener receives the same value.
        this.calendar.setTimeInMillis(now);
        this.formattedTime = getTimeText();
        for (TimeListener listener : listeners) {
            listener.onTick(now);
        }
    }

    public interface TimeListener {
        public void onTick(long currentTimeMillis);
    }

    public final class TimeChangeObserver extends ContentObserver {

        public TimeChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // A change to the 12/24-hour setting rebuilds the patterns first, so the tick that
            // follows uses the new format.
            TimeFormatter.this.updatePatterns();
            TimeFormatter.this.notifyTick();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Both overloads are overridden, so whichever form the platform calls, the refresh
            // runs once.
            TimeFormatter.this.updatePatterns();
            TimeFormatter.this.notifyTick();
        }
    }

    public TimeFormatter(ClockConfig config) {
        this.context = config.context;
        this.listeners = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.settingsObserver = new TimeChangeObserver(handler);
        setTimeZone(null);
        // getTimeText below needs timePattern and, without an override, the calendar field, so
        // both must be set first.
        updatePatterns();
        registerTimeReceiver();
        this.formattedTime = getTimeText();
        HomeActivityLifecycleCallbacks callbacks = config.home.lifecycleCallbacks;
        // The check keeps this object from being added twice, which would deliver each lifecycle
        // event twice.
        if (!callbacks.listeners.contains(this)) {
            callbacks.listeners.add(this);
        }
        if (receiverRegistered) {
            // receiverRegistered is true after the call above, so the observer is registered here;
            // the true argument also reports changes to descendant URIs.
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("time_12_24"), true, settingsObserver);
        }
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {}
    }
}
