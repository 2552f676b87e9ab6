/*
 * Describes a dialog whose texts, icons, buttons, callbacks and layout are filled in on a Builder
 * by a block the caller supplies, then copied into final fields. Builder helpers wire
 * enable/disable button pairs, with EnableClickHandler on the positive button and
 * DisableClickHandler on the negative one. When toggling isn't possible, they fall back to content
 * from FlagRepository. createPresenter hands the finished description to a PermissionHost.
 */
package app.config;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogEvent;

public class ToggleDialog extends BaseDialog {
    public final CharSequence title;
    public final CharSequence subtitle;
    public final Drawable icon;
    public final Drawable headerImage;
    public final CharSequence message;
    public final boolean messageLinked;
    public final CharSequence positiveText;
    public final CharSequence negativeText;
    public final CharSequence neutralText;
    public final int layoutRes;
    public final Function2<PermissionHost, View, Unit> onContentCreated;
    public final Function2<PermissionHost, View, Unit> onPositive;
    public final Function2<PermissionHost, View, Unit> onNegative;
    public final Function2<PermissionHost, DialogEvent, Unit> onClosed;
    public final boolean cancelable;
    public final boolean cancelableOnTouchOutside;
    public final boolean hasButtons;
    /**
     * Comes straight from the constructor argument rather than from the Builder, so the block
     * cannot change it.
     */
    public final boolean enabled;

    /**
     * The block runs before any field is copied, so everything it sets is captured. A missing
     * title throws IllegalStateException only after the block has run. The Builder is a local and
     * is not kept.
     */
    public ToggleDialog(Context context, boolean enabled, Function1<? super Builder, Unit> block) {
        this.enabled = enabled;
        Builder builder = new Builder(context);
        block.invoke(builder);

        if (builder.title == null) {
            throw new IllegalStateException("Title cannot be null");
        }
        title = builder.title;
        subtitle = builder.subtitle;
        icon = builder.icon;
        headerImage = builder.headerImage;
        message = builder.message;
        messageLinked = builder.messageLinked;
        onPositive = (Function2<PermissionHost, View, Unit>) builder.onPositive;
        onNegative = (Function2<PermissionHost, View, Unit>) builder.onNegative;
        onClosed = (Function2<PermissionHost, DialogEvent, Unit>) builder.onClosed;
        positiveText = builder.positiveText;
        negativeText = builder.negativeText;
        neutralText = builder.neutralText;
        hasButtons = builder.hasButtons;
        cancelable = builder.cancelable;
        cancelableOnTouchOutside = builder.cancelableOnTouchOutside;
        layoutRes = builder.layoutRes;
        onContentCreated = (Function2<PermissionHost, View, Unit>) builder.onContentCreated;
    }

    @Override public DialogPresenter<? extends BaseDialog> createPresenter(HostContext context) {
        return new PermissionHost(context, this);
    }

    /**
     * Mutable holder written by the constructor's block. Every field starts at its Java default
     * (null, 0 or false), except cancelableOnTouchOutside.
     */
    public static final class Builder {
        public final Context context;

        public Function2<? super PermissionHost, ? super DialogEvent, Unit> onClosed;
        public Function2<? super PermissionHost, ? super View, Unit> onContentCreated;
        public int layoutRes;

        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence subtitle;
        public CharSequence negativeText;
        public CharSequence neutralText;
        public Function2<? super PermissionHost, ? super View, Unit> onPositive;
        public Function2<? super PermissionHost, ? super View, Unit> onNegative;
        public Drawable icon;
        public Drawable headerImage;
        public boolean messageLinked;
        public boolean hasButtons;
        public boolean cancelable;
        public boolean cancelableOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
            // The only default that isn't false: touching outside cancels the dialog unless the
            // block clears this.
            cancelableOnTouchOutside = true;
        }

        /**
         * Allows one close callback: once a non-null callback is registered, a second call throws
         * instead of replacing it.
         */
        public final void setOnClosed(Function2<? super PermissionHost, ? super DialogEvent, Unit> callback) {
            if (onClosed != null) {
                throw new IllegalArgumentException("Another onDialogClosed callback was already registered");
            }
            onClosed = callback;
        }

        // Set bits in mask leave the matching arguments at their defaults.
        public static void setContent(Builder builder, FlagRepository flagRepository, boolean cancelable, boolean closesOnClick, int mask) {
            // Bit 2 resets cancelable and bit 4 resets closesOnClick. The cancelable argument only
            // feeds createParams, while builder.cancelable receives closesOnClick. For example,
            // mask 4 with closesOnClick true still leaves builder.cancelable false.
            cancelable = (mask & 2) != 0 ? false : cancelable;
            closesOnClick = (mask & 4) != 0 ? false : closesOnClick;
            builder.hasButtons = true;
            // The params' message becomes the positive button text and their title becomes the
            // subtitle. The neutral button is cleared, and a ContentHolder over the same params
            // handles positive clicks.
            FlagRepository.ContentParams info = flagRepository.createParams(cancelable, 4);
            CharSequence message = info.message;
            CharSequence title = info.title;
            ContentHolder holder = new ContentHolder(info);
            builder.positiveText = message;
            builder.subtitle = title;
            builder.neutralText = null;
            builder.cancelable = closesOnClick;
            builder.onPositive = holder;
        }

        /**
         * Bit 4 resets cancelable and bit 8 drops onSuccess, which the click handlers then skip.
         * Only the canToggle branch installs an EnableClickHandler. Both branches set the negative
         * button.
         */
        public static void setToggleContent(Builder builder, FlagRepository flagRepository, boolean enabled, boolean cancelable, Function1 onSuccess, Function2 onToggle, int mask) {
            cancelable = (mask & 4) != 0 ? false : cancelable;
            onSuccess = (mask & 8) != 0 ? null : onSuccess;
            builder.hasButtons = true;
            if (flagRepository.getState().canToggle) {
                builder.setEnableDisable(enabled, onSuccess, onToggle);
            } else {
                // Mask 4 forces closesOnClick to false, so the fallback dialog is never
                // cancelable.
                setContent(builder, flagRepository, cancelable, false, 4);
                builder.setNegativeButton(enabled ? R.string.button_disable : R.string.button_keep_disabled,
                        new DisableClickHandler(enabled, onToggle, onSuccess));
            }
        }

        /**
         * Bits 2, 4, 8 and 16 reset subtitleRes, neutralRes, cancelable and callback. A resource
         * id of 0 leaves that text null. For example, mask 14 (2+4+8) clears both texts and makes
         * the dialog non-cancelable, but keeps the callback.
         */
        public static void setTexts(Builder builder, int positiveRes, int subtitleRes, int neutralRes, boolean cancelable, Function2 callback, int mask) {
            subtitleRes = (mask & 2) != 0 ? 0 : subtitleRes;
            neutralRes = (mask & 4) != 0 ? 0 : neutralRes;
            cancelable = (mask & 8) != 0 ? false : cancelable;
            callback = (mask & 16) != 0 ? null : callback;
            // positiveRes is looked up unconditionally, so it must be a valid resource id.
            CharSequence positiveText = builder.context.getText(positiveRes);
            CharSequence subtitle = subtitleRes != 0 ? builder.context.getText(subtitleRes) : null;
            CharSequence neutralText = neutralRes != 0 ? builder.context.getText(neutralRes) : null;

            builder.positiveText = positiveText;
            builder.subtitle = subtitle;
            builder.neutralText = neutralText;
            builder.cancelable = cancelable;
            builder.onPositive = callback;
        }

        public static void setLayoutAnimated(Builder builder, int layoutRes, boolean viewSwitch, int mask) {
            // Unlike the other masks, bit 2 here forces viewSwitch to true.
            viewSwitch = (mask & 2) != 0 || viewSwitch;
            AnimateContentAction action = new AnimateContentAction(viewSwitch, layoutRes);
            // A fixed animation container is inflated, and the requested layout travels inside the
            // AnimateContentAction that onContentCreated runs.
            builder.layoutRes = R.layout.dialog_content_animation;
            builder.onContentCreated = action;
        }

        public static void setNegativeButton(Builder builder, int buttonText, Function2 negativeCallback, int mask) {
            builder.negativeText = builder.context.getText(buttonText);
            // Bit 2 drops the callback but keeps the button text.
            builder.onNegative = (mask & 2) != 0 ? null : negativeCallback;
        }

        public static void setMessage(Builder builder, int message, boolean textView, int mask) {
            // Bit 2 resets messageLinked to false. The message id is always resolved.
            textView = (mask & 2) != 0 ? false : textView;
            builder.message = builder.context.getText(message);
            builder.messageLinked = textView;
        }

        /**
         * When enabled, "keep enabled" calls onSuccess and "disable" calls callback with false.
         * When disabled, "enable" calls callback with true and "keep disabled" calls onSuccess.
         * Mask 14 leaves no subtitle and no neutral text.
         */
        public final void setEnableDisable(boolean enabled, Function1<? super PermissionHost, Unit> onSuccess, Function2<? super PermissionHost, ? super Boolean, Unit> callback) {
            int textPositive = enabled ? R.string.button_keep_enabled : R.string.button_enable;
            setTexts(this, textPositive, 0, 0, false, new EnableClickHandler(enabled, callback, onSuccess), 14);
            int textNegative = enabled ? R.string.button_disable : R.string.button_keep_disabled;
            setNegativeButton(textNegative, new DisableClickHandler(enabled, callback, onSuccess));
        }

        public final void setNegativeButton(int buttonText, Function2<? super PermissionHost, ? super View, Unit> callback) {
            negativeText = context.getText(buttonText);
            onNegative = callback;
        }

        /**
         * Sets only the negative button, labelled for the current state, and uses the caller's
         * callback directly rather than wrapping it in DisableClickHandler.
         */
        public final void setToggleButton(boolean enabled, Function2<? super PermissionHost, ? super View, Unit> callback) {
            int textNegative = enabled ? R.string.button_disable : R.string.button_keep_disabled;
            setNegativeButton(textNegative, callback);
        }

        public final void setLayoutAnimated(int layoutRes, boolean viewSwitch) {
            AnimateContentAction action = new AnimateContentAction(viewSwitch, layoutRes);
            this.layoutRes = R.layout.dialog_content_animation;
            onContentCreated = action;
        }

        /**
         * Must run inside the block, because the constructor rejects a null title.
         */
        public final void setTitle(int title) {
            this.title = context.getText(title);
        }
    }
}
