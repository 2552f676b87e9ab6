package app.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * One prompt card on home: its text, button label, icon and the action its button runs with the
 * card and the clicked view.
 */
public final class PromptConfig extends PromptBase {
    public final PromptContext context;
    public final CharSequence title;
    public final CharSequence buttonText;
    public final Drawable icon;
    public final int extra;
    public final Function2<? super PromptConfig, ? super View, ?> onClick;

    /**
     * A set mask bit 1 << i leaves argument i at its default: the title, button text and icon of
     * the given resources (bits 4, 16, 64), and 0 for extra (bit 128).
     */
    public PromptConfig(PromptContext context, int titleRes, CharSequence title, int buttonRes, CharSequence buttonText,
                        int iconRes, Drawable icon, int extra, Function2<? super PromptConfig, ? super View, ?> onClick, int mask) {
        Context c = context.context;
        this.context = context;
        this.title = (mask & 4) != 0 ? (titleRes == 0 ? null : c.getText(titleRes)) : title;
        this.buttonText = (mask & 16) != 0 ? (buttonRes == 0 ? null : c.getText(buttonRes)) : buttonText;
        this.icon = (mask & 64) != 0 ? (iconRes == 0 ? null : c.getDrawable(iconRes)) : icon;
        this.extra = (mask & 128) != 0 ? 0 : extra;
        this.onClick = onClick;
    }

    /** Where a card shows: the screen's context, and a scope that ends when the card goes away. */
    public static final class PromptContext {
        public final Context context;
        public final CoroutineScope scope;

        public PromptContext(Context context, CoroutineScope scope) {
            this.context = context;
            this.scope = scope;
        }
    }
}
