/*
 * Holds a notification action built from a resource icon id, a title and a pending intent, keeping
 * the icon both as a legacy int and as an IconCompat. The constructor leaves both remote input
 * arrays null and the semantic action zero, and getIconCompat rebuilds the IconCompat from the int
 * when only that is set.
 */
package app.config;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Holds the icon, title, intent and extras of a notification action.
 */
public class NotificationAction {

    /**
     * Legacy resource id where zero means none; the constructor sets it only for a resource-type
     * IconCompat.
     */
    @Deprecated
    public int icon;
    public CharSequence title;
    public boolean contextual;
    public boolean enabled;
    public final boolean mutable;
    public PendingIntent actionIntent;
    public final Bundle extras;

    public IconCompat mIcon;
    public final RemoteInput[] remoteInputs;
    public final RemoteInput[] dataOnlyRemoteInputs;
    public final int semanticAction;


    public NotificationAction(final int icon, final CharSequence title,
                              final PendingIntent intent) {
        final IconCompat iconCompat;
        // A zero id means no icon, so mIcon stays null and icon stays 0.
        if (icon == 0) {
            iconCompat = null;
        } else {
            iconCompat = IconCompat.createWithResource(null, "", icon);
        }
        final Bundle extras = new Bundle();
        this.enabled = true;
        mIcon = iconCompat;
        if (iconCompat != null && iconCompat.getType() == Icon.TYPE_RESOURCE) {
            this.icon = iconCompat.getResId();
        }
        this.title = TextSanitizer.sanitize(title);
        this.actionIntent = intent;
        this.extras = extras;
        this.remoteInputs = null;
        this.dataOnlyRemoteInputs = null;
        this.contextual = true;
        this.semanticAction = 0;
        this.enabled = true;
        this.mutable = false;
    }


    /**
     * Get the icon to display for this action as an IconCompat.
     *
     * @return the icon as an IconCompat instance
     */
    @Nullable
    public IconCompat getIconCompat() {
        // Builds and caches the IconCompat on first call when only the int id is set, such as
        // after icon is assigned directly.
        if (mIcon == null && icon != 0) {
            mIcon = IconCompat.createWithResource(null, "", icon);
        }
        return mIcon;
    }

}
