/*
 * Checks NotificationAction built from an int icon resource, a title and a PendingIntent. The
 * resource becomes a resource-type IconCompat next to the public icon, title and actionIntent
 * fields; icon 0 gives no icon; a cleared mIcon is rebuilt from the int field; and an overlong
 * title is cut.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;

import androidx.core.graphics.drawable.IconCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionTest {

    @Test
    public void actionFromIconTitleAndIntent() {
        Context context = RuntimeEnvironment.getApplication();
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(Intent.ACTION_VIEW),
                PendingIntent.FLAG_IMMUTABLE);
        // The icon id is only checked for being carried through, not resolved against any
        // drawable.
        NotificationAction action = new NotificationAction(0x7f080001, "Open", intent);

        IconCompat icon = action.getIconCompat();
        assertEquals(Icon.TYPE_RESOURCE, icon.getType());
        assertEquals(0x7f080001, icon.getResId());
        assertEquals(0x7f080001, action.icon);
        assertEquals("Open", action.title);
        assertSame(intent, action.actionIntent);
    }

    @Test
    public void noIconForZeroAndIconRebuiltFromTheIntField() {
        // Icon 0 yields a null IconCompat rather than a resource icon, and a null title stays
        // null.
        NotificationAction none = new NotificationAction(0, null, null);
        assertNull(none.getIconCompat());
        assertEquals(0, none.icon);
        assertNull(none.title);

        NotificationAction action = new NotificationAction(5, "x", null);
        // With mIcon cleared, getIconCompat rebuilds the icon from the int 5 and stores it, so the
        // next call returns that same object.
        action.mIcon = null;
        assertEquals(5, action.getIconCompat().getResId());
        assertSame(action.mIcon, action.getIconCompat());
    }

    @Test
    public void longTitleIsCut() {
        // 5 * 1024 = 5120 characters are kept, so the trailing bcd is dropped.
        String title = "a".repeat(5 * 1024) + "bcd";
        assertEquals(title.substring(0, 5 * 1024), new NotificationAction(0, title, null).title);
    }
}
