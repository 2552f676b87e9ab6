package app.config;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import dralalio.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pro state, derived from the purchases the billing service reports, and the upgrade offer
 * shown where a pro feature is asked for. No billing service runs in this build, so nothing is
 * purchased unless a caller reports a purchase.
 */
public final class FlagRepository {
    public static final String PRO_PRODUCT_ID = "dralalio.launcher.pro";

    public final Context context;
    private final List<Listener> listeners = new ArrayList<>();
    private RepositoryState state = new RepositoryState(false);

    public FlagRepository(Context context) {
        this.context = context;
    }

    public RepositoryState getState() {
        return state;
    }

    /** Pro is on while a purchase of the pro product is reported; listeners hear each change. */
    public void onPurchasesUpdated(List<Purchase> purchases) {
        boolean pro = false;
        for (Purchase purchase : purchases) {
            pro |= PRO_PRODUCT_ID.equals(AppUtilsKt.getPurchaseProductId(purchase));
        }
        if (pro != state.isPro) {
            state = new RepositoryState(pro);
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.showPendingPrompts(state);
            }
        }
    }

    /** Mask bit 2 leaves notifyNow at its default, false; otherwise notifyNow hands over the current state at once. */
    public static void addListener(FlagRepository repository, Listener listener, boolean notifyNow, int mask) {
        repository.listeners.add(listener);
        if ((mask & 2) == 0 && notifyNow) {
            listener.showPendingPrompts(repository.state);
        }
    }

    /** The upgrade offer; its view handler starts the purchase, which this build cannot make. Mask bit 1 leaves cancelable at false. */
    public ContentParams createParams(boolean cancelable, int mask) {
        return new ContentParams(context.getText(R.string.pro_title), context.getText(R.string.pro_summary),
                context.getText(R.string.pro_button),
                view -> Toast.makeText(view.getContext(), R.string.error_billing_unavailable, Toast.LENGTH_SHORT).show());
    }

    public interface Listener {
        void showPendingPrompts(RepositoryState state);
    }

    public static final class ContentParams extends Content.ContentParams {
        public ContentParams(CharSequence title, CharSequence summary, CharSequence message, Content.ViewHandler viewHandler) {
            super(title, summary, message, viewHandler);
        }
    }
}
