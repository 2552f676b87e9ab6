/*
 * Hosts app widgets and ties their update listening to a lifecycle owner. Views made in
 * onCreateView are tracked in hostViews by widget id and dropped on deleteAppWidgetId and
 * clearViews; getHostView hides placeholders. Lifecycle events switch listening on and off, either
 * at start/stop or at create/destroy depending on Flags.listenOnStart. After a successful
 * framework start, active bindings of attached placeholders are reapplied. Provider changes are
 * forwarded to the registered ProvidersListener instances.
 */
package dralalio.launcher.widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import app.config.ConstructorMarker;
import app.config.Flags;
import app.config.HostWidgetView;
import app.config.PlaceholderView;
import app.config.WidgetBinding;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Iterator;

public final class LauncherAppWidgetHost extends AppWidgetHost
        implements LifecycleEventObserver {

    public static final CompanionObject Companion = new CompanionObject((ConstructorMarker) null);
    public final SparseArray<HostWidgetView> hostViews = new SparseArray();
    /**
     * Hash of the owner that sent the most recent ON_CREATE, compared against the owner on
     * ON_DESTROY.
     */
    public int ownerHash;
    public final ArrayList<ProvidersListener> listeners = new ArrayList();
    /**
     * Set before each framework call, so it reflects the last request even when that call threw
     * and was swallowed.
     */
    public boolean listening;

    public LauncherAppWidgetHost(final Context context) {
        // The second argument is the AppWidgetHost id under which this host's widget ids are
        // allocated.
        super(context, 4354);
    }

    public final void setListening(final boolean value) {
        // Returning early on a matching state avoids calling startListening or stopListening twice
        // in a row.
        if (listening == value) {
            return;
        }
        if (value) {
            startListening();
        } else {
            stopListening();
        }
    }

    @Override
    public void clearViews() {
        super.clearViews();
        hostViews.clear();
    }

    @Override
    public void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
        // Ordinals follow Lifecycle.Event: 0 ON_CREATE, 1 ON_START, 4 ON_STOP, 5 ON_DESTROY.
        // Events 2, 3 and 6 are ignored.
        final int i = event.ordinal();
        switch (i) {
            case 0:
                ownerHash = source.hashCode();
                if (!Flags.listenOnStart) {
                    setListening(true);
                }
                break;
            case 1:
                if (Flags.listenOnStart) {
                    setListening(true);
                }
                break;
            default:
                switch (i) {
                    case 4:
                        if (Flags.listenOnStart) {
                            setListening(false);
                        }
                        return;
                    case 5:
                        if (!Flags.listenOnStart) {
                            setListening(false);
                        }

                        clearViews();
                        // If the destroyed owner is not the one recorded at the last ON_CREATE,
                        // listening is switched back on after the views are cleared.
                        if (source.hashCode() != ownerHash) {
                            setListening(true);
                        }
                        return;
                    default:
                        return;
                }
        }
    }

    @Override
    public void deleteAppWidgetId(final int appWidgetId) {
        super.deleteAppWidgetId(appWidgetId);
        hostViews.remove(appWidgetId);
    }

    public final HostWidgetView getHostView(final int appWidgetId) {
        final HostWidgetView hostView = hostViews.get(appWidgetId);
        // Placeholders count as absent, so callers get null both for unknown ids and for ids still
        // showing a placeholder.
        if (hostView != null && !(hostView instanceof PlaceholderView)) {
            return hostView;
        } else {
            return null;
        }
    }

    @Override
    public AppWidgetHostView onCreateView(final Context context,
                                          final int appWidgetId,
                                          final AppWidgetProviderInfo appWidget) {
        final HostWidgetView hostView = new HostWidgetView(context);
        // Every view the framework creates goes through here, which is how hostViews stays in step
        // with it.
        hostViews.put(appWidgetId, hostView);
        return hostView;
    }

    @Override
    public void onProviderChanged(final int appWidgetId, final AppWidgetProviderInfo appWidget) {
        super.onProviderChanged(appWidgetId, appWidget);
    }

    @Override
    public void onProvidersChanged() {
        if (!listeners.isEmpty()) {
            // Iterating a copy lets a listener add or remove listeners inside onChanged without a
            // ConcurrentModificationException.
            final ArrayList<ProvidersListener> copyListeners = new ArrayList<>(listeners);
            final Iterator<ProvidersListener> it = copyListeners.iterator();

            while (it.hasNext()) {
                final ProvidersListener next = it.next();
                next.onChanged();
            }
        }
    }

    @Override
    public void startListening() {
        listening = true;

        try {
            super.startListening();
        } catch (final Exception e) {
            // Failures caused by TransactionTooLargeException or DeadObjectException, and any
            // NullPointerException, are swallowed and skip the placeholder pass. All other
            // failures are rethrown. In every case listening stays true.
            final boolean isTooLarge = e.getCause() instanceof TransactionTooLargeException;
            final boolean isDeadObject = e.getCause() instanceof DeadObjectException;
            if (!isTooLarge && !isDeadObject) {
                if (e instanceof NullPointerException) {
                    return;
                }
                throw e;
            }
            //ignore.
            return;
        }

        // Walks hostViews from the end, reapplying the options of every active binding that has
        // options on an attached placeholder.
        for (int i = hostViews.size() - 1; i >= 0; i--) {
            final HostWidgetView hostView = hostViews.valueAt(i);
            if (hostView instanceof PlaceholderView) {
                final boolean attached = hostView.isAttachedToWindow();
                if (attached) {
                        final WidgetBinding binding = hostView.binding;
                        if ((binding != null && binding.active)
                                && binding.options != null) {
                            binding.reapply(binding.options);
                    }
                }
            }
        }
    }

    @Override
    public void stopListening() {
        listening = false;
        try {
            // A NullPointerException from the framework call is ignored; listening is already
            // false by then.
            super.stopListening();
        } catch (final NullPointerException e) {
            // do nothing
        }
    }

    public static final class CompanionObject {
        public CompanionObject(final ConstructorMarker ignored) { }
    }

    /**
     * Callback run from onProvidersChanged each time the framework reports that widget providers
     * changed.
     */
    public interface ProvidersListener {
        void onChanged();
    }
}
