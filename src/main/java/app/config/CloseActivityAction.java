/*
 * Closes the host activity held in a weak reference: a SettingsActivity is finished outright,
 * while any other host is asked to close its current screen.
 */
package app.config;

import dralalio.launcher.settings.SettingsActivity;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CloseActivityAction extends Lambda implements Function1 {
    public static final CloseActivityAction INSTANCE = new CloseActivityAction();

    public CloseActivityAction() {
        super(1);
    }

    @Override
    public Object invoke(Object object) {
        // A cleared reference yields null, which fails both checks, so nothing happens.
        HostActivity activity = (HostActivity) ((WeakReference) object).get();
        if (activity instanceof SettingsActivity) {
            activity.finish();
        } else if (activity != null) {
            activity.closeScreen();
        }
        return Unit.INSTANCE;
    }
}
